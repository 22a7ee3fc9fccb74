/*
 * Answers an NTP request with ten new NLS packets copied from the first ten entries of
 * IConst.DEMO_LIST. The request packet's data is read but not changed, and it is not among the
 * replies.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * NTPコマンドコンバータ
 */
final class CmdNTPConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		String packetData = writePacket.getDataString();
		String data = packetData.substring(0, packetData.lastIndexOf("\r"));

		ISCPPacketInfo[] writePacketData = new ISCPPacketInfo[10];
		for(int i = 0; i < writePacketData.length; i++){
			writePacketData[i] = new ISCPPacketInfo();
			writePacketData[i].setCommand("NLS");
			writePacketData[i].setDataString(IConst.DEMO_LIST[i]);
		}
		// The text before the last carriage return must be exactly "music" for entry 1 to be
		// replaced.
		if(data.equals("music")){
			writePacketData[1].setDataString("U0-vTuner Internet Radio");
		}
		ISCPPacketInfo[] result = writePacketData;
		return result;
	}
}
