/*
 * Parses a network-list XML reply with SAX into a single NetListInfo. parseSax resets the
 * per-parse state and runs a handler that acts as a state machine driven by mStatus. The status
 * attribute of the response element switches it to ok or fail. In ok it gathers paging attributes
 * and one NetItemInfo per item element; in fail it records the error code and message. When the
 * response element closes, the handler builds mResult from the collected fields, and getContext
 * reads it afterwards.
 */
package com.obmelio.obmelioRemote.web.xml;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.common.MakeListItem;
import com.obmelio.obmelioRemote.model.NetItemInfo;
import com.obmelio.obmelioRemote.model.NetListInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLファイルをSAX解析し ネットリスト情報を保持するクラス
 */
public final class NetListXmlSaxParser
{
	private static final String X_ELM_RESPONSE = "response";
	private static final String X_ELM_ITEMS    = "items";
	private static final String X_ELM_ITEM     = "item";
	private static final String X_ELM_ERROR    = "error";
	private static final String KEY_STATUS     = "status";
	private static final String KEY_OFFSET     = "offset";
	private static final String KEY_TOTAL      = "totalitems";
	private static final String KEY_ICON_TYPE  = "icontype";
	private static final String KEY_TITLE      = "title";
	private static final String KEY_ICON_ID    = "iconid";
	private static final String KEY_CODE       = "code";
	private static final String KEY_MESSAGE    = "message";
	

	/**
	 * Assigned only when a response element closes, and never cleared by parseSax, so after a
	 * parse that never closes a response it still holds the previous result.
	 */
	private NetListInfo           mResult = null;

	/**
	 * These values are compared with the status attribute text; an attribute value outside this
	 * set leaves the handler in none of the three branches.
	 */
	public final String STS_OK   = "ok";
	public final String STS_FAIL = "fail";
	public final String STS_INIT = "init";

	/**
	 * Starts at init; the first response element's status attribute replaces it, and endDocument
	 * sets it back to init.
	 */
	private String mStatus = STS_INIT;
	private ArrayList <NetItemInfo>  mNetList;
	private String mOffset = null;
	private String mTotalOffset = null;
	/**
	 * Counts item elements seen during the current parse and becomes the length passed to
	 * NetListInfo.
	 */
	private int mLength=0;
	private String mCode= null;
	private String mMessage = null;


	public NetListXmlSaxParser()
	{
		mNetList = new ArrayList<NetItemInfo>();
	}

	/**
	 * Returns null until a parse has completed a response element with status ok or fail.
	 */
	public final NetListInfo getContext() {
		return mResult;
	}

	/**
	 * The string is encoded with the given charset and parsed from memory. Parser setup, SAX and
	 * IO exceptions (including an unknown charset) are printed and swallowed, so callers must
	 * check getContext rather than rely on a throw.
	 */
	public void parseSax(String xml,String encode) throws Exception {

		SAXParserFactory sf = SAXParserFactory.newInstance();
		// Namespace awareness is needed because the handler matches on localName, which may be
		// empty otherwise.
		sf.setNamespaceAware(true);

		// 外部エンティティを読み込まない(未対応のパーサでは無視)
		try {
			sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}

		// Resets the status and starts a new item list. mOffset, mCode and mMessage carry over
		// from earlier parses on the same instance.
		mStatus = STS_INIT;
		mNetList = new ArrayList<NetItemInfo>();
		mLength = 0;

		try {
			SAXParser parser = sf.newSAXParser();
			SaxHandler handler = new SaxHandler();
			parser.parse(new ByteArrayInputStream(xml.getBytes(encode)), handler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * xml SAX独自のハンドラ
	 */
	private class SaxHandler extends DefaultHandler {
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName,
		                         String qName, Attributes attributes) throws SAXException {
			// In init, only a response element's status attribute is read. For example,
			// status="ok" sends later items and item elements to the ok branch. A response with no
			// status keeps init, so nothing else is collected.
			super.startElement(uri, localName, qName, attributes);
			if(mStatus.equals(STS_INIT)==true) {
				if(localName.equals(X_ELM_RESPONSE)==true){
					for(int index = 0; index < attributes.getLength(); index++){
						if(attributes.getLocalName(index).equals(KEY_STATUS)==true){
							mStatus = attributes.getValue(index);
						}
					}
				}
			} else if(mStatus.equals(STS_OK)==true) {
				// The offset and totalitems strings are stored as given, without checking that
				// they are numbers.
				if(localName.equals(X_ELM_ITEMS)==true){
					for(int index = 0; index < attributes.getLength(); index++){
						if(attributes.getLocalName(index).equals(KEY_OFFSET)==true){
							mOffset = attributes.getValue(index);
						}
						if(attributes.getLocalName(index).equals(KEY_TOTAL)==true){
							mTotalOffset = attributes.getValue(index);
						}
					}
				} else if(localName.equals(X_ELM_ITEM)==true) {
					// The count goes up before the null check, so it counts item elements even
					// when an entry is not added to the list.
					mLength=mLength+1;
			 		MakeListItem listitem = new MakeListItem();
					String IconType="";
					String Title="";
					String newIconId="";
					for(int index = 0; index < attributes.getLength(); index++){
						if(attributes.getLocalName(index).equals(KEY_ICON_TYPE)==true){
							IconType=attributes.getValue(index);
						}
						if(attributes.getLocalName(index).equals(KEY_TITLE)==true){
							Title=attributes.getValue(index);
						}
						if(attributes.getLocalName(index).equals(KEY_ICON_ID)==true){
							newIconId=attributes.getValue(index);
						}
					}
					// MakeListItem splits the title text into title, artist and album, and those
					// three parts go into the NetItemInfo.
					if(IconType != null && Title != null){
						listitem.extractListData(Title);
						Title = listitem.getListTitle();
						String Artist = listitem.getListArtist();
						String Album = listitem.getListAlbum();
						int IconId = 0;
						// 機種タイプによりアイコンIDの判定方法を切替
						if (App.booMachineType) {
							IconId = listitem.setIconIDList(newIconId);
						} else {
							IconId = listitem.setIconList(IconType);
						}
						mNetList.add(new NetItemInfo(IconType,Title,IconId,Artist, Album));
					} else {
						Logger.w("NetListXmlSaxParser", "startElement():Icon or Title value NULL");
					}
				}
			} else if(mStatus.equals(STS_FAIL)==true) {
				// Only the error element is read while in fail; other elements are ignored.
				if(localName.equals(X_ELM_ERROR)==true){
					for(int index = 0; index < attributes.getLength(); index++){
						if(attributes.getLocalName(index).equals(KEY_CODE)==true){
							mCode = attributes.getValue(index);
						}
						if(attributes.getLocalName(index).equals(KEY_MESSAGE)==true){
							mMessage = attributes.getValue(index);
						}
					}
				}
			} else {
					Logger.w("NetListXmlSaxParser", "startElement():parse errror");
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
		    throws SAXException {
			super.endElement(uri, localName, qName);
			// The result is built only when the response element closes, from whatever the earlier
			// start events gathered; any status other than ok or fail yields null.
			if(localName.equals(X_ELM_RESPONSE)==true){
				if(mStatus.equals(STS_OK)) {
					mResult = new NetListInfo(mStatus,mOffset,mTotalOffset,mLength,mNetList);
				} else if(mStatus.equals(STS_FAIL)) {
					mResult = new NetListInfo(mStatus,mCode,mMessage);
				} else {
					mResult = null;
					Logger.w("NetListXmlSaxParser", "endElement():NetListInfo create errror");
				}
			}
		}

		@Override
		public void endDocument() throws SAXException {
			// Resetting here as well as in parseSax means the state machine starts at init even if
			// the handler sees another document.
			mStatus = STS_INIT;
			mLength=0;
			super.endDocument();
		}
	}
}
