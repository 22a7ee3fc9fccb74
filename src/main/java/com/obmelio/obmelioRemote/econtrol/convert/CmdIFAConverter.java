/*
 * Answers every IFA request by overwriting the request's data with one fixed comma-separated
 * string and returning that same packet as the only reply.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * IFAコマンドコンバータ
 */
final class CmdIFAConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		writePacket.setDataString("HDMI 1,Dolby D,48kHz,5.1ch,All Ch Stereo,7.1ch,");

		ISCPPacketInfo[] result = {writePacket};
		return result;
	}
}
