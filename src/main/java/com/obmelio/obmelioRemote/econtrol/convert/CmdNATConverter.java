/*
 * Replies to any NAT request with the request packet, its data overwritten by a fixed text, in a
 * one-element array.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * NATコマンドコンバータ
 */
final class CmdNATConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		writePacket.setDataString("OBMELIO JAZZ QUARTETTO");

		ISCPPacketInfo[] result = {writePacket};
		return result;
	}
}
