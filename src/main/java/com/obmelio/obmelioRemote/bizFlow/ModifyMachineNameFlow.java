/*
 * Updates the stored machine name for one MAC address and returns the row count from
 * updateMachineName. A null name is stored as an empty string, and a blank MAC is rejected before
 * the update runs.
 */
package com.obmelio.obmelioRemote.bizFlow;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.sqlite.DataAccessExecuteFlowBase;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.obmelioRemote.bizLogic.DataAccessLogic;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;

/**
 * マシン名更新フロールートクラス.
 */
public final class ModifyMachineNameFlow
extends DataAccessExecuteFlowBase<DataAccessLogic> {
	/** MAC Address(Unique ID). */
	private final String mMacAddr;
	
	/** マシン名. */
	private String mMachineName;
	
	/*
	--------------------------------------------- *
	 * constructor                                  *
	------------------------------------------------ */
	/**
	 * コンストラクタ.
	 * @param pSetting SQLite接続情報オブジェクト
	 * @param pMacAddr MAC Address
	 * @param pMachineName マシン名
	 */
	public ModifyMachineNameFlow(
			final DataAccessSetting pSetting
			, final String pMacAddr
			, final String pMachineName
	) {
		super(pSetting);
		this.mMacAddr = pMacAddr;
		// Normalising here means executeMain never passes null as the name.
		this.mMachineName = Utility.nvl(pMachineName, "");
	}
	
	/*
	--------------------------------------------- *
	 * override method(SPI)                         *
	------------------------------------------------ */
	@Override
	protected final void onPreFlow() {
		super.onPreFlow();
		
		// Only the MAC is validated; an empty name is allowed and clears the custom name.
		if (StringUtility.isNullOrWhiteSpace(mMacAddr)) {
			throw new ObmelioRemoteRuntimeException(
					"MAC Address is null or empty.");
		}
	}

	@Override
	protected final int executeMain() {
		int result;
		// A count of 0 means no row matched the MAC.
		result = mDal.updateMachineName(mMacAddr, mMachineName);
		return result;
	}
	
	@Override
	protected final DataAccessLogic getDataAccessLogic(
			final IDataAccess pDam
	) {
		DataAccessLogic result;
		result = new DataAccessLogic(pDam);
		return result;
	}
}
