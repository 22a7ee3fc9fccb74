/*
 * Holds one zone row of a machine: its menu fields plus volume, tone and balance capability flags
 * and a ZoneInfo object. Unlike the selector and net-service entities, getIcoId returns the stored
 * key unchanged. getIdAsInt parses the hex id. When parsing fails, it collects the App's current
 * machine details into a diagnostic message. Outside demo mode it then throws; in demo mode it
 * logs the message and returns 1.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ZoneInfo;

/**
 * MachineRowをプライマリテーブルとするZoneRowエンティティです。<br>
 */
public final class ZoneEntity extends DataRowBase implements IMenuDeviceItem<ZoneEntity> {

	// #region $$Component from model machine table $$
	@SqlParameter(0)
	private final String mac_addr;

	@SqlParameter(1)
	private final String id;

	@SqlParameter(2)
	private String name;

	@SqlParameter(3)
	private int ico_id;

	@SqlParameter(4)
	private int seq;

	@SqlParameter(5)
	private int is_visible;

	/**
	 * These four fields carry no SqlParameter annotation and have no setters.
	 */
	private final boolean mIsVolumeEnabled;
	private final boolean mIsToneEnabled;
	private final boolean mIsBalanceEnabled;
	private final ZoneInfo mZoneInfo;
	// #endregion

	// #region $$Constructors and Methods$$

	/**
	 * 空のコンストラクタ（不正ケース）
	 */
	public ZoneEntity(){
		mac_addr = "";
		id = "";
		name = "";
		ico_id = -1;
		seq = 0;
		is_visible = 1;
		mIsVolumeEnabled = false;
		mIsToneEnabled = false;
		mIsBalanceEnabled = false;
		// A fallback row has no ZoneInfo, so callers of getZoneInfo must expect null.
		mZoneInfo = null;
	}

	/**
	 * コンストラクタ
	 */
	public ZoneEntity(String macAddr,
			String id,
			String name, int icoId, int seq, boolean isVisible,
			boolean isVolumeEnabled, boolean isToneEnabled, boolean isBalanceEnabled,
			ZoneInfo zoneInfo
			) {
		mac_addr = macAddr;
		this.id = id;
		this.name = name;
		ico_id = icoId;
		this.seq = seq;
		is_visible = isVisible ? 1 : 0;
		mIsVolumeEnabled = isVolumeEnabled;
		mIsToneEnabled = isToneEnabled;
		mIsBalanceEnabled = isBalanceEnabled;
		mZoneInfo = zoneInfo;
	}

	/**
	 * 自身とパラメータobjを順序比較します。<br>
	 */
	@Override
	public final int compareTo(ZoneEntity another) {
		// Ascending by seq, as in the other menu entities.
		return Integer.valueOf(getSeq()).compareTo(another.getSeq());
	}

	// #endregion

	// #region $$Getter / Setter Methods$$

	public final String getMacAddr(){return mac_addr;}

	@Override
	public final String getId(){return id;}
	public final int getIdAsInt(){
		// The initial -1 is never returned: success stores the parsed value, and failure either
		// throws or sets 1.
		int iRet = -1;
		MutableInt parseResult = new MutableInt();
		boolean isSuccess = StringUtility.tryParseInt(id, 16, parseResult);
		if(isSuccess){
			iRet = parseResult.getValue();
		}
		else{
			String sysLog = AppUtility.getSystemLog();
			String machineName = null;
			String modelName = null;
			String destination = null;
			String ipAddr = null;
			int port = 0;
			boolean isEconSupported = false;

			App app = AppUtility.getApp();
			boolean isDemoMode = app.isDemoMode();
			// The App may have no current machine; the machine fields in the message then stay
			// null with port 0, and that null state is reported as its own item.
			MachineEntity machine = app.getMachine();
			boolean isMachineNull = (machine == null);

			if(!isMachineNull){
				machineName = machine.getMachineName();
				modelName = machine.getModelNm();
				destination = machine.getDestination();
				ipAddr = machine.getIpAddr();
				port = machine.getPort();
				isEconSupported = machine.isEconSupported();
			}

			String outputMsg = String.format(
					"Convert 'Zone ID' to Integer is failed. (%1$s, Machine MAC = [%2$s], id = [%3$s], zone name = [%4$s], icon id = [%5$d], seq = [%6$d], App#MachineEntity is null = [%7$b], FriendlyName = [%8$s], Model = [%9$s], Destination = [%10$s], IP = [%11$s], PORT = [%12$d], EconSupported = [%13$b], demo mode = [%14$b])",
					sysLog,
					mac_addr,
					id,
					name,
					ico_id,
					seq,
					isMachineNull,
					machineName,
					modelName,
					destination,
					ipAddr,
					port,
					isEconSupported,
					isDemoMode
					);

			// Outside demo mode a bad zone id is fatal. In demo mode it is logged under the
			// inherited mClassName, and zone 1 is assumed so the caller can go on.
			if(!isDemoMode){
				throw new ObmelioRemoteRuntimeException(outputMsg);
			}
			else{
				Logger.e(mClassName, outputMsg);
				iRet = 1;
			}
		}
		return iRet;
	}

	@Override
	public final String getName(){return name;}
	@Override
	public final void setName(String value){
		name = value;
		setChanged();
	}

	/**
	 * Returns the raw stored key, unlike SelectorEntity and NetServiceEntity, which map it to a
	 * drawable id.
	 */
	@Override
	public final int getIcoId(){return ico_id;}
	@Override
	public final void setIcoId(int value){
		ico_id = value;
		setChanged();
	}

	@Override
	public final int getSeq(){return seq;}
	@Override
	public final void setSeq(int value){
		seq = value;
		setChanged();
	}

	@Override
	public final boolean isVisible(){return is_visible != 0;}
	@Override
	public final void setIsVisible(boolean value){
		// Stored as 1 or 0, and isVisible reads any non-zero value back as visible.
		is_visible = value ? 1 : 0;
		setChanged();
	}

	public final boolean isVolumeEnabled() { return mIsVolumeEnabled; }
	public final boolean isToneEnabled() { return mIsToneEnabled; }
	public final boolean isBalanceEnabled() { return mIsBalanceEnabled; }
	public final ZoneInfo getZoneInfo() { return mZoneInfo; }
	// #endregion
}
