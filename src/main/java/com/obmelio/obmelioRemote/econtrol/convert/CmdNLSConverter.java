/*
 * Returns the request packet as the single reply after replacing its data with the fixed string
 * "C-P".
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * NLSコマンドコンバータ
 */
final class CmdNLSConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		writePacket.setDataString("C-P");

		ISCPPacketInfo[] result = {writePacket};
		return result;
	}
}
