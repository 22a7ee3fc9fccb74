/*
 * Parses a received NetList string into a NetListInfo and hands it to NetListInfoCache. The
 * constructor reads fixed-position header fields, runs the rest through the SAX parser, and keeps
 * the result only when its XML status is "ok". setToCache then stores the page under a key and
 * resets both the page and the sequence number, so getPage and getSeqNo return null afterwards.
 */
package com.obmelio.obmelioRemote.common;

import android.content.Context;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.model.NetListInfo;
import com.obmelio.obmelioRemote.web.xml.NetListXmlSaxParser;

/**
 * NetListのXMLデータを解析して保持する
 *
 */
public final class PageMaker {

	private NetListInfo mItems = null;
	private String mSeqNo = null;

	public PageMaker(){}

	/**
	 * XMLデータをNetListInfoに入れる
	 *
	 */
	public PageMaker(String str, Context currentContext) {

		try{



			// Header layout by character index: index 0 is skipped, 1 to 4 is the sequence number,
			// 5 the status, 6 the UI type, 7 to 8 are skipped, and the XML starts at index 9. A
			// string shorter than nine characters throws and ends in the catch block with no page.
			str.substring(0,1);

			String SeqNum = str.substring(1,5);
			String Status = str.substring(5,6);
			String UiType = str.substring(6,7);
			str.substring(7,9);

			String XMLData = str.substring(9,str.length());

			NetListXmlSaxParser saxparser = new NetListXmlSaxParser();
			saxparser.parseSax(XMLData, "UTF-8");
			mItems = saxparser.getContext();

			if(mItems != null){
				// When the status is not "ok", mSeqNo also stays null, because it is set only in
				// this branch.
				if (mItems.getXmlStatus().equalsIgnoreCase("ok")){

					mItems.SetSeqNo(SeqNum);
					mSeqNo = SeqNum;
					mItems.SetStatus(Status);
					mItems.SetUiType(UiType);
				}else{
					Logger.w("PageMaker", "PageMaker() status NG,Error Code:" + mItems.getXmlErrorCode() + ",Error Message:" + mItems.getXmlErrorMessage());
					mItems = null;
				}
			}else{
				mItems = null;
			}


		}catch(Exception e){
			// Any failure, whether a short string or a parser exception, leaves mItems null, so
			// setToCache refuses to cache.
			mItems = null;
			e.printStackTrace();
			Logger.e("PageMaker", "PageMaker() parse error");
		}


	}

	public final void setToCache(String key){
		// Returns early when either the key or the items are null; only a valid page goes on to
		// the cache.
		if (key == null || mItems == null) {
			Logger.e("PageMaker", "setToCache() parse or key value error");
			return ;
		}

		NetListInfoCache.setItem(key, mItems);
		mItems = null;
		mSeqNo = null;

	}

	public final String getSeqNo(){
		return mSeqNo;
	}

	public final NetListInfo getPage(){
		return mItems;
	}

}
