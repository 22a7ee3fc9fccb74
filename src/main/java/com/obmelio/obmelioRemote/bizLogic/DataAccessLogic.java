/*
 * Wraps one IDataAccess and offers each read and write on machines, selectors, zones, net services
 * and selected zones as one method. Reads build a new Fetch object per call, run execute and
 * return getResult as an entity array. Writes reuse one command object per kind, all built in the
 * constructor. Each write method sets its input, calls execute, then returns the int from
 * getResult, and that order must hold. Because the commands are shared, interleaved calls of one
 * kind on the same instance could overwrite each other's input.
 */
package com.obmelio.obmelioRemote.bizLogic;

import com.obmelio.commonLib.android.sqlite.DataAccessLogicBase;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.DeleteNetService;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.DeleteSelectedZone;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.FetchMachine;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.FetchNetService;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.FetchSelectedZone;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.FetchSelector;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.FetchZone;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.InsertMachine;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.InsertNetService;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.InsertSelectedZone;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.InsertSelector;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.InsertZone;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.UpdateMachineName;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.UpdateNetService;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.UpdateSelector;
import com.obmelio.obmelioRemote.bizLogicBody.dataAccess.UpdateZone;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectedZoneEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;

//DBアクセス処理
public final class DataAccessLogic extends DataAccessLogicBase
{
	/**
	 * Write commands are created once and reused by every call; each takes its input through a
	 * setter before every execute.
	 */
	private final InsertMachine mInsertMachine;
	private final InsertSelector mInsertSelector;
	private final InsertZone mInsertZone;
	private final InsertNetService mInsertNetService;
	private final InsertSelectedZone mInsertSelectedZone;

	private final DeleteSelectedZone mDeleteSelectedZone;
	private final DeleteNetService mDeleteNetService;

	private final UpdateMachineName mUpdateMachineName;
	private final UpdateZone mUpdateZone;
	private final UpdateSelector mUpdateSelector;
	private final UpdateNetService mUpdateNetService;

	/**
	 * Hands the same dam to the base and to every write command, so the fetches, which use mDam
	 * from the base, and the writes share one data access.
	 */
	public DataAccessLogic(IDataAccess dam)
	{
		super(dam);

		this.mInsertMachine = new InsertMachine(dam);
		this.mInsertSelector = new InsertSelector(dam);
		this.mInsertZone = new InsertZone(dam);
		this.mInsertNetService = new InsertNetService(dam);
		this.mInsertSelectedZone = new InsertSelectedZone(dam);

		this.mDeleteSelectedZone = new DeleteSelectedZone(dam);
		this.mDeleteNetService = new DeleteNetService(dam);

		this.mUpdateMachineName = new UpdateMachineName(dam);
		this.mUpdateZone = new UpdateZone(dam);
		this.mUpdateSelector = new UpdateSelector(dam);
		this.mUpdateNetService = new UpdateNetService(dam);
	}

	//MACアドレスでマシン情報を取得
	public final MachineEntity[] getMachineByMacAddr(String macAddr)
	{
		// A new FetchMachine per call, so reads keep no state between calls, unlike the write
		// commands.
		FetchMachine fetch = new FetchMachine(this.mDam, macAddr);
		fetch.execute();
		return fetch.getResult();
	}

	//MACアドレスでセレクタ情報を取得
	public final SelectorEntity[] getSelectorByMacAddr(String macAddr,
			String id, int zoneId, boolean isOnlyVisible)
	{
		// id, zoneId and isOnlyVisible are forwarded untouched; any filtering they cause happens
		// inside FetchSelector.
		FetchSelector fetch = new FetchSelector(this.mDam, macAddr, id,
				zoneId, isOnlyVisible);
		fetch.execute();
		return fetch.getResult();
	}

	//MACアドレスでゾーン情報を取得
	public final ZoneEntity[] getZoneByMacAddr(String macAddr,
			boolean isOnlyVisible)
	{
		FetchZone fetch = new FetchZone(this.mDam, macAddr, isOnlyVisible);
		fetch.execute();
		return fetch.getResult();
	}

	//MACアドレスでサービス情報を取得
	public final NetServiceEntity[] getNetServiceByMacAddr(
			String macAddr)
	{
		FetchNetService fetch = new FetchNetService(this.mDam, macAddr);
		fetch.execute();
		return fetch.getResult();
	}

	//MACアドレスで選択済みゾーン情報を取得
	public final SelectedZoneEntity[] getSelectedZoneByMacAddr(
			String macAddr)
	{
		FetchSelectedZone fetch = new FetchSelectedZone(this.mDam,
				macAddr);
		fetch.execute();
		return fetch.getResult();
	}

	//マシン情報の登録
	public final int insertMachine(MachineEntity row)
	{
		// setRow runs first so execute works on this row and not on the one left from the previous
		// call on this shared command.
		this.mInsertMachine.setRow(row);
		this.mInsertMachine.execute();
		return this.mInsertMachine.getResult();
	}

	//セレクタ情報の登録
	public final int insertSelector(SelectorEntity row)
	{
		this.mInsertSelector.setRow(row);
		this.mInsertSelector.execute();
		return this.mInsertSelector.getResult();
	}

	//ゾーン情報の登録
	public final int insertZone(ZoneEntity row)
	{
		this.mInsertZone.setRow(row);
		this.mInsertZone.execute();
		return this.mInsertZone.getResult();
	}

	//サービス情報の登録
	public final int insertNetService(NetServiceEntity row)
	{
		this.mInsertNetService.setRow(row);
		this.mInsertNetService.execute();
		return this.mInsertNetService.getResult();
	}

	//選択済みゾーン情報の登録
	public final int insertSelectedZone(SelectedZoneEntity row)
	{
		this.mInsertSelectedZone.setRow(row);
		this.mInsertSelectedZone.execute();
		return this.mInsertSelectedZone.getResult();
	}

	//マシン名の更新
	public final int updateMachineName(String macAddr, String name)
	{
		// Both setters run before execute so neither the key nor the name is left over from an
		// earlier call.
		this.mUpdateMachineName.setMacAddr(macAddr);
		this.mUpdateMachineName.setMachineName(name);
		this.mUpdateMachineName.execute();
		return this.mUpdateMachineName.getResult();
	}

	//ゾーン情報の更新
	public final int updateZone(ZoneEntity row)
	{
		this.mUpdateZone.setRow(row);
		this.mUpdateZone.execute();
		return this.mUpdateZone.getResult();
	}

	//セレクタ情報の更新
	public final int updateSelector(SelectorEntity row)
	{
		this.mUpdateSelector.setRow(row);
		this.mUpdateSelector.execute();
		return this.mUpdateSelector.getResult();
	}

	//サービス情報の更新
	public final int updateNetService(NetServiceEntity row)
	{
		this.mUpdateNetService.setRow(row);
		this.mUpdateNetService.execute();
		return this.mUpdateNetService.getResult();
	}

	//選択済みゾーン情報の削除
	public final int deleteSelectedZone(String macAddr)
	{
		// The MAC address is the only delete input; it is set on the shared command just before
		// execute.
		this.mDeleteSelectedZone.setTarget(macAddr);
		this.mDeleteSelectedZone.execute();
		return this.mDeleteSelectedZone.getResult();
	}

	//サービス情報の削除
	public final int deleteNetService(String macAddr)
	{
		this.mDeleteNetService.setTarget(macAddr);
		this.mDeleteNetService.execute();
		return this.mDeleteNetService.getResult();
	}
}
