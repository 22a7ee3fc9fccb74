/*
 * Holds one network-service row of a machine's menu and maps its stored icon key to an Android
 * drawable. The numeric constants are the keys that getIconResourceId understands. Keys 0 to 17
 * select a service drawable, and NETWORK_FOLER shares 17 with HOME_MEDIA. The USB, NET,
 * internet-radio and NONE codes and any unknown key give -1. Each setter changes its field and
 * then calls setChanged, and entities order by seq.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.R;

/**
 * Implementing IMenuDeviceItem over its own type means a net service is compared only with other
 * net services.
 */
public final class NetServiceEntity extends DataRowBase implements IMenuDeviceItem<NetServiceEntity> {
	// #region $$Constants$$

	// Network services
	public static final int
		DLNA = 0,
		MY_FAVORITES = 1,
		V_TUNER = 2,
		SIRIUS = 3,
		PANDORA = 4,
		RHAPSODY = 5,
		LAST_FM = 6,
		NAPSTER = 7,
		SLACKER = 8,
		MEDIAFLY = 9,
		SPOTIFY = 10,
		AUPEO = 11,
		RADIKO = 12,
		E_OBMELIO = 13,
		TUNE_IN_RADIO = 14,
		MP3TUNES = 15,
		SIMFY = 16,
		HOME_MEDIA = 17;

	// USB/NET FrontUSB
	public static final int
		NET = 243,
		USB_FRONT = 240,
		USB_REAR = 241,
		INTERNET_RADIO = 242,
		NETWORK_FOLER = 17,
		NONE = 255;

	// #endregion

	// #region $$Component from model netService table $$

	/**
	 * MAC アドレス
	 */
	@SqlParameter(0)
	private final String mac_addr;

	/**
	 * Network Service ID
	 */
	@SqlParameter(1)
	private final String id;

	/**
	 * Network Service 名
	 */
	@SqlParameter(2)
	private String name;

	/**
	 * ファイルアイコンリソース識別子
	 */
	@SqlParameter(3)
	private int ico_id;

	/**
	 * 順序
	 */
	@SqlParameter(4)
	private int seq;

	/**
	 * 表示フラグ
	 */
	@SqlParameter(5)
	private int is_visible;

	// #endregion

	// #region $$Constructors and Methods$$

	/**
	 * 空のコンストラクタ（不正ケース）
	 */
	public NetServiceEntity() {
		// Fallback row: icon key -1 falls to the default branch of getIconResourceId and resolves
		// to -1, order 0, visible.
		name = "";
		ico_id = -1;
		seq = 0;
		is_visible = 1;
		mac_addr = "";
		id = "";
	}

	/**
	 * コンストラクタ
	 */
	public NetServiceEntity(
			String macAddr,
			String id,
			String name,
			int icoId,
			int seq,
			boolean isVisible) {
		mac_addr = macAddr;
		this.id = id;
		this.name = name;
		ico_id = icoId;
		this.seq = seq;
		// Visibility is kept as 1 or 0 in an int field, and isVisible reads any non-zero value as
		// true.
		this.is_visible = isVisible ? 1 : 0;
	}

	/**
	 * 自身とパラメータobjを順序比較します。<br>
	 */
	@Override
	public final int compareTo(NetServiceEntity another) {
		// Ascending by seq; Integer.compareTo gives the sign directly, so extreme seq values
		// cannot overflow as a subtraction could.
		return Integer.valueOf(getSeq()).compareTo(another.getSeq());
	}

	// #endregion

	// #region $$Getter / Setter Methods$$

	public final String getMacAddr() { return mac_addr; }

	/**
	 * Network Service ID
	 */
	@Override
	public final String getId() { return id; }
	/**
	 * Passes the textual id with radix 16 and returns whatever value the MutableInt holds
	 * afterwards; the boolean result of tryParseInt is not examined.
	 */
	public final int getIdAsInt(){
		MutableInt parseResult = new MutableInt();
		StringUtility.tryParseInt(id, 16, parseResult);
		return parseResult.getValue();
	}

	/**
	 * Network Service Name
	 */
	@Override
	public final String getName() { return name; }
	@Override
	public final void setName(String value) { name = value; setChanged(); }

	/**
	 * Resource ID<br>
	 * Android Resource IDが取得できるように、変換して返します。
	 */
	@Override
	public final int getIcoId() { return getIconResourceId(ico_id); }
	/**
	 * Stores the raw key, while getIcoId returns the mapped drawable: after setIcoId(4), getIcoId
	 * returns R.drawable.ic_pandora, not 4.
	 */
	@Override
	public final void setIcoId(int value) { ico_id = value; setChanged(); }

	/**
	 * Seq
	 */
	@Override
	public final int getSeq() { return seq; }
	@Override
	public final void setSeq(int value) { seq = value; setChanged(); }

	/**
	 * is_visible
	 */
	@Override
	public final boolean isVisible() { return is_visible != 0; }
	@Override
	public final void setIsVisible(boolean value) { is_visible = value ? 1 : 0; setChanged(); }

	// #endregion

	// #region $$Utility Function$$

	public final static int getIconResourceId(int key){
		// Because HOME_MEDIA and NETWORK_FOLER are both 17, either constant resolves to
		// ic_home_media.
		switch(key){
		case DLNA:
			return R.drawable.ic_dlna;
		case MY_FAVORITES:
			return R.drawable.ic_myfavorites;
		case V_TUNER:
			return R.drawable.ic_vtuner;
		case SIRIUS:
			return R.drawable.ic_siriusxm;
		case PANDORA:
			return R.drawable.ic_pandora;
		case RHAPSODY:
			return R.drawable.ic_rhapsody;
		case LAST_FM:
			return R.drawable.ic_lastfm;
		case NAPSTER:
			return R.drawable.ic_napster;
		case SLACKER:
			return R.drawable.ic_slacker;
		case MEDIAFLY:
			return R.drawable.ic_mediafly;
		case SPOTIFY:
			return R.drawable.ic_spotify;
		case AUPEO:
			return R.drawable.ic_aupeo;
		case RADIKO:
			return R.drawable.ic_radiko;
		case E_OBMELIO:
			return R.drawable.ic_eonkyo;
		case TUNE_IN_RADIO:
			return R.drawable.ic_tunein;
		case MP3TUNES:
			return R.drawable.ic_mp3tunes;
		case SIMFY:
			return R.drawable.ic_simfy;
		case HOME_MEDIA:
			return R.drawable.ic_home_media;

		// USB/NET front USB
		case USB_FRONT:
		// The listed device codes and unknown keys both return -1, so a caller cannot tell them
		// apart by the result.
		case USB_REAR:
		case INTERNET_RADIO:
		case NET:
		case NONE:
			// 不明
			return -1;

		default:
			return -1;
		}
	}

	// #endregion
}
