/*
 * Runs a single boolean data access operation, vacuum or vanish, chosen by the type given to the
 * constructor. onPreFlow throws for any other type. flowExecute calls the chosen operation on mDal
 * and returns its result. getDataAccessLogic supplies a base logic object with no overrides.
 */
package com.obmelio.commonLib.android.sqlite;

import com.obmelio.commonLib.exception.CommonRuntimeException;

/**
 * 汎用的な真偽値処理フロークラスです。
 */
public final class CommonBooleanFlow extends DataAccessFlowBase<DataAccessLogicBase, Boolean> {

	//==========================================================================================
	// 定数
	//==========================================================================================
	public static final int TYPE_VACUUM = 0;
	/**
	 * These values are the only types that onPreFlow accepts.
	 */
	public static final int TYPE_VANISH = 1;

	//==========================================================================================
	// フィールド
	//==========================================================================================
	private final int mType;

	//==========================================================================================
	// コンストラクタ
	//==========================================================================================
	public CommonBooleanFlow(DataAccessSetting setting, int type) {
		super(setting);
		mType = type;
	}

	//==========================================================================================
	// メソッド
	//==========================================================================================
	@Override
	protected final void onPreFlow() {
		super.onPreFlow();
		switch (mType) {
			case TYPE_VACUUM:
			case TYPE_VANISH:
				break;
			default:
				// Rejects unknown types before any data access is attempted.
				throw new CommonRuntimeException("processing type is invalid.");
		}
	}

	@Override
	protected final Boolean flowExecute(IDataAccess dam) {
		boolean result;
		switch (mType) {
			case TYPE_VACUUM:
				result = mDal.vacuum();
				break;
			case TYPE_VANISH:
				result = mDal.vanish();
				break;
			default:
				// Any other type yields false instead of throwing.
				result = false;
				break;
		}
		return result;
	}

	@Override
	protected final DataAccessLogicBase getDataAccessLogic(IDataAccess dam) {
		// The empty anonymous subclass supplies a logic object with only the base class behaviour,
		// built over the given dam.
		return new DataAccessLogicBase(dam) {
		};
	}
}
