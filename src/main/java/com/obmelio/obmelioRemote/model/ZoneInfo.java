/*
 * Immutable description of one zone: id, name, volume maximum and step as strings, and flags for
 * volume, tone and balance control. Volume control is inferred from the maximum, and a current
 * value is kept alongside.
 */
package com.obmelio.obmelioRemote.model;

public final class ZoneInfo {
	public final String mId;
	public final String mName;
	public final boolean mHasVolumeControl;
	public final boolean mHasToneControl;
	public final boolean mHasBalanceControl;
	
	public final  String mValue;
	public final String mVolMax;
	public final String mVolStep;
	
	/**
	 * volmax must be non-null, and "0" turns volume control off. The current value is fixed at "0"
	 * here.
	 */
	ZoneInfo(String id, String name, String volmax, String volstep, boolean tone, boolean balance) {
		mId = id;
		mName = name;
		mHasVolumeControl = volmax.equals("0") ? false : true;
		mHasToneControl = tone;
		mHasBalanceControl = balance;
		mValue = "0";
		mVolMax = volmax;
		mVolStep = volstep;
	}
	
	/**
	 * Takes a given current value instead, and always reports no tone or balance control.
	 */
	ZoneInfo(String id, String name, String value, String volmax, String volstep) {
		mId = id;
		mName = name;
		mHasVolumeControl = volmax.equals("0") ? false : true;
		mHasToneControl = false;
		mHasBalanceControl = false;
		mValue = value;
		mVolMax = volmax;
		mVolStep = volstep;
	}
	
	public final String getName() {
		return mName;
	}
	
	public final String getId() {
		return mId;
	}
	
	public final boolean hasVolumeControl() {
		return mHasVolumeControl;
	}
	
	public final boolean hasToneControl() {
		return mHasToneControl;
	}
	
	public final boolean hasBalanceControl() {
		return mHasBalanceControl;
	}

	public String getmValue() {
		return mValue;
	}

	public String getmVolMax() {
		return mVolMax;
	}

	public String getmVolStep() {
		return mVolStep;
	}
}
