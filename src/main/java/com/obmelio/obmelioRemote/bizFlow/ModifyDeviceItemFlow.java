/*
 * Writes changed selector, zone or NET/USB entities to SQLite, using one type code fixed at
 * construction for the whole array. onPreFlow rejects codes other than 0, 1 and 2 before any
 * element is handled. executeElement then skips unchanged entities and casts each changed one to
 * the class that matches the code.
 */
package com.obmelio.obmelioRemote.bizFlow;

import com.obmelio.commonLib.android.sqlite.DataAccessExecArrayFlowBase;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.obmelioRemote.bizLogic.DataAccessLogic;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.IMenuDeviceItem;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;

/**
 * デバイス表更新フロールートクラス.
 */
public final class ModifyDeviceItemFlow
extends DataAccessExecArrayFlowBase<DataAccessLogic, IMenuDeviceItem<?>> {
	/** デバイス種別値(0:セレクタ, 1:ゾーン, 2:NET/USB). */
	private final int mType;
	
	/*
	--------------------------------------------- *
	 * constructor                                  *
	------------------------------------------------ */
	/**
	 * コンストラクタ.
	 * @param pSetting SQLite接続情報オブジェクト
	 * @param pType デバイス種別値
	 * @param pValues デバイスエンティティオブジェクト
	 */
	public ModifyDeviceItemFlow(
			final DataAccessSetting pSetting
			, final int pType
			, final IMenuDeviceItem<?>... pValues
	) {
		super(pSetting, pValues);
		// The code applies to every element, so one call cannot mix device kinds.
		this.mType = pType;
	}

	/*
	--------------------------------------------- *
	 * override method(SPI)                         *
	------------------------------------------------ */
	@Override
	protected final void onPreFlow() {
		super.onPreFlow();
		
		// Rejecting a bad code here stops the flow before any row is written.
		switch (mType) {
		case 0:
		case 1:
		case 2:
			break;
		default:
			throw new ObmelioRemoteRuntimeException("Device Type is invalid.");
		}
	}
	
	@Override
	protected final int executeElement(final IMenuDeviceItem<?> value) {
		int result = 0;
		
		/* 変更有無フラグがtrueの場合のみロジック処理を実行 */
		if (value.isChanged()) {
			switch (mType) {
			case 0:
				SelectorEntity selector;
				// An element whose class does not match the code, such as a ZoneEntity passed with
				// code 0, throws ClassCastException.
				selector = (SelectorEntity) value;
				result = mDal.updateSelector(selector);
				break;
			case 1:
				ZoneEntity zone;
				zone = (ZoneEntity) value;
				result = mDal.updateZone(zone);
				break;
			case 2:
				NetServiceEntity netSvc;
				netSvc = (NetServiceEntity) value;
				result = mDal.updateNetService(netSvc);
				break;
			default:
				// onPreFlow already rejects other codes, so this branch is not reached.
				break;
			}
		}
		
		return result;
	}

	@Override
	protected final DataAccessLogic getDataAccessLogic(
			final IDataAccess pDam) {
		DataAccessLogic result;
		result = new DataAccessLogic(pDam);
		return result;
	}
}
