/*
 * Splits a track detail string into title, artist and album, and maps short icon codes to drawable
 * ids. extractListData must run before the getters, which return what it stored and are empty
 * strings until then. The two icon methods are independent linear lookups over parallel arrays in
 * IConst.
 */
package com.obmelio.obmelioRemote.common;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.R;

public class MakeListItem
{
	private String mListTitle = "";
	private String mListArtist = "";
	private String mListAlbum = "";
	
	public void extractListData(String aDetail){
		
		String title = aDetail;
		String artist = "";
		String album = "";
		try
		{
			int currentPos = 0;
			int extractTarget = 0;
			int startPos = currentPos;
			// fields are separated by " <separator char> "; the separator starts with UTF-8 lead byte 0xe3 or 0xc2
			while((currentPos + 2 < aDetail.length()) && (extractTarget < 3)){
				if(aDetail.substring(currentPos, currentPos + 1).equals(" ")){
					currentPos++;
					byte[] buf = aDetail.substring(currentPos, currentPos + 1).getBytes("UTF-8");
					if((buf[0] == (byte) 0xe3 || buf[0] == (byte) 0xc2)){
						currentPos++;
						if(aDetail.substring(currentPos, currentPos + 1).equals(" ")){
							// Example: for "T · R · L" (the middle dot's UTF-8 lead byte is 0xc2),
							// the first match sets title "T" and artist "R · L", and the second
							// narrows artist to "R" and sets album "L". Text with no separator
							// stays whole in title.
							if(extractTarget == 0)
							{
								// currentPos sits on the trailing space here, so currentPos - 2 is
								// the leading space that ends the field.
								title = aDetail.substring(startPos, currentPos - 2);
								artist = aDetail.substring(currentPos + 1, aDetail.length());
							}
							else if(extractTarget == 1)
							{
								artist = aDetail.substring(startPos, currentPos - 2);
								album = aDetail.substring(currentPos + 1, aDetail.length());
							}
							startPos = currentPos + 1;
							extractTarget++;
						}
					}
				}
				currentPos++;
			}
		}
		catch (Exception e){
			e.printStackTrace();
			Logger.e("MakeListItem", "extractionListData()");
		}
		mListTitle = title;
		mListArtist = artist;
		mListAlbum = album;
	}
	
	public int setIconList(String icon)
	{
		try
		{
			for(int i = 0 ; i < IConst.sIconListIDString.length ; i++){

				// The match is exact and case-sensitive, so "a" and "A" give different icons; a
				// null code throws inside the try and falls back to ic_app.
				if(icon.equals( IConst.sIconListIDString[i]))
					return IConst.sIconListIDInt[i];
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("MakeListItem", "setIconList()");
		}
		
		return R.drawable.ic_app;
	}
	
	public int setIconIDList(String icon)
	{
		try
		{
			for(int i = 0 ; i < IConst.sNewIconListIDString.length ; i++){
				if(icon.equals( IConst.sNewIconListIDString[i]))
					return IConst.sNewIconListIDInt[i];
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("MakeListItem", "setIconList()");
		}
		
		return R.drawable.ic_app;
	}
	
	public final String getListTitle(){
		return mListTitle;
	}
	
	public final String getListArtist(){
		return mListArtist;
	}
	
	public final String getListAlbum(){
		return mListAlbum;
	}
	

}
