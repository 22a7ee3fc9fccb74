/*
 * Turns an NTC-family request into replies according to the text before the last carriage return.
 * TRDN and TRUP turn the request packet itself into an NTI packet carrying a randomly picked entry
 * among the first ten of IConst.DEMO_PLAY_TITLE. RETURN, LIST, LEFT and RIGHT get ten new NLS
 * packets built from IConst.DEMO_LIST. Any other text gets null.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

import java.util.Random;

/**
 * NTCコマンドコンバータ
 */
final class CmdNTCConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		String packetData = writePacket.getDataString();
		String data = packetData.substring(0, packetData.lastIndexOf("\r"));

		ISCPPacketInfo[] result;
		if(data.equals("RETURN") || data.equals("LIST") || data.equals("LEFT") || data.equals("RIGHT") || data.equals("TRDN") || data.equals("TRUP")){
			if(data.equals("TRDN") || data.equals("TRUP")){
				writePacket.setCommand("NTI");
				Random random = new Random();
				writePacket.setDataString(IConst.DEMO_PLAY_TITLE[random.nextInt(10)]);

				result = new ISCPPacketInfo[]{writePacket};
			} else {
				ISCPPacketInfo[] writePacketData = new ISCPPacketInfo[10];
				for(int i = 0; i < writePacketData.length; i++){
					writePacketData[i] = new ISCPPacketInfo();
					writePacketData[i].setCommand("NLS");
					writePacketData[i].setDataString(IConst.DEMO_LIST[i]);
				}
				// Only RETURN swaps entry 1 for a fixed text; LIST, LEFT and RIGHT keep the plain
				// list.
				if(data.equals("RETURN")){
					writePacketData[1].setDataString("U0-vTuner Internet Radio");
				}

				result = writePacketData;
			}
		} else {
			// 未対応の操作は応答なし
			result = null;
		}

		return result;
	}
}
