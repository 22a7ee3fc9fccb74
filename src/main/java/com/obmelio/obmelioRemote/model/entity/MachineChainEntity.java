/*
 * Bundles one machine with its selector, zone and net-service arrays, its control info and a
 * device-XML support flag into a holder that cannot be reassigned. The constructor rejects a null
 * machine or any null array with ObmelioRemoteRuntimeException, while controlInfo may be null. The
 * arrays are stored and returned as the same references, so a caller that changes an element
 * changes what this holder returns.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ControlInfo;

/**
 * MachineRowと関連テーブルのレコードを１つにデータ保持します。<br>
 * {@link MachineEntity}とそれに紐づく{@link SelectorEntity [] selectors}
 * {@link ZoneEntity [] zones}を保持するだけのモデルです。<br>
 */
public final class MachineChainEntity {

	private final MachineEntity mMachine;
	private final SelectorEntity[] mSelectors;
	private final ZoneEntity[] mZones;
	private final NetServiceEntity[] mNetServices;
	private final ControlInfo mControlInfo;
	private final boolean mDevXmlSupport;
	/**
	 * コンストラクタ
	 */
	public MachineChainEntity(
			MachineEntity machine,
			SelectorEntity[] selectors,
			ZoneEntity[] zones,
			NetServiceEntity[] netServices,
			ControlInfo controlInfo,
			boolean devinfoSupport
			){
		// Checks run in parameter order, so the first null argument decides which message is
		// thrown.
		if(machine == null){
			throw new ObmelioRemoteRuntimeException("MachineRow is null.");
		}
		if(selectors == null){
			throw new ObmelioRemoteRuntimeException("SelectorRow[] is null.");
		}
		if(zones == null){
			throw new ObmelioRemoteRuntimeException("ZoneRow[] is null.");
		}
		if (netServices == null){
			throw new ObmelioRemoteRuntimeException("NetServiceEntity[] is null.");
		}

		mMachine = machine;
		mSelectors = selectors;
		mZones = zones;
		mNetServices = netServices;
		mControlInfo = controlInfo;
		mDevXmlSupport = devinfoSupport;
	}

	/**
	 * Returns the devinfoSupport constructor argument unchanged.
	 */
	public final boolean getDevXmlSupportflag()	{
		return mDevXmlSupport;
	}

	/**
	 * Getters
	 */
	public final MachineEntity getMachine(){ return mMachine; }
	public final SelectorEntity[] getSelectors(){ return mSelectors; }
	public final ZoneEntity[] getZones(){ return mZones; }
	public final NetServiceEntity[] getNetServices(){ return mNetServices; }
	public final ControlInfo getControlInfo() { return mControlInfo; }
}
