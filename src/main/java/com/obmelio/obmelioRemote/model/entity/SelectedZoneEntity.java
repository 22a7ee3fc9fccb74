package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.commonLib.mutable.MutableInt;

/**
 * 選択したゾーンテーブルの情報を保持します。<br>
 * （ゾーンを選択したとき）
 */
public final class SelectedZoneEntity extends DataRowBase {
	// #region $$Component from model selected zone table $$
	@SqlParameter(0)
	private final String mac_addr;

	@SqlParameter(1)
	private final String id;

	// #endregion

	// #region $$Constructors and Methods$$

	/**
	 * 空のコンストラクタ（不正ケース）
	 */
	public SelectedZoneEntity(){
		mac_addr = "";
		id = "";
	}

	/**
	 * コンストラクタ
	 */
	public SelectedZoneEntity(String macAddr, int id) {
		mac_addr = macAddr;
		// Stores the zone number as two upper-case hex digits, for example 10 becomes "0A";
		// getIdAsInt parses it back.
		this.id = String.format("%02X", id);
	}

	// #endregion

	// #region $$Getter / Setter Methods$$

	/**
	 * Selected zone's machine
	 */
	public final String getMacAddr() { return mac_addr; }

	/**
	 * Selected zone's ID
	 */
	public final String getId() { return id; }
	/**
	 * Parse failure is not reported; the value comes from the MutableInt default.
	 */
	public final int getIdAsInt(){
		MutableInt parseResult = new MutableInt();
		StringUtility.tryParseInt(id, 16, parseResult);
		return parseResult.getValue();
	}


	// #endregion
}
