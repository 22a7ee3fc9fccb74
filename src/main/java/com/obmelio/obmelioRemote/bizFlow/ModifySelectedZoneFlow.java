/*
 * Replaces the selected-zone row for each SelectedZoneEntity's MAC and returns the summed delete
 * and insert counts.
 */
package com.obmelio.obmelioRemote.bizFlow;

import com.obmelio.commonLib.android.sqlite.DataAccessExecArrayFlowBase;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.obmelioRemote.bizLogic.DataAccessLogic;
import com.obmelio.obmelioRemote.model.entity.SelectedZoneEntity;

/**
 * 選択ゾーン情報更新フロールートクラス.
 */
public final class ModifySelectedZoneFlow
extends DataAccessExecArrayFlowBase<DataAccessLogic, SelectedZoneEntity> {
	/**
	 * コンストラクタ.
	 * @param pSetting SQLite接続情報オブジェクト
	 * @param pValues 選択ゾーン情報エンティティ
	 */
	public ModifySelectedZoneFlow(
			final DataAccessSetting pSetting
			, final SelectedZoneEntity... pValues
	) {
		super(pSetting, pValues);
	}
	
	@Override
	protected final int executeElement(final SelectedZoneEntity value) {
		int result = 0;
		
		String macAddr;
		macAddr = value.getMacAddr();
		
		/* 既存の選択ゾーンを削除してから登録する */
		result += mDal.deleteSelectedZone(macAddr);
		// For example, one old row plus the insert gives 2, while a MAC with no earlier row gives
		// 1.
		result += mDal.insertSelectedZone(value);
		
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
