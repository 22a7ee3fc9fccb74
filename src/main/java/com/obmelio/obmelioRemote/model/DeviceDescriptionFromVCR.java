/*
 * Parses a device description given as an XML string into model metadata, selector, zone,
 * network-service and preset lists, and a ControlInfo object. The constructor clears the lists and
 * runs parseXML, which handles start tags anywhere in the document and matches names without
 * regard to case. Metadata tags are read with nextText. The NetService, Selector, Zone, Control
 * and preset tags go through parseDeviceTag, which hands each one to its own parser. No device id
 * is matched, so every qualifying tag in the string contributes, and a parse error only ends the
 * walk early.
 */
package com.obmelio.obmelioRemote.model;

import android.util.Xml;

import com.obmelio.commonLib.android.log.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 機器から取得した定義XMLの解析結果を保持します。
 */
public final class DeviceDescriptionFromVCR {

	/** クラス名 */
	private final String  mClassName = getClass().getSimpleName();

	/** 機種ID */
	private String mDeviceID = "";

	/** ブランド */
	private String mBrand = "";

	/** カテゴリ */
	private String mCategory = "";

	/** 機種年度 */
	private String mYear = "";

	/** 機種名 */
	private String mModel = "";

	/** 発売地域 */
	private String mDestination = "";

	/** ファームウェアのバージョン情報 */
	private String mFirmwareVersion = "";


	/* 定義XMLで有効な情報 */

	/** セレクタ */
	private final ArrayList<SelectorInfo>  mSelectorList = new ArrayList<SelectorInfo>();
	/** MAIN/SUB ZONE */
	private final ArrayList<ZoneInfo>      mZoneList = new ArrayList<ZoneInfo>();
	/** NETWORK サービス */
	private final ArrayList<NetServiceInfo>
		mNetServiceList = new ArrayList<NetServiceInfo>();
	/** ラジオプリセット情報 */
	private final ArrayList<PresetInfo> mPresetList = new ArrayList<PresetInfo>();
	/** Control 情報 */
	private final ControlInfo mControlInfo = new ControlInfo();


	/**
	 * コンストラクタ
	 * @param xml 解析するXMLデータ本体
	 */
	public DeviceDescriptionFromVCR(String xml) {
		// 全情報初期化
		initAllList();

		// XML解析
		parseXML(xml);
	}


	/**
	 * 全情報初期化.
	 */
	private final void initAllList() {
		// Clears the four entry lists; mControlInfo and the metadata strings are not reset here.
		mSelectorList.clear();
		mZoneList.clear();
		mNetServiceList.clear();
		mPresetList.clear();
	}


	/**
	 * XMLの解析処理
	 *
	 * @param data 解析するXML文字列。
	 */
	private final boolean parseXML(String data) {
		// A new pull parser from android.util.Xml reads the string; its first event is
		// START_DOCUMENT, and the loop moves past it.
		XmlPullParser XPPser = Xml.newPullParser();
		try {
			XPPser.setInput(new StringReader(data));
			// Nesting is not tracked, so a Zone or Control tag is parsed wherever it appears,
			// inside or outside the device element.
			for (int event = XPPser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = XPPser.next()) {
				// 開始タグのみ処理する
				if (event == XmlPullParser.START_TAG) {
					String key = XPPser.getName();
					// Only the first id attribute of a device tag is read, and a later device tag
					// overwrites mDeviceID.
					if (key.equalsIgnoreCase("device")) {
						int andNum = XPPser.getAttributeCount();
						for (int index = 0; index < andNum; index++) {
							String attrName = XPPser.getAttributeName(index);
							// 機種IDの属性が見つかる。
							if (attrName.equalsIgnoreCase("id")) {
								mDeviceID = XPPser.getAttributeValue(index);
								break;
							}
						}

					} else if (key.equalsIgnoreCase("Brand")) {
						// nextText returns the element's text and moves to its end tag; if the
						// element contains a child element it throws XmlPullParserException, which
						// ends the whole walk.
						mBrand = XPPser.nextText();

					} else if (key.equalsIgnoreCase("Category")) {
						// The category text is also stored in mControlInfo under the key CATEGORY.
						mCategory = XPPser.nextText();
						// 機種カテゴリをControlInfoに登録する。
						mControlInfo.setControl("CATEGORY", mCategory);

					} else if (key.equalsIgnoreCase("Year")) {
						// The year text is also stored in mControlInfo under the key MODEL_TYPE.
						mYear = XPPser.nextText();
						// 機種年度をControlInfoに登録する。
						mControlInfo.setControl("MODEL_TYPE", mYear);

					} else if (key.equalsIgnoreCase("Model")) {
						mModel = XPPser.nextText();

					} else if (key.equalsIgnoreCase("Destination")) {
						mDestination = XPPser.nextText();

					} else if (key.equalsIgnoreCase("FirmwareVersion")) {
						mFirmwareVersion = XPPser.nextText();

					} else if (key.equalsIgnoreCase("NetService")
							|| key.equalsIgnoreCase("Selector")
							|| key.equalsIgnoreCase("Zone")
							|| key.equalsIgnoreCase("Control")
							|| key.equalsIgnoreCase("preset")) {
						// These five names are dispatched again inside parseDeviceTag, which picks
						// the matching per-tag parser.
						parseDeviceTag(XPPser);
					}
				}
			}
		} catch (XmlPullParserException e) {
			// Errors are logged and swallowed; fields and lists keep whatever was parsed before
			// the failure, and tags after that point are never read.
			Logger.v(mClassName, e);
		} catch (IOException e) {
			Logger.v(mClassName, e);
		}
		// The result is always true, and the constructor ignores it.
		return true;
	}


	/**
	 * NetServiceの解析処理
	 *  ・NETWORK サービス情報を取得
	 */
	private void NetServiceParser(XmlPullParser parser) {
		String  id = null;
		String  value = null;
		String name = null;
		String account = null;
		String password = null;
		// Attribute names match without regard to case; a repeated attribute overwrites the
		// earlier value.
		int andNum = parser.getAttributeCount();
		for (int index = 0; index < andNum; index++) {
			String attrName = parser.getAttributeName(index);
			if (attrName.equalsIgnoreCase("id")) {
				id = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("value")) {
				value = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("name")) {
				name = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("account")) {
				account = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("password")) {
				password = parser.getAttributeValue(index);
			}
		}

		// NULLカラム無しの場合のみ、リストに加える。
		if ((id != null) && (name != null)) {
			// 有効なサービスのみリストに加える
			if ("1".equals(value)) {
				// A service is added only with id, name and a value of exactly "1"; account and
				// password are optional and may be null.
				mNetServiceList.add(new NetServiceInfo(id, name, account, password));
			}
		}
		return;
	}


	/**
	 * Selectorの解析処理
	 *  ・セレクタボタンの表現に必要なデータを取得
	 */
	private void SelectorParser(XmlPullParser parser) {
		String  id = null;
		String  value = null;
		String name = null;
		String zone = null;
		String iconId = null;
		int andNum = parser.getAttributeCount();
		for (int index = 0; index < andNum; index++) {
			String attrName = parser.getAttributeName(index);
			if (attrName.equalsIgnoreCase("id")) {
				id = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("value")) {
				value = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("name")) {
				name = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("zone")) {
				zone = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("iconid")) {
				iconId = parser.getAttributeValue(index);
			}
		}
		// NULLカラム無しの場合のみ、リストに加える。
		if ( (id != null) && ("1".equals(value)) && (name != null) && (zone != null) ) {
			// A selector needs id, name, zone and a value of exactly "1"; iconId may be null.
			mSelectorList.add(new SelectorInfo(id, name, zone, zone, iconId));
		}
		return;
	}


	/**
	 * Zoneの解析処理
	 *  ・ゾーン表現に必要なデータと、実際の表現で使う文字列を取得
	 */
	private void ZoneParser(XmlPullParser parser) {
		String  id = null;
		String value = null;
		String name = null;
		String volmax = null;
		String volstep = null;
		int andNum = parser.getAttributeCount();
		for (int index = 0; index < andNum; index++) {
			String attrName = parser.getAttributeName(index);
			if (attrName.equalsIgnoreCase("id")) {
				id = parser.getAttributeValue(index);
			} else  if (attrName.equalsIgnoreCase("value")) {
				value = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("name")) {
				name = parser.getAttributeValue(index);
			}  else if (attrName.equalsIgnoreCase("volmax")) {
				volmax = parser.getAttributeValue(index);
			}  else if (attrName.equalsIgnoreCase("volstep")) {
				volstep = parser.getAttributeValue(index);
			}
		}

		// カラムはNUll値が存在しないことが正しい。
		if ((id != null) && (name != null)) {
			// 有効なゾーンのみリストに加える
			if ("1".equals(value)) {
				// Only zones with value "1" are kept, so the value passed to ZoneInfo is always
				// "1"; volmax and volstep may be null.
				mZoneList.add(new ZoneInfo(id, name, value, volmax, volstep));
			}
		}
		return;
	}


	/**
	 * Controlの解析処理
	 *  ・コントロール情報を取得
	 */
	private void ControlParser(XmlPullParser parser) {
		String  id = null;
		String value = null;
		String code = null;
		String position = null;
		String zone = null;
		String min = null;
		String max = null;
		String step = null;

		// 属性数により Control 情報の種類を判別する。
		int andNum = parser.getAttributeCount();
		// The variant is chosen by attribute count: 2 means id/value, 4 means
		// id/value/code/position, and 6 means id/value/zone/min/max/step. Any other count is
		// ignored.
		switch (andNum) {
		case 2: // idとvalueが存在する情報
			for (int index = 0; index < andNum; index++) {
				String attrName = parser.getAttributeName(index);
				if (attrName.equalsIgnoreCase("id")) {
					id = parser.getAttributeValue(index);
				} else if (attrName.equalsIgnoreCase("value")) {
					value = parser.getAttributeValue(index);
					// Reading stops at value, so id must come before it for a two-attribute
					// control to be stored.
					break;
				}
			}
			// カラムはNUll値が存在しないことが正しい。
			if ( (id != null) && (value != null) ) {
				mControlInfo.setControl(id, value, 2013);
			}
			break;

		case 4: // valueとcodeとposition、idが存在する情報
			for (int index = 0; index < andNum; index++) {
				String attrName = parser.getAttributeName(index);
				if (attrName.equalsIgnoreCase("id")) {
					id = parser.getAttributeValue(index);
				} else if (attrName.equalsIgnoreCase("value")) {
					value = parser.getAttributeValue(index);
				} else if (attrName.equalsIgnoreCase("code")) {
					code = parser.getAttributeValue(index);
				} else if (attrName.equalsIgnoreCase("position")) {
					position = parser.getAttributeValue(index);
					// Reading stops at position, so a required attribute written after it stays
					// null and the control is skipped.
					break;
				}
			}
			// カラムはNUll値が存在しないことが正しい。
			if ( (id != null) && (value != null) && (code != null) && (position != null)) {
				mControlInfo.setControl(id, value, code, position, 2013);
			}
			break;

		case 6: // valueとzoneとmin、max、step、idが存在する情報
			// The six-attribute form reads every attribute with no early exit, so order does not
			// matter here.
			for (int index = 0; index < andNum; index++) {
				String attrName = parser.getAttributeName(index);
				if (attrName.equalsIgnoreCase("id")) {
					id = parser.getAttributeValue(index);
				} else if (attrName.equalsIgnoreCase("value")) {
					value = parser.getAttributeValue(index);
				} else if (attrName.equalsIgnoreCase("zone")) {
					zone = parser.getAttributeValue(index);
				} else if (attrName.equalsIgnoreCase("min")) {
					min = parser.getAttributeValue(index);
				} else if (attrName.equalsIgnoreCase("max")) {
					max = parser.getAttributeValue(index);
				} else if (attrName.equalsIgnoreCase("step")) {
					step = parser.getAttributeValue(index);
				}
			}

			// カラムはNUll値が存在しないことが正しい。
			if ( (id != null) && (value != null) && (zone != null) && (min != null) && (max != null) && (step != null)) {
				mControlInfo.setControl(id, value, zone, min, max, step);
			}
			break;
		default:
			// 変なノード数。
			break;
		}


		return;
	}


	/**
	 * preset情報の解析処理
	 *  ・ラジオプリセット情報を取得
	 */
	private void PresetParser(XmlPullParser parser) {
		String  id = null;
		String  band = null;
		String  freq = null;
		String  name = null;

		int andNum = parser.getAttributeCount();
		for (int index = 0; index < andNum; index++) {
			String attrName = parser.getAttributeName(index);
			if (attrName.equalsIgnoreCase("id")) {
				id = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("band")) {
				band = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("freq")) {
				freq = parser.getAttributeValue(index);
			} else if (attrName.equalsIgnoreCase("name")) {
				name = parser.getAttributeValue(index);
			}
		}

		// idとfreqが揃っている場合のみ、リストに加える。
		if ((id != null) && (freq != null)) {
			// A preset needs id and freq; band and name are optional and may be null.
			mPresetList.add(new PresetInfo(id, band, freq, name));
		}
		return;
	}


	/**
	 * <device> ... </device> の間にある各情報を取得する。
	 * @param parser XML 形式の解析器。
	 */
	private void parseDeviceTag(XmlPullParser parser) {

		// Names match without regard to case; since parseXML calls this only for these five tags,
		// the final fall-through does nothing.
		String tagName = parser.getName();
		if (tagName.equalsIgnoreCase("NetService")) {
			NetServiceParser(parser);
		} else if (tagName.equalsIgnoreCase("Selector")) {
			SelectorParser(parser);
		} else if (tagName.equalsIgnoreCase("Zone")) {
			ZoneParser(parser);
		} else if (tagName.equalsIgnoreCase("Control")) {
			ControlParser(parser);
		} else if (tagName.equalsIgnoreCase("preset")) {
			PresetParser(parser);
		}
		return;
	}


	/**
	 * 機種IDを返します。
	 * @return 機種ID。
	 */
	public final String getDeviceID() {
		// The metadata getters return an empty string when their tag was absent or parsing stopped
		// before it, because each field starts as "".
		return mDeviceID;
	}

	/**
	 * ブランドを返します。
	 * @return ブランド。
	 */
	public final String getBand() {
		return mBrand;
	}

	/**
	 * 機種カテゴリを返します。
	 * @return 機種カテゴリ
	 */
	public final String getCategory() {
		return mCategory;
	}

	/**
	 * 機種年度を返します。
	 * @return 機種年度
	 */
	public final String getYear() {
		return mYear;
	}

	/**
	 * 機種を返します。
	 * @return 機種。
	 */
	public final String getModel() {
		return mModel;
	}

	/**
	 * 発売地域を返します。
	 * @return 発売地域。
	 */
	public final String getDestination() {
		return mDestination;
	}

	/**
	 * ファームウェアのバージョン情報を返します。
	 * @return ファームウェアのバージョン情報。
	 */
	public final String getFirmwareVersion() {
		return mFirmwareVersion;
	}

	/**
	 * セレクタ情報リストを返します。
	 * 有効な情報がない場合、要素は1つもありません（not null）。
	 * @return SelectorInfoのリスト。
	 */
	public final ArrayList<SelectorInfo> getSelectorInfo() {
		// The list field itself is returned, so changes made by a caller are seen by this object
		// and by later callers.
		return mSelectorList;
	}

	/**
	 * ZONE情報リストを返します。
	 * 有効な情報がない場合、要素は1つもありません（not null）。
	 * @return ZoneInfoのリスト。
	 */
	public final ArrayList<ZoneInfo> getZoneInfo() {
		return mZoneList;
	}

	/**
	 * NETWORK サービス情報リストを返します。
	 * 有効な情報がない場合、要素は1つもありません（not null）。
	 * @return NetServiceInfoのリスト。
	 */
	public final ArrayList<NetServiceInfo> getNetServiceInfo() {
		return mNetServiceList;
	}

	/**
	 * Control情報を返します（not null）。
	 * @return ControlInfoオブジェクト。
	 */
	public final ControlInfo getControlInfo() {
		return mControlInfo;
	}

	/**
	 * プリセット情報リストを返します。
	 * 有効な情報がない場合、要素は1つもありません（not null）。
	 * @return PresetInfoのリスト。
	 */
	public final ArrayList<PresetInfo> getPresetInfo() {
		return mPresetList;
	}

}
