/*
 * Copies the custom machine name stored in SQLite onto a MachineEntity found by discovery,
 * matching rows by MAC address. The caller sets the entity with setMachine, then calls main().
 * onPreFlow rejects a missing entity or a blank MAC, and fetchMain looks up the machine row and
 * changes the entity's name in place. The fetch result itself is always null, so the effect shows
 * only through the entity, and one instance can be reused for several entities.
 */
package com.obmelio.obmelioRemote.bizFlow;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataAccessFetchFlowBase;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.obmelioRemote.bizLogic.DataAccessLogic;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;

/**
 * マシン名適用フロールートクラス.
 */
public final class ApplyMachineFlow 
extends DataAccessFetchFlowBase<DataAccessLogic, MachineEntity> {
	/** マシン情報エンティティ. */
	private MachineEntity mMachine = null;
	
	/*
	--------------------------------------------- *
	 * constructor                                  *
	------------------------------------------------ */
	/**
	 * コンストラクタ.
	 * @param pSetting SQLiteアクセス設定オブジェクト
	 */
	public ApplyMachineFlow(
			final DataAccessSetting pSetting
	) {
		super(pSetting);
	}

	/*
	--------------------------------------------- *
	 * method                                       *
	------------------------------------------------ */
	/**
	 * マシン情報エンティティを設定する.
	 * @param pMachine マシン情報エンティティ
	 */
	public final void setMachine(final MachineEntity pMachine) {
		// The machine must be set before each main(); it stays set afterwards, so a reused
		// instance keeps the last entity.
		mMachine = pMachine;
	}
	
	/*
	--------------------------------------------- *
	 * override method(SPI)                         *
	------------------------------------------------ */
	@Override
	protected final void onPreFlow() {
		super.onPreFlow();
		
		// Validation runs before any database access, so a bad entity stops the flow without a
		// query.
		if (mMachine == null) {
			throw new ObmelioRemoteRuntimeException("MachineEntity is null.");
		}
		
		if (StringUtility.isNullOrWhiteSpace(getMacAddress())) {
			throw new ObmelioRemoteRuntimeException(
					"MAC Address is null or empty.");
		}
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * MachineEntityのマシン名に対してマシンテーブルの
	 * カスタムマシン名を適用します
	 */
	@Override
	protected final MachineEntity[] fetchMain() {
		// An invalid MAC surfaces as ObmelioRemoteRuntimeException through the private
		// getMacAddress wrapper.
		String macAddr = getMacAddress();
		
		MachineEntity[] customMachines;
		customMachines = mDal.getMachineByMacAddr(macAddr);
		
		// With no stored row the discovered name is kept; with several rows only the first row's
		// name is used.
		if (customMachines != null && customMachines.length > 0) {
			String customMachineName = customMachines[0].getMachineName();
			// The stored name is applied even when it is null or empty.
			mMachine.setMachineName(customMachineName);
		}
		
		// Null is returned because the result is the change to mMachine, not fetched rows.
		return null;
	}
	
	/**
	 * マシン情報のSQLite処理実行クラスを返します.
	 * @param pDam SQLiteアクセス制御オブジェクト
	 * @return マシン情報のSQLite処理実行クラス
	 */
	@Override
	protected final DataAccessLogic getDataAccessLogic(
			final IDataAccess pDam
	) {
		DataAccessLogic result;
		// Each flow wraps the IDataAccess supplied by the base class in a new DataAccessLogic.
		result = new DataAccessLogic(pDam);
		return result;
	}
	
	/*
	--------------------------------------------- *
	 * inner method                                 *
	------------------------------------------------ */
	/**
	 * MACアドレスを取得します.
	 * @return MACアドレス
	 */
	private final String getMacAddress() {
		String result;
		
		try {
			// Converts the entity's checked MacAddressInvalidException to an unchecked one, so
			// that onPreFlow and fetchMain can call this wrapper without a try block.
			result = mMachine.getMacAddr();
		} catch (MacAddressInvalidException e) {
			throw new ObmelioRemoteRuntimeException(e);
		}
		
		return result;
	}
}
