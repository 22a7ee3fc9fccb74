/*
 * Immutable preset entry holding id, band, frequency and name as strings; only code in the model
 * package can create one.
 */
package com.obmelio.obmelioRemote.model;

public class PresetInfo {
	public final String mId;
	public final String mBand;
	public final String mFreq;
	public final String mName;
	
	PresetInfo(String id, String band, String freq, String name) {
		mId = id;	//PRESET ID
		mBand = band;
		mFreq = freq;
		mName = name;
	}

	public String getmId() {
		return mId;
	}

	public String getmBand() {
		return mBand;
	}

	public String getmFreq() {
		return mFreq;
	}

	public String getmName() {
		return mName;
	}
}
