/*
 * Looks up a bundled XML resource named dev_info and extracts, for one model and destination pair,
 * the selector, zone, network-service and control entries listed under the matching device
 * element. findDeviceDescription resolves the resource ID and hands a parser to the private
 * constructor. The constructor stores the pair and then runs parseXml, which builds its match
 * string from that pair. parseXml walks the events, switches to device mode once a device id
 * matches, and passes each nested start tag to parseDeviceTag, which fills the three lists and the
 * ControlInfo object. If no matching device is found, the lists stay empty and getIsXmlSupport
 * reports false.
 */
package com.obmelio.obmelioRemote.model;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.obmelio.commonLib.android.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 公開定義ファイルの解析結果を保持します。
 */
public final class DeviceDescription {

	/**
	 * Modes for parseXml: IN_TOP_TAG while searching for the matching device element,
	 * IN_DEVICE_TAG while reading its child elements.
	 */
	private final static int IN_TOP_TAG    = 0;
	private final static int IN_DEVICE_TAG = 1;

	/** 機種 */
	private final String  mModel;

	/** 発売地域 */
	private final String  mDestination;

	/** 公開定義ファイルがあるかないか */
	private boolean mIsDevXmlSupport = true;

	/** クラス名 */
	private final String  mClassName = getClass().getSimpleName();

	/* 公開定義ファイルで有効な情報 */

	/** セレクタ */
	private final ArrayList<SelectorInfo>  mSelectorList = new ArrayList<SelectorInfo>();
	/** MAIN/SUB ZONE */
	private final ArrayList<ZoneInfo>      mZoneList = new ArrayList<ZoneInfo>();
	/** NETWORK サービス */
	private final ArrayList<NetServiceInfo>
		mNetServiceList = new ArrayList<NetServiceInfo>();
	/** Control 情報 */
	private final ControlInfo mControlInfo = new ControlInfo();


	/**
	 * 機種に対応した公開定義ファイルの情報を返します。
	 * @param cxt コンテキスト
	 * @param model 機種
	 * @param destination 発売地域
	 * @return 機種に対応する公開定義ファイルの情報。
	 * @throws Resources.NotFoundException dev_info.xml の読み込みエラー。
	 */
	public final static DeviceDescription findDeviceDescription(Context cxt, String model, String destination)
		throws Resources.NotFoundException {

		// 場所 : obmelioRemote/res/xml
		String pkgName = "com.obmelio.obmelioRemote";
		// The package name is fixed, so the lookup always searches this application's own
		// resources, whatever package the Context belongs to.
		Resources  res = cxt.getResources();
		int          id = res.getIdentifier("dev_info", "xml", pkgName);
		// getIdentifier returns 0 when no xml resource named dev_info exists in that package; that
		// case becomes NotFoundException before getXml is reached.
		if (id == 0) {
			throw new Resources.NotFoundException("dev_info not found");
		}
		XmlResourceParser parser = res.getXml(id);
		// The parser is consumed entirely inside the constructor, so the returned object already
		// holds every parsed entry.
		return new DeviceDescription(model, destination, parser);
	}

	/**
	 * 機種に対応した公開定義ファイルの情報を返します。
	 * @param model 機種
	 * @param dest 発売地域
	 * @param parser XML形式の解析器。
	 */
	private DeviceDescription(String model, String dest, XmlResourceParser parser) throws Resources.NotFoundException {

		// Model and destination must be assigned before parseXml runs, because parseXml builds the
		// device id to match from these two fields.
		mModel = model;
		mDestination = dest;

		// 公開定義ファイルの解析
		boolean result = parseXml(parser);
		// A false result means no matching device element was found; the object is still returned,
		// with empty lists, and flagged as unsupported.
		if (!result) {
			// 公開定義ファイルが存在しない。
			mIsDevXmlSupport = false;
		}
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
	 * 公開定義ファイルが存在するかどうかを返します。
	 *
	 * @return true, 存在する。（対応している機種）
	 *         false, 存在しない。（対応していない機種）
	 */
	public final boolean getIsXmlSupport() {
		return mIsDevXmlSupport;
	}

	/**
	 * セレクタ情報リストを返します。
	 * 公開定義ファイルを利用できない場合、要素は1つもありません（not null）。
	 * @return SelectorInfoのリスト。
	 */
	public final ArrayList<SelectorInfo> getSelectorInfo() {
		return mSelectorList;
	}

	/**
	 * ZONE情報リストを返します。
	 * 公開定義ファイルを利用できない場合、要素は1つもありません（not null）。
	 * @return ZoneInfoのリスト。
	 */
	public final ArrayList<ZoneInfo> getZoneInfo() {
		return mZoneList;
	}

	/**
	 * NETWORK サービス情報リストを返します。
	 * 公開定義ファイルを利用できない場合、要素は1つもありません（not null）。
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
	 * 全情報初期化.
	 */
	private final void initAllList() {
		// Resets the three lists when a matching device starts; mControlInfo is not reset here.
		mSelectorList.clear();
		mZoneList.clear();
		mNetServiceList.clear();
	}

	/**
	 * XML形式の情報取得メソッド。
	 *
	 * @param parser XML形式の解析器。
	 * @return 該当機種の定義が見つかった場合 true。
	 */
	private final boolean parseXml(XmlResourceParser parser) {

		boolean result = false;
		int state = IN_TOP_TAG;
		// Match key: model "M1" and destination "EU" give "M1_EU", which is compared with the id
		// attribute without regard to case, so id="m1_eu" also matches.
		String Id = mModel + "_" + mDestination;

		// <device id="機種"> ... </device> を探す。
		// 見つからない場合は false を返す。
		try {
			// The loop starts from the parser's current event rather than rewinding, and ends at
			// END_DOCUMENT or at the closing device tag after a match.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

				if (eventType == XmlPullParser.START_TAG) {
					switch (state) {
					case IN_TOP_TAG:
						{
							// While searching, only device elements are examined; every other
							// start tag at this stage is skipped.
							if (parser.getName().equals("device") ) {
								// <device id="機種名称">...</device>の検索
								if (state == IN_DEVICE_TAG) {
									return true;
								}
								// Only the first id attribute is checked: the inner break leaves
								// the attribute loop whether or not it matched, and a device with
								// a different id is passed over so the search goes on.
								int andNum = parser.getAttributeCount();
								for (int index = 0; index < andNum; index++) {
									String attrName = parser.getAttributeName(index);
									if (attrName.equals("id")) {
										String value = parser.getAttributeValue(index);
										// 該当している機種名称が見つかる。
										if (value.equalsIgnoreCase(Id)) {
											// 全情報初期化
											result = true;
											initAllList();
											// From here on, every start tag, nested ones included,
											// goes to parseDeviceTag until a closing device tag is
											// seen; the matching device tag itself is not passed
											// there.
											state = IN_DEVICE_TAG;
										}
										break;
									}
								}
							}
						}
						break;

						// <device> ... </device> 内の各エレメントを拾う。
					case IN_DEVICE_TAG:
						// 各情報の取得
						parseDeviceTag(parser);
						break;

					default:
						// do nothing.
						break;
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// The first closing device tag seen in device mode ends the walk, so later
					// device elements in the resource are never read.
					if ((state == IN_DEVICE_TAG) && (parser.getName().equals("device"))) {
						// </device> を見つけ処理を終える。
						result = true;
						break;
					}
				}
			}
		} catch (XmlPullParserException e) {
			// Parse and I/O errors are logged and swallowed; if the match had already been found,
			// result stays true and the entries read so far are kept.
			Logger.v(mClassName, e);
		} catch (IOException e) {
			Logger.v(mClassName, e);
		}

		if (result) {
			return true;
		}

		return false;
	}

	/**
	 * <device> ... </device> の間にある各情報を取得する。
	 * @param parser XML 形式の解析器。
	 */
	private void parseDeviceTag(XmlResourceParser parser) {

		// <device> ... </device> の間にある各情報のタグ解析
		String key = parser.getName();

		// Each recognised child element adds at most one entry; tag names outside these four fall
		// through every branch and are ignored.
		if (key.equals("netService")) {
			String  id = null;
			String name = null;
			int andNum = parser.getAttributeCount();
			for (int index = 0; index < andNum; index++) {
				String attrName = parser.getAttributeName(index);
				if (attrName.equals("id")) {
					id = parser.getAttributeValue(index);
				} else if (attrName.equals("name")) {
					name = parser.getAttributeValue(index);
				}
			}

			// NULLカラム無しの場合のみ、リストに加える。
			if ( (id != null) && (name != null) ) {
				// A netService entry missing id or name is dropped without any log message.
				mNetServiceList.add(new NetServiceInfo(id, name));
			}
		} else if (key.equals("selector")) {
			String        id = null;
			String      name = null;
			String      zone = null;
			String visibility = null;
			String    iconId = null;

			int andNum = parser.getAttributeCount();
			for (int index = 0; index < andNum; index++) {
				String attrName = parser.getAttributeName(index);
				if (attrName.equals("id")) {
					id = parser.getAttributeValue(index);
				} else if (attrName.equals("name")) {
					// Only the selector name is trimmed; every other attribute value is stored
					// exactly as written.
					name = parser.getAttributeValue(index).trim();
				} else if (attrName.equals("zone")) {
					zone = parser.getAttributeValue(index);
				} else if (attrName.equals("visibility")) {
					visibility = parser.getAttributeValue(index);
				} else if (attrName.equals("iconId")) {
					iconId = parser.getAttributeValue(index);
				}
			}

			// NULLカラム無しの場合のみ、リストに加える。
			if ( (id != null) && (name != null) && (zone != null) ) {
				// visibility and iconId are optional and may reach SelectorInfo as null.
				mSelectorList.add(new SelectorInfo(id, name, zone, visibility, iconId));
			}
		} else if (key.equals("zone") ) {
			String      id = null;
			String    name = null;
			String  volMax = null;
			String volStep = null;
			boolean   tone = false;
			boolean balance = false;

			int andNum = parser.getAttributeCount();
			for (int index = 0; index < andNum; index++) {
				String attrName = parser.getAttributeName(index);
				if (attrName.equals("id")) {
					id = parser.getAttributeValue(index);
				} else if (attrName.equals("name")) {
					name = parser.getAttributeValue(index);
				} else if (attrName.equals("volMax")) {
					volMax = parser.getAttributeValue(index);
				} else if (attrName.equals("volStep")) {
					volStep = parser.getAttributeValue(index);
				} else if (attrName.equals("tone")) {
					String value = parser.getAttributeValue(index);
					// tone and balance are true only for the exact value "1"; any other value, or
					// a missing attribute, leaves them false.
					tone  = ("1".equals(value));
				} else if (attrName.equals("balance")) {
					String value = parser.getAttributeValue(index);
					balance = ("1".equals(value));
				}
			}

			// NULLカラム無しの場合のみ、リストに加える。
			if ( (id != null) && (name != null) ) {
				// volMax and volStep are optional strings and may reach ZoneInfo as null.
				mZoneList.add(new ZoneInfo(id, name, volMax, volStep, tone, balance));
			}
		}	else if (key.equals("control")) {
			String  id = null;
			String value = null;
			String  max = null;
			String  min = null;
			String step = null;

			// 属性数により Control 情報の種類を判別する。
			int andNum = parser.getAttributeCount();
			// The variant is chosen by attribute count alone: 4 means id/min/max/step, 3 means
			// id/max/step, and 2 means id/value. Any other count is ignored, and so is a tag with
			// the right count whose names differ, because a required value then stays null.
			switch (andNum) {
			case 4: // id, min, max, step なるControl情報。
				for (int index = 0; index < andNum; index++) {
					String attrName = parser.getAttributeName(index);
					if (attrName.equals("id")) {
						id = parser.getAttributeValue(index);
					} else if (attrName.equals("min")) {
						min = parser.getAttributeValue(index);
					} else if (attrName.equals("max")) {
						max = parser.getAttributeValue(index);
					} else if (attrName.equals("step")) {
						step = parser.getAttributeValue(index);
						// Reading stops at step, so a required attribute written after step stays
						// null and the control is skipped.
						break;
					}
				}

				// カラムはNUll値が存在しないことが正しい。
				if ( (id != null) && (min != null) && (max != null) && (step != null) ) {
					mControlInfo.setControl(id, min, max, step);
				}
				break;

			case 3: // id, max, step なるControl情報
				for (int index = 0; index < andNum; index++) {
					String attrName = parser.getAttributeName(index);
					if (attrName.equals("id")) {
						id = parser.getAttributeValue(index);
					} else if (attrName.equals("max")) {
						max = parser.getAttributeValue(index);
					} else if (attrName.equals("step")) {
						step = parser.getAttributeValue(index);
						// As in the four-attribute case, id and max must come before step to be
						// read.
						break;
					}
				}
				// カラムはNUll値が存在しないことが正しい。
				if ( (id != null) && (max != null) && (step != null) ) {
					mControlInfo.setControl(id, max, step);
				}
				break;

			case 2: // id, value なるControl情報
				for (int index = 0; index < andNum; index++) {
					String attrName = parser.getAttributeName(index);
					if (attrName.equals("id")) {
						id = parser.getAttributeValue(index);
					} else if (attrName.equals("value")) {
						value = parser.getAttributeValue(index);
						// Reading stops at value, so id must come before it; with id after value,
						// the control is skipped.
						break;
					}
				}
				// カラムはNUll値が存在しないことが正しい。
				if ( (id != null) && (value != null) ) {
					mControlInfo.setControl(id, value);
				}
				break;

			default:
				// 変なノード数。
				break;
			}
		}
	}

}
