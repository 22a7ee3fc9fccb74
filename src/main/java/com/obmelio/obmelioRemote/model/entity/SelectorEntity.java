/*
 * Holds one input-selector row of a machine: its id, name, icon key, order, visibility and a
 * zone-support value. Ordering, visibility storage and change tracking work as in the net-service
 * entity. The icon key is resolved through IconResourceMap.findId instead of a local switch. The
 * zone-support value is fixed at construction.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.common.IconResourceMap;

/**
 * MachineRowをプライマリテーブルとするSelectorRowのリスト情報を保持するクラスです。<br>
 */
public final class SelectorEntity extends DataRowBase implements IMenuDeviceItem<SelectorEntity> {

	// #region $$Component from model machine table $$
	@SqlParameter(0)
	private final String mac_addr;

	@SqlParameter(1)
	private final String id;

	@SqlParameter(2)
	private String name;

	@SqlParameter(3)
	private int ico_id;

	@SqlParameter(4)
	private int seq;

	@SqlParameter(5)
	private int is_visible;

	/**
	 * Set only by the constructors; no setter exists, so a change to zone support needs a new
	 * entity.
	 */
	@SqlParameter(6)
	private final int zone_support;
	// #endregion

	// #region $$Constructors and Methods$$

	/**
	 * 空のコンストラクタ（不正ケース）
	 */
	public SelectorEntity(){
		mac_addr = "";
		id = "";
		name = "";
		// Fallback row: icon key -1, order 0, visible, zone support 1.
		ico_id = -1;
		seq = 0;
		is_visible = 1;
		zone_support = 1;
	}

	/**
	 * コンストラクタ
	 */
	public SelectorEntity(String macAddr,
			String id,
			String name, int icoId, int seq, boolean isVisible,
			int zoneSupport
	) {
		mac_addr = macAddr;
		this.id = id;
		this.name = name;
		ico_id = icoId;
		this.seq = seq;
		is_visible = isVisible ? 1 : 0;
		zone_support = zoneSupport;
	}

	/**
	 * 自身とパラメータobjを順序比較します。<br>
	 */
	@Override
	public final int compareTo(SelectorEntity another) {
		return Integer.valueOf(getSeq()).compareTo(another.getSeq());
	}
	// #endregion

	// #region $$Getter / Setter Methods$$

	/**
	 * Selector's machine
	 */
	public final String getMacAddr() { return mac_addr; }

	/**
	 * Selector ID
	 */
	@Override
	public final String getId(){ return id; }
	/**
	 * Parses the id with radix 16 and returns the holder's value, without checking whether
	 * tryParseInt succeeded.
	 */
	public final int getIdAsInt(){
		MutableInt parseResult = new MutableInt();

		StringUtility.tryParseInt(id, 16, parseResult);
		return parseResult.getValue();
	}

	/**
	 * Selector Name
	 */
	@Override
	public final String getName(){ return name; }
	@Override
	public final void setName(String value){ name = value; setChanged(); }

	/**
	 * Resource ID<br>
	 * Android Resource IDが取得できるように、変換して返します。
	 */
	@Override
	public final int getIcoId() { return IconResourceMap.findId(ico_id); }
	/**
	 * The raw key stored here is not what getIcoId returns, since that getter passes it through
	 * IconResourceMap.findId.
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

	/**
	 * zone_support
	 */
	public final int getZoneSupport() { return zone_support;}
	/**
	 * Formats as uppercase hex, zero-padded to two digits: 1 gives "01" and 255 gives "FF", while
	 * 256 gives "100".
	 */
	public final String getZoneSupportAsString() {
		return String.format("%02X", zone_support);
	}
	// #endregion

}
