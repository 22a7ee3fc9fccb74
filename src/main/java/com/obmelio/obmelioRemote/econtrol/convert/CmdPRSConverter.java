/*
 * Replies to PRS-family requests with a two-digit preset number held in the static mPresetNo,
 * which every instance shares. QSTN reads it, while UP and DOWN step it. Any other text replies
 * "00" and leaves it unchanged.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * PRSコマンドコンバータ
 */
final class CmdPRSConverter implements IPacketConverter {
	/** ラジオプリセット番号 */
	static int mPresetNo = 0;
	/** ラジオ対応プリセット数 */
	private static final int MAX_PRESET_NUM = 2;

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {

		String prisetNo = "00";

		String packetData = writePacket.getDataString();
		String data = packetData.substring(0, packetData.lastIndexOf("\r"));

		if ("QSTN".equals(data)) {
			prisetNo = setPresetNo(mPresetNo);
		} else if ("UP".equals(data)) {
			prisetNo = setPresetNo(mPresetNo + 1);
		} else if ("DOWN".equals(data)) {
			prisetNo = setPresetNo(mPresetNo - 1);
		}

		writePacket.setDataString(prisetNo);

		ISCPPacketInfo[] result = {writePacket};
		return result;
	}

	/**
	 * プリセット番号取得
	 * @param n プリセット番号
	 * @return プリセット文字列
	 */
	private String setPresetNo(int n) {
		int no = n;
		String retNo = "00";

		// A negative number becomes 1 and one at MAX_PRESET_NUM or above becomes 0, which wraps
		// around the two presets: DOWN at 0 replies "01" and UP at 1 replies "00".
		if (no < 0) { // n < 0の場合
			no = 1;
		} else if (no >= MAX_PRESET_NUM) { // n >= MAX_PRESET_NUMの場合
			no = 0;
		}

		mPresetNo = no;

		retNo = String.format("%02d", mPresetNo);

		return retNo;
	}
}
