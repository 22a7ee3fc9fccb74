/*
 * Immutable holder for one network list entry, set once by its constructor.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.obmelioRemote.R;

public final class NetItemInfo {
	private String mIconType = "";
	private String mTitle = "";
	private int mIconID = R.drawable.ic_app;
	private String mArtist = "";
	private String mAlbum = "";
	
	/**
	 * Field defaults are always overwritten here, so a null argument stays null instead of
	 * becoming the empty string or the default icon.
	 */
	public NetItemInfo(String icontype, String title, int iconid, String artist, String album){
		mIconType = icontype;
		mTitle = title;
		mIconID = iconid;
		mArtist = artist; 
		mAlbum = album;
	}
	
	public final String getIconType(){
		return mIconType;
	}
	
	public final String getTitle(){
		return mTitle;
	}
	
	public final int getIconID(){
		return mIconID;
	}
	
	public final String getArtist() {
		return mArtist;
	}

	public final String getAlbum() {
		return mAlbum;
	}
}
