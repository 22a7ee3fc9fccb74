package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * パケットコンバータ
 */
interface IPacketConverter {
	/**
	 * 読み出しパケット取得<br>
	 * 書き込みパケットに対応した応答を生成して返す
	 * @param writePacket 書き込みパケット
	 * @return 読み出しパケット
	 */
	ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket);
}
