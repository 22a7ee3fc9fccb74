/*
 * Replies to TUN-family requests with one of two fixed five-digit strings, alternating on each
 * call. The alternation runs through the static mPresetNo, which getFreqStr stores as the number
 * it used plus one.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * TUNコマンドコンバータ
 */
final class CmdTUNConverter implements IPacketConverter {
	/** ラジオプリセット番号 */
	static int mPresetNo = 0;
	/** ラジオ対応プリセット数 */
	private static final int MAX_PRESET_NUM = 2;

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {

		String freqNum = getFreqStr(mPresetNo);
		writePacket.setDataString(freqNum);

		ISCPPacketInfo[] result = {writePacket};
		return result;
	}

	/**
	 * 周波数番号取得
	 * @param n 周波数番号
	 * @return 周波数文字列
	 */
	private String getFreqStr(int n) {

		int no = n;
		String retFreq = null;
		if (no < 0) {
			// n < 0の場合
			no = 1;
			retFreq = "08750";
		} else if (no >= MAX_PRESET_NUM) {
			// n >= MAX_PRESET_NUMの場合
			no = 0;
			retFreq = "00530";
		} else if (no == 0) {
			// n==0
			retFreq = "00530";
		} else {
			// n==1
			retFreq = "08750";
		}

		// Traced from 0: the first call replies "00530" and stores 1, the next replies "08750" and
		// stores 2, and then 2 wraps to 0, replying "00530" and storing 1.
		mPresetNo = no + 1;

		return retFreq;
	}
}
