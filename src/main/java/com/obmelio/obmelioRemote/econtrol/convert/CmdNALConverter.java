/*
 * Replies to any NAL request by setting a fixed text as the request packet's data and returning
 * that packet alone.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * NALコマンドコンバータ
 */
final class CmdNALConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		writePacket.setDataString("New Year Sunrise Festival 2011 in California");

		ISCPPacketInfo[] result = {writePacket};
		return result;
	}
}
