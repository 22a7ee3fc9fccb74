/*
 * Immutable input selector description. The id is upper-cased, and zone support and icon id are
 * read as hex.
 */
package com.obmelio.obmelioRemote.model;

public final class SelectorInfo {
	public final String mName;
	public final String mId;
	public final int mZoneSupport;
	public final boolean mVisibility;
	public final int mIconId;
	
	SelectorInfo(String id, String name, String zonesupport, String visibility, String iconId) {
		//Setting Parameter
		mName = name;
		mId = id.toUpperCase();
		mZoneSupport = parseZoneSuppoting(zonesupport);
		// Only null or "0" means hidden; any other text, including "", means visible.
		mVisibility = visibility == null || visibility.equals("0") ? false : true;
		mIconId = parseZoneSuppoting(iconId);
	}
	
	/**
	 * Parses both the zone bits and the icon id. Null or non-hex input yields 0xFFFFFF.
	 */
	private int parseZoneSuppoting(String hexString) {
		final int DEFAULT = 0xFFFFFF;
		int ret;
		if(hexString == null){
			ret = DEFAULT;
			return ret;
		}
		
		try {
			ret = Integer.parseInt(hexString, 16);
		} catch (NumberFormatException e) {
			ret = DEFAULT;
		}
		
		return ret;
	}
	
	public final String getName() {
		return mName;
	}
	
	public final String getId() {
		return mId;
	}
	
	public final int getZoneSupport() {
		return mZoneSupport;
	}
	
	/**
	 * @param zone 1からの番号
	 * @return 実装されている場合はtrue
	 */
	public final boolean isSupportedInZone(int zone) {
		// For example, mZoneSupport 0x03 with zone 2 tests bit 0x02 and returns true, while zone 3
		// tests bit 0x04 and returns false.
		int bit = 1 << (zone-1);
		boolean ret = (mZoneSupport & bit) == 0 ? false : true;
		return ret;
	}
	
	public final boolean getVisibility() {
		return mVisibility;
	}

	public final int getIconId() {
		return mIconId;
	}
}
