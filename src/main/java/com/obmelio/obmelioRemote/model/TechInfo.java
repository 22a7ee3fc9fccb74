/*
 * Immutable, serializable record of one technical information item: a title, an icon URL and two
 * content URLs, one for Wi-Fi and one for 3G.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.commonLib.StringUtility;

import java.io.Serializable;

/**
 * テックインフォ
 * 
 */
public final class TechInfo implements Serializable{
	private final String mTitle;
	private final String mIconUrl;
	private final String mContentUrlWifi;
	private final String mContentUrl3g;
	
	/**
	 * Every argument must be non-blank. They are checked in the order title, icon URL, Wi-Fi URL,
	 * 3G URL, and the first one that fails raises IllegalArgumentException before anything is
	 * stored.
	 */
	public TechInfo(String title, String iconUrl, String contentUrlWifi, String contentUrl3g) {
		if (StringUtility.isNullOrWhiteSpace(title)) {
			throw new IllegalArgumentException("TechInfo title is null or empty.");
		}
		if (StringUtility.isNullOrWhiteSpace(iconUrl)) {
			throw new IllegalArgumentException("TechInfo iconUrl is null or empty.");
		}
		if (StringUtility.isNullOrWhiteSpace(contentUrlWifi)) {
			throw new IllegalArgumentException("TechInfo contentUrlWifi is null or empty.");
		}
		if (StringUtility.isNullOrWhiteSpace(contentUrl3g)) {
			throw new IllegalArgumentException("TechInfo contentUrl3g is null or empty.");
		}
		mTitle = title;
		mIconUrl = iconUrl;
		mContentUrlWifi = contentUrlWifi;
		mContentUrl3g = contentUrl3g;
	}
	
	public final String getTitle() {
		return mTitle;
	}
	
	public final String getIconUrl() {
		return mIconUrl;
	}

	public final String getContentUrlWifi() {
		return mContentUrlWifi;
	}
	
	public final String getContentUrl3g() {
		return mContentUrl3g;
	}
}
