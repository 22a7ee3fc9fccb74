/*
 * Static entry points for machine, selector, zone, NET/USB and selected-zone data, each backed by
 * one flow object. Most methods follow the same sequence: fetch the App through AppUtility, take
 * its DataAccessSetting, and resolve the MAC address for the current demo or real mode through
 * getMacAddress. They then build a flow, call main(), and read getResult(). Machine lists come
 * from ExploreMachineFlow, and ApplyMachineFlow then copies each machine's stored custom name onto
 * it. Selector, zone and NET/USB updates share ModifyDeviceItemFlow, using type codes 0, 1 and 2.
 * The private constructor blocks instances, and the only static state is the log tag.
 */
package com.obmelio.obmelioRemote.bizFacade;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.sqlite.CommonBooleanFlow;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.bizFlow.ApplyMachineFlow;
import com.obmelio.obmelioRemote.bizFlow.EntryMachineInfoFlow;
import com.obmelio.obmelioRemote.bizFlow.ExploreMachineFlow;
import com.obmelio.obmelioRemote.bizFlow.ModifyDeviceItemFlow;
import com.obmelio.obmelioRemote.bizFlow.ModifyMachineNameFlow;
import com.obmelio.obmelioRemote.bizFlow.ModifySelectedZoneFlow;
import com.obmelio.obmelioRemote.bizFlow.NetServiceFlow;
import com.obmelio.obmelioRemote.bizFlow.SelectedZoneFlow;
import com.obmelio.obmelioRemote.bizFlow.SelectorFlow;
import com.obmelio.obmelioRemote.bizFlow.ZoneFlow;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.ZoneInfo;
import com.obmelio.obmelioRemote.model.entity.IMenuDeviceItem;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectedZoneEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;

/**
 * アプリ全体制御ファサード.
 */
public final class ObmelioRemoteFacade {
	/** クラス名. */
	private static final String CLS_NM;
	
	static {
		// Simple class name, used as the log tag when entryMachineInfo reports its row count.
		CLS_NM = ObmelioRemoteFacade.class.getSimpleName();
	}
	
	/*
	--------------------------------------------- *
	 * constructor                                  *
	------------------------------------------------ */
	/**
	 * インスタンス化禁止のコンストラクタ.
	 */
	private ObmelioRemoteFacade() {}
	
	/*
	--------------------------------------------- *
	 * method                                       *
	------------------------------------------------ */
	/**
	 * アプリ起動後に検索済みのマシン情報一覧を取得する.
	 * @return マシン情報一覧
	 */
	public static final MachineListItem[] getExploredMachines() {
		MachineListItem[] result;
		// The false flag asks ExploreMachineFlow for real machines rather than the demo machine.
		result = getMachineListItems(false);
		return result;
	}
	
	/**
	 * デモモード時のマシン情報を取得する.
	 * @return マシン情報
	 */
	public static final MachineListItem getDemoMachine() {
		MachineListItem result = null;
		MachineListItem[] items;
		// The demo list is expected to hold the demo machine first; a null or empty list makes
		// this method return null.
		items = getMachineListItems(true);
		if (items != null && items.length > 0) {
			result = items[0];
		}
		return result;
	}
	
	/**
	 * データベースの空き領域を再構成する.
	 * @return 実行結果
	 */
	public static final boolean vacuum() {
		App app;
		app = AppUtility.getApp();
		// Type code 0 selects the operation inside CommonBooleanFlow; vanishDatabase passes 1 to
		// the same helper.
		return execBooleanFlow(app.getDbSetting(), 0);
	}
	
	/**
	 * データベースを初期化する.
	 * @return 実行結果
	 */
	public static final boolean vanishDatabase() {
		App app;
		app = AppUtility.getApp();
		return execBooleanFlow(app.getDbSetting(), 1);
	}
	
	/**
	 * セレクター一覧を取得する(Main Zone用).
	 * @param pId プロファイルID
	 * @param pIsOnlyVisible 不可視行フラグ
	 * @return セレクタ一覧
	 */
	public static final SelectorEntity[] getSelectors(
			final String pId
			, final boolean pIsOnlyVisible
	) {
		// Main Zone is fixed as zone ID 1, the same value getLatestZoneId falls back to.
		return getSelectors(pId, 1, pIsOnlyVisible);
	}
	
	/**
	 * セレクター一覧を取得する.
	 * @param pId プロファイルID
	 * @param pZoneId ゾーンID
	 * @param pIsOnlyVisible 不可視行フラグ
	 * @return セレクタ一覧
	 */
	public static final SelectorEntity[] getSelectors(
			final String pId
			, final int pZoneId
			, final boolean pIsOnlyVisible
	) {
		App app;
		DataAccessSetting setting;
		boolean isDemoMode;
		String macAddr;
		
		app = AppUtility.getApp();
		setting = app.getDbSetting();
		
		isDemoMode = app.isDemoMode();
		// Lookups are keyed by the MAC address chosen for the current mode; an invalid address
		// surfaces as ObmelioRemoteRuntimeException from getMacAddress.
		macAddr = getMacAddress(isDemoMode);
		
		SelectorFlow flow;
		// The flow filters stored selectors by MAC address, profile ID, zone ID and the visibility
		// flag together.
		flow = new SelectorFlow(setting, macAddr, pId, pZoneId, pIsOnlyVisible);
		flow.main();
				
		SelectorEntity[] result;
		result = flow.getResult();
		return result;
	}
	
	/**
	 * ゾーン一覧を取得する.
	 * @param pIsOnlyVisible 不可視行フラグ
	 * @return ゾーン一覧
	 */
	public static final ZoneEntity[] getZones(
			final boolean pIsOnlyVisible
	) {
		App app;
		DataAccessSetting setting;
		boolean isDemoMode;
		String macAddr;

		app = AppUtility.getApp();
		setting = app.getDbSetting();
		
		isDemoMode = app.isDemoMode();
		// A MAC that fails validation raises ObmelioRemoteRuntimeException here, before any query
		// runs.
		macAddr = getMacAddress(isDemoMode);

		ZoneFlow flow;
		flow = new ZoneFlow(setting, macAddr, pIsOnlyVisible);
		flow.main();
				
		ZoneEntity[] result;
		result = flow.getResult();
		return result;
	}
	
	/**
	 * 現在選択しているゾーンのゾーン情報を取得する.
	 * @return ゾーン情報
	 */
	public static final ZoneInfo getZoneInfo() {
		App app;
		ZoneInfo zoneInfo;
		
		app = AppUtility.getApp();
		zoneInfo = null;
		
		// Demo mode reads zones from the database for the demo MAC, while real mode looks the
		// zones up in the freshly explored machine list.
		if (app.isDemoMode()) {
			ZoneEntity[] zones;
			zones = getZones(false);
			
			ZoneEntity zoneEntity;
			// Control zone IDs are one-based, so zone 1 is array index 0; a zone ID of 0 or one
			// above the zone count throws ArrayIndexOutOfBoundsException.
			zoneEntity = zones[app.getControlZone() - 1];
			
			zoneInfo = zoneEntity.getZoneInfo();
		} else {
			MachineListItem[] items;
			String macAddr;
			
			// This branch runs only outside demo mode, so the real-mode MAC is requested directly.
			macAddr = getMacAddress(false);
			// Each call runs ExploreMachineFlow and ApplyMachineFlow again.
			items = getExploredMachines();
			
			// A MacAddressInvalidException from an item's MAC is printed and swallowed, so the
			// method returns whatever zoneInfo held when it was thrown, null unless an earlier
			// item matched.
			try {
				// A blank MAC or a null list skips the search, and null is returned.
				if (!StringUtility.isNullOrWhiteSpace(macAddr) && items != null) {
					MachineChainEntity info;
					MachineEntity machine;
					String itemMacAddr;
					
					// The loop does not stop at the first match, so if several items share the
					// MAC, the last one decides the result.
					for (int i = 0; i < items.length; ++i) {
						MachineListItem item = items[i];
						info = item.getMachineInfo();
						machine = info.getMachine();
						itemMacAddr = machine.getMacAddr();
						
						if (macAddr.equals(itemMacAddr)) {
							ZoneEntity[] zones = 
									items[i].getMachineInfo().getZones();
							// The same one-based indexing as the demo branch applies, so control
							// zone 2 reads zones[1].
							zoneInfo = 
								zones[app.getControlZone() - 1].getZoneInfo();
						}
					}
				}
			} catch (MacAddressInvalidException e) {
				e.printStackTrace();
			}
		}
		
		return zoneInfo;
	}
	
	/**
	 * NET/USB情報コレクションを取得する.
	 * @return NET/USB情報コレクション
	 */
	public static final NetServiceEntity[] getNetServices() {
		App app;
		DataAccessSetting setting;
		boolean isDemoMode;
		String macAddr;
		
		app = AppUtility.getApp();
		setting = app.getDbSetting();
		
		isDemoMode = app.isDemoMode();
		macAddr = getMacAddress(isDemoMode);
		
		NetServiceFlow flow;
		flow = new NetServiceFlow(setting, macAddr);
		flow.main();
		
		NetServiceEntity[] result;
		result = flow.getResult();
		return result;
	}
	
	/**
	 * 最後に選択したゾーンのIDを取得する.
	 * @return ゾーンID
	 */
	public static final int getLatestZoneId() {
		App app;
		DataAccessSetting setting;
		boolean isDemoMode;
		String macAddr;
		
		app = AppUtility.getApp();
		setting = app.getDbSetting();
		
		isDemoMode = app.isDemoMode();
		macAddr = getMacAddress(isDemoMode);
		
		int result;
		// 1 is the fallback when no selected-zone row exists for this MAC.
		result = 1;
		
		SelectedZoneFlow flow;
		flow = new SelectedZoneFlow(setting, macAddr);
		flow.main();
		
		SelectedZoneEntity[] zones;
		zones = flow.getResult();
		
		if (zones != null && zones.length > 0) {
			// Only the first returned row is used; ModifySelectedZoneFlow deletes before
			// inserting, so one row per MAC is expected.
			result = zones[0].getIdAsInt();
		}
		
		return result;
	}
	
	/**
	 * マシン情報を登録する.
	 * @param pValues マシン情報オブジェクト(可変長引数)
	 * @return SQLite処理件数(可視セレクタ件数とは異なるので注意すること)
	 */
	public static final int entryMachineInfo(
			final MachineChainEntity... pValues
	) {
		App app;
		DataAccessSetting setting;
		
		app = AppUtility.getApp();
		setting = app.getDbSetting();

		EntryMachineInfoFlow flow;
		// The return value is the sum of SQLite insert counts across all machines, not a machine
		// count.
		flow = new EntryMachineInfoFlow(setting, pValues);
		flow.main();
		
		int result;
		result = flow.getResult();
		
		Logger.v(CLS_NM, "[SQLite] inserted machine row count = " + result);
		return result;
	}
	
	/**
	 * 選択ゾーンを更新する.
	 * @param pZoneId ゾーンID
	 * @return SQLite処理件数
	 */
	public static final int updateSelectedZone(final int pZoneId) {
		App app;
		DataAccessSetting setting;
		boolean isDemoMode;
		String macAddr;
		
		app = AppUtility.getApp();
		setting = app.getDbSetting();
		
		isDemoMode = app.isDemoMode();
		macAddr = getMacAddress(isDemoMode);
		
		SelectedZoneEntity value;
		// The entity pairs the current mode's MAC with the zone, and the flow deletes the old row
		// before inserting, so the count includes both the delete and the insert.
		value = new SelectedZoneEntity(macAddr, pZoneId);
		
		ModifySelectedZoneFlow flow;
		flow = new ModifySelectedZoneFlow(setting, value);
		flow.main();
		
		int result;
		result = flow.getResult();
		
		return result;
	}
	
	/**
	 * マシン名を更新する.
	 * @param pMachineName マシン名
	 * @return SQLite処理件数
	 */
	public static final int updateMachineName(final String pMachineName) {
		App app;
		DataAccessSetting setting;
		boolean isDemoMode;
		String macAddr;
		
		app = AppUtility.getApp();
		setting = app.getDbSetting();
		
		isDemoMode = app.isDemoMode();
		macAddr = getMacAddress(isDemoMode);
		
		ModifyMachineNameFlow flow;
		// A null name is stored as an empty string by the flow; a blank MAC makes the flow throw.
		flow = new ModifyMachineNameFlow(setting, macAddr, pMachineName);
		flow.main();
		
		int result;
		result = flow.getResult();
		
		return result;
	}
	
	/**
	 * セレクタを更新する.
	 * @param pValues セレクタ
	 * @return SQLite処理件数
	 */
	public static final int updateSelectors(
			final SelectorEntity... pValues
	) {
		App app;
		DataAccessSetting setting;
		
		app = AppUtility.getApp();
		setting = app.getDbSetting();

		int result;
		// Type code 0 routes to updateSelector, and only entries whose isChanged() is true are
		// written, so unchanged entries add 0 to the count.
		result = updateDeviceItems(setting, 0, pValues);
		
		return result;
	}
	
	/**
	 * ゾーンを更新する.
	 * @param pValues ゾーン
	 * @return SQLite処理件数
	 */
	public static final int updateZones(
			final ZoneEntity... pValues
	) {
		App app;
		DataAccessSetting setting;
		
		app = AppUtility.getApp();
		setting = app.getDbSetting();

		int result;
		// Type code 1 routes to updateZone.
		result = updateDeviceItems(setting, 1, pValues);
		
		return result;
	}
	
	/**
	 * NET/USB情報を更新する.
	 * @param pValues NET/USB情報
	 * @return SQLite処理件数
	 */
	public static final int updateNetServices(
			final NetServiceEntity... pValues
	) {
		App app;
		DataAccessSetting setting;
		
		app = AppUtility.getApp();
		setting = app.getDbSetting();

		int result;
		// Type code 2 routes to updateNetService.
		result = updateDeviceItems(setting, 2, pValues);
		
		return result;
	}
	
	/**
	 * MainZoneのみON/OFFフラグを取得する.
	 * <ul>
	 * <li>ゾーン情報が1件(MainZoneのみ)の場合にtrueを返す</li>
	 * <li>ゾーン情報が0件もしくは2件以上の場合はfalseを返す</li>
	 * </ul>
	 * @return MainZoneのみON/OFFフラグ
	 * @throws ObmelioRemoteRuntimeException ゾーン情報を取得できない
	 */
	public static final boolean isZoneMainOnly() {
		boolean result = true;
		
		App app;
		DataAccessSetting setting;
		boolean isDemoMode;
		String macAddr;

		app = AppUtility.getApp();
		setting = app.getDbSetting();
		
		isDemoMode = app.isDemoMode();
		macAddr = getMacAddress(isDemoMode);

		ZoneFlow flow;
		// The visibility flag is false, the same value getZoneInfo passes to getZones.
		flow = new ZoneFlow(setting, macAddr, false);
		flow.main();
				
		ZoneEntity[] zones;
		zones = flow.getResult();
		
		// A null collection is treated as a failure, while an empty one falls through and returns
		// false.
		if (zones == null) {
			throw new ObmelioRemoteRuntimeException(
					"ZoneEntity collection is null.");
		}
		
		// For example, 1 zone gives true, while 0 or 3 zones give false.
		result = (zones.length == 1) ? true : false;
		return result;
	}
	
	/*
	--------------------------------------------- *
	 * inner method                                 *
	------------------------------------------------ */
	/**
	 * 各デバイス情報を更新する.
	 * @param pSetting SQLiteアクセス設定オブジェクト
	 * @param pType デバイス種別
	 * @param pValues デバイスエンティティ(可変長引数)
	 * @return SQLite処理件数
	 */
	private static final int updateDeviceItems(
			final DataAccessSetting pSetting
			, final int pType
			, final IMenuDeviceItem<?>... pValues
	) {
		ModifyDeviceItemFlow flow;
		// The flow checks pType in onPreFlow and throws for anything other than 0, 1 or 2.
		flow = new ModifyDeviceItemFlow(pSetting, pType, pValues);
		flow.main();
		
		int result;
		result = flow.getResult();
		
		return result;
	}
	
	/**
	 * TrueもしくはFalseを返すFlowを実行します。
	 * @param pSetting SQLite設定オブジェクト
	 * @param pType Flow処理種別値
	 * @return 実行結果
	 */
	private static final boolean execBooleanFlow(
			final DataAccessSetting pSetting
			, final int pType
	) {
		CommonBooleanFlow flow;
		// The flow's result is returned as-is.
		flow = new CommonBooleanFlow(pSetting, pType);
		flow.main();
		
		boolean result;
		result = flow.getResult();
		return result;
	}
	
	/**
	 * マシン情報一覧をデータベースの情報と合わせて取得する.
	 * @param pIsDemo デモモードフラグ
	 * @return マシン情報一覧
	 */
	private static final MachineListItem[] getMachineListItems(
			final boolean pIsDemo
	) {
		App app;
		DataAccessSetting setting;
		ExploreMachineFlow exploreFlow;
		
		app = AppUtility.getApp();
		setting = app.getDbSetting();
		
		/* [ステップ1]
		 * 機能一覧等のマシン情報を取得する */
		exploreFlow = new ExploreMachineFlow(app, pIsDemo);
		// The App instance serves as the Context that the discovery logic needs.
		exploreFlow.main();
		
		MachineListItem[] result;
		result = exploreFlow.getResult();
		
		if (result != null) {
			/* [ステップ2]
			 * 元のマシン情報にSQLiteのマシン名を適用する */
			ApplyMachineFlow applyMachineFlow;
			// One flow instance is reused, with setMachine called before each main(), so no
			// machine carries over from the previous iteration.
			applyMachineFlow = new ApplyMachineFlow(setting);

			for (int i = 0; i < result.length; ++i) {
				MachineListItem item = result[i];
				MachineChainEntity info;
				info = item.getMachineInfo();
				
				MachineEntity machine;
				machine = info.getMachine();
				applyMachineFlow.setMachine(machine);
				// The flow renames the MachineEntity in place, so the items in result carry the
				// stored names without being replaced.
				applyMachineFlow.main();
			}
		}
		
		return result;
	}
	
	/**
	 * MACアドレスを取得する.
	 * @param pIsDemoMode デモモードフラグ
	 * @return MACアドレス
	 */
	private static final String getMacAddress(
			final boolean pIsDemoMode
	) {
		String result;
		
		try {
			// The demo flag picks which MAC AppSetting returns, and the checked exception is
			// rethrown unchecked so that callers need no try block.
			result = AppSetting.getMacAddr(pIsDemoMode);
		} catch (MacAddressInvalidException e) {
			throw new ObmelioRemoteRuntimeException(e);
		}
		
		return result;
	}
}
