/*
 * Holds one machine row: MAC address and friendly name, plus the IP, port, model, destination,
 * icon URL and econ flag kept as plain fields. A non-blank MAC address is enforced twice. The full
 * constructor throws MacAddressInvalidException before storing anything, and getMacAddr throws
 * again if the stored value is blank when read. Entities sort by friendly name.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;

/**
 * 機器テーブルのレコードを保持するクラスです。<br>
 */
public final class MachineEntity extends DataRowBase implements Comparable<MachineEntity> {

	// #region $$Component from model machine table $$

	/**
	 * MAC アドレス
	 */
	@SqlParameter(0)
	private final String mac_addr;

	/**
	 * フレンドリーネーム
	 */
	@SqlParameter(1)
	private String machine_nm;

	/**
	 * Unlike mac_addr and machine_nm, these fields carry no SqlParameter annotation, and none of
	 * them has a setter.
	 */
	private final String mIpAddr;
	private final int mPort;
	private final String mModelNm;
	private final String mDestination;
	private final String mIconUrl;
	private final boolean mIsEconSupported;
	// #endregion

	// #region $$Methods$$

	private static final String ERR_MSG_MAC_ADDR_IS_INVALID =
			"Mac Address is null or empty. (%1$s, FriendlyName = [%2$s], ModelName = [%3$s], Destination = [%4$s], IP = [%5$s], PORT = [%6$d], EconSupported = [%7$b], Demo Mode = [%8$b])";

	/**
	 * 空のコンストラクタ（不正ケース）
	 */
	public MachineEntity(){
		mac_addr = "";
		machine_nm = "";
		mIpAddr = "";
		mPort = 0;
		mModelNm = "";
		mDestination = "";
		mIconUrl = "";
		mIsEconSupported = false;
	}

	/**
	 * コンストラクタ
	 */
	public MachineEntity(
			String macAddr,
			String machineName,
			String ipAddr,
			int port,
			String modelName,
			String destination,
			String iconUrl,
			boolean isEconSupported,
			boolean isDemoMode
			) throws MacAddressInvalidException {

		// The isDemoMode argument is only written into the error text and is not kept, so a later
		// check has to ask the App again.
		if(StringUtility.isNullOrWhiteSpace(macAddr)){
			throw new MacAddressInvalidException(String.format(
					ERR_MSG_MAC_ADDR_IS_INVALID,
					AppUtility.getSystemLog(),
					machineName,
					modelName,
					destination,
					ipAddr,
					port,
					isEconSupported,
					isDemoMode
					)
				);
		}

		mac_addr = macAddr;
		machine_nm = machineName;
		mIpAddr = ipAddr;
		mPort = port;
		mModelNm = modelName;
		mDestination = destination;
		mIconUrl = iconUrl;
		mIsEconSupported = isEconSupported;
	}

	/**
	 * 自身とパラメータobjを順序比較します。<br>
	 */
	@Override
	public final int compareTo(MachineEntity another) {
		// Plain case-sensitive String ordering of the names; a null name on this entity, or a null
		// returned by the other entity's getMachineName, throws NullPointerException.
		return machine_nm.compareTo(another.getMachineName());
	}
	// #endregion

	// #region $$Getter / Setter Methods$$

	public final String getMacAddr() throws MacAddressInvalidException {
		// The demo-mode value in this message comes from the App at read time, because the entity
		// does not store the constructor flag.
		if(StringUtility.isNullOrWhiteSpace(mac_addr)){
			throw new MacAddressInvalidException(String.format(
					ERR_MSG_MAC_ADDR_IS_INVALID,
					AppUtility.getSystemLog(),
					machine_nm,
					mModelNm,
					mDestination,
					mIpAddr,
					mPort,
					mIsEconSupported,
					AppUtility.getApp().isDemoMode()
					)
				);
		}

		return mac_addr;
	}

	public final String getMachineName(){ return machine_nm; }
	/**
	 * The name is the only field that can change after construction, and this setter does not call
	 * setChanged.
	 */
	public final void setMachineName(String machineName){ machine_nm = machineName; }

	public final String getIpAddr() { return mIpAddr; }
	public final int getPort() { return mPort; }
	public final String getModelNm() { return mModelNm; }
	public final String getDestination() { return mDestination; }
	public final String getIconUrl() { return mIconUrl; }
	public final boolean isEconSupported() { return mIsEconSupported; }
	// #endregion
}
