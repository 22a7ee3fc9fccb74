/*
 * Answers each NTI request with the request packet, its data set to one entry of
 * IConst.DEMO_PLAY_TITLE chosen at random from indexes 0 to 9.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

import java.util.Random;

/**
 * NTIコマンドコンバータ
 */
final class CmdNTIConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		Random random = new Random();
		writePacket.setDataString(IConst.DEMO_PLAY_TITLE[random.nextInt(10)]);

		ISCPPacketInfo[] result = {writePacket};
		return result;
	}
}
