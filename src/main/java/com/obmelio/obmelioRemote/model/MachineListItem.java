package com.obmelio.obmelioRemote.model;

import com.obmelio.commonLib.Utility;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;

import obmelio.upnp.DeviceProxy;

/**
 * マシンリストの要素。
 */
public final class MachineListItem implements Comparable<MachineListItem> {

	/** デモ機かどうか */
	final private boolean mIsDemo;
	
	/** 機器情報 */
	final private DeviceProxy mDeviceProxy;
	
	/** 接続情報機器情報。null初期化は想定外 */
	final private MachineChainEntity mMachineInfo;
	
	/** 接続状態。true:接続したことのある、false:まだ接続していない */
	private boolean mIsConnected = false;
	
	/**	
	 * コンストラクタ
	 */
	public MachineListItem(boolean isDemo, DeviceProxy deviceProxy, MachineChainEntity machineInfo) {
		// Both references are required because compareTo and the getters dereference them without
		// checks.
		if (deviceProxy == null) {
			throw new ObmelioRemoteRuntimeException("DeviceProxy is null.");
		}
		if (machineInfo == null) {
			throw new ObmelioRemoteRuntimeException("MachineChainEntity is null.");
		}
		
		mIsDemo = isDemo;
		mDeviceProxy = deviceProxy;
		mMachineInfo = machineInfo;
	}

	/**
	 * 機器名称の大小比較。
	 */
	@Override
	public final int compareTo(MachineListItem another) {
		String l = mMachineInfo.getMachine().getMachineName();
		String r = another.mMachineInfo.getMachine().getMachineName();
		// A null name on this side is treated as an empty string. A null name on the other side
		// is also treated as an empty string.
		return ((String)Utility.nvl(l, "")).compareTo((String)Utility.nvl(r, ""));
	}
	
	/**
	 * デモ機の場合はtrue。
	 */
	final public boolean isDemo() {
		return mIsDemo;
	}
	
	/**
	 * 制御対象の機器情報を提供する。
	 */
	final public DeviceProxy getDeviceProxy() {
		return mDeviceProxy;
	}

	/**
	 * 制御対象の接続情報を提供する。
	 */
	final public MachineChainEntity getMachineInfo() {
		return mMachineInfo;
	}
	
	/**
	 * 接続状態。
	 */
	final public boolean isConnected() {
		return mIsConnected;
	}
	
	/**
	 * 接続状態設定
	 */
	final public void setIsConnected(boolean value) {
		mIsConnected = value;
	}

}
