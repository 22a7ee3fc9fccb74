/*
 * Ignores the request's content and answers with ten new packets. Each carries command NLS and the
 * entry at the same index of IConst.DEMO_LIST, so that list needs at least ten entries.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * NSVコマンドコンバータ
 */
final class CmdNSVConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		ISCPPacketInfo[] writePacketData = new ISCPPacketInfo[10];
		for(int i = 0; i < writePacketData.length; i++){
			writePacketData[i] = new ISCPPacketInfo();
			writePacketData[i].setCommand("NLS");
			writePacketData[i].setDataString(IConst.DEMO_LIST[i]);
		}

		ISCPPacketInfo[] result = writePacketData;
		return result;
	}
}
