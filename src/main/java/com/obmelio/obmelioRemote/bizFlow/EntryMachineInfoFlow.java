/*
 * Writes each MachineChainEntity from the base class's array into SQLite and returns the summed
 * row counts. The machine row and its selectors and zones are inserted only when no row exists yet
 * for the MAC, so customised values on an already registered machine are left untouched. NET/USB
 * services are checked for every machine, and the stored set is deleted and reinserted whenever it
 * differs from the incoming one in size, in IDs or in names.
 */
package com.obmelio.obmelioRemote.bizFlow;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.sqlite.DataAccessExecArrayFlowBase;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.obmelioRemote.bizLogic.DataAccessLogic;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;

import java.util.Arrays;
import java.util.Comparator;

/**
 * SQLite情報登録クラス.
 */
public final class EntryMachineInfoFlow 
extends DataAccessExecArrayFlowBase<DataAccessLogic, MachineChainEntity> {
	/** NetServiceEntityのID比較子. */
	private final Comparator<NetServiceEntity> mNetServiceIdComparator
		= new Comparator<NetServiceEntity>() {
		// Sorts by ascending integer ID, so the stored and incoming arrays line up position by
		// position in isReplace.
		@Override
		public final int compare(
				NetServiceEntity prev
				, NetServiceEntity next) {
			Integer prevId = prev.getIdAsInt();
			Integer nextId = next.getIdAsInt();
			int result = prevId.compareTo(nextId);
			return result;
		}
	};

	/*
	--------------------------------------------- *
	 * constructor                                  *
	------------------------------------------------ */
	/**
	 * コンストラクタ.
	 * @param pSetting SQLiteアクセス設定オブジェクト
	 * @param pValues マシン情報エンティティ(可変長引数)
	 */
	public EntryMachineInfoFlow(
			final DataAccessSetting pSetting
			, final MachineChainEntity... pValues
	) {
		super(pSetting, pValues);
	}

	/*
	--------------------------------------------- *
	 * override method(SPI)                         *
	------------------------------------------------ */
	@Override
	protected final int executeElement(final MachineChainEntity value) {
		// Accumulates the insert counts of every table touched for this machine.
		int result = 0;
		
		MachineEntity machine;
		machine = value.getMachine();
		
		String macAddr;

		try {
			// An invalid MAC aborts this element by raising ObmelioRemoteRuntimeException.
			macAddr = machine.getMacAddr();
		} catch (MacAddressInvalidException e) {
			throw new ObmelioRemoteRuntimeException(e);
		}
		
		MachineEntity[] machines;
		machines = mDal.getMachineByMacAddr(macAddr);
		
		// An existing row means the machine is already registered, so nothing is inserted and any
		// customised values stay as they are.
		if (machines.length == 0) {
			/* 登録済みのマシンはカスタム項目を保持するため、
			 * 未登録の場合のみ登録する */
			result += mDal.insertMachine(machine);
			SelectorEntity[] selectors;

			selectors = value.getSelectors();
			
			for (int i = 0; i < selectors.length; ++i) {
				SelectorEntity selector = selectors[i];
				result += mDal.insertSelector(selector);
			}

			ZoneEntity[] zones;
			zones = value.getZones();
			
			for (int i = 0; i < zones.length; ++i) {
				ZoneEntity zone = zones[i];
				result += mDal.insertZone(zone);
			}
		}
		
		NetServiceEntity dbData[];
		NetServiceEntity xmlData[];
		
		// Runs for new and existing machines alike, so NET/USB data follows the device on every
		// registration.
		dbData = mDal.getNetServiceByMacAddr(macAddr);
		xmlData = value.getNetServices();
		
		// A null array on either side makes isReplace throw NullPointerException.
		if (isReplace(dbData, xmlData)) {
			/* 既存のNET/USBサービスを削除して再登録する */
			mDal.deleteNetService(macAddr);
			
			// The delete's count is not added to result, so only inserted rows are counted; an
			// empty incoming array leaves the MAC with no services.
			for (int i = 0; i < xmlData.length; ++i) {
				NetServiceEntity netService = xmlData[i];
				result += mDal.insertNetService(netService);
			}
		}
		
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
	
	/*
	--------------------------------------------- *
	 * inner method                                 *
	------------------------------------------------ */
	/**
	 * NET/USB情報コレクションが置き換え対象か否かを判断します.
	 * @param pDbItems データーベースからの取得情報
	 * @param pXmlItems 取得したNET/USB情報
	 * @return 置換要否フラグ
	 */
	private final boolean isReplace(
			final NetServiceEntity[] pDbItems
			, final NetServiceEntity[] pXmlItems
	) {
		// Starts as true, so arrays of different lengths, for example 3 stored and 4 incoming, are
		// replaced without any per-item comparison.
		boolean replace = true;
		
		if (pDbItems == null) {
			throw new NullPointerException(
					"NetServiceEntities (SQLite DB) is null.");
		}
		
		if (pXmlItems == null) {
			throw new NullPointerException(
					"NetServiceEntities (dev_info.xml) is null.");
		}
		
		if (pDbItems.length == pXmlItems.length) {
			NetServiceEntity[] xmlCopies;
			// The incoming entries are sorted through the array that Utility.copyArray returns,
			// while the stored array is sorted in place.
			xmlCopies = Utility.copyArray(NetServiceEntity.class, pXmlItems);
			
			Arrays.sort(pDbItems, mNetServiceIdComparator);
			Arrays.sort(xmlCopies, mNetServiceIdComparator);
			
			// For example, stored [(1,"A"),(2,"B")] and incoming [(2,"B"),(1,"A")] line up after
			// sorting and match, so nothing is replaced.
			for (int i = 0; i < pDbItems.length; ++i) {
				NetServiceEntity dbItem;
				dbItem = pDbItems[i];
				
				NetServiceEntity xmlItem;
				xmlItem = xmlCopies[i];
				
				if (dbItem == null) {
					throw new NullPointerException(
							"NetServiceEntity (SQLite DB) is null.");
				}
				
				if (xmlItem == null) {
					throw new NullPointerException(
							"NetServiceEntity (dev_info.xml) is null.");
				}
				
				int dbId;
				dbId = dbItem.getIdAsInt();
				
				int xmlId;
				xmlId = xmlItem.getIdAsInt();
				
				String dbName;
				// nvl makes a null name equal to an empty one, so null on one side and "" on the
				// other count as the same.
				dbName = Utility.nvl(dbItem.getName(), "");
				
				String xmlName;
				xmlName = Utility.nvl(xmlItem.getName(), "");
				
				if (dbId == xmlId && dbName.equals(xmlName)) {
					continue;
				} else {
					// The first ID or name mismatch ends the comparison with a replace.
					return replace;
				}
			}
			
			// Reached only when every position matched, so the stored services are kept.
			replace = false;
		}
		
		return replace;
	}
}
