/*
 * Echoes an SLI-family request back, using the text before the last carriage return as its data
 * when that text parses as hex and "10" otherwise. The reply is always a three-slot array.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * SLIコマンドコンバータ
 */
final class CmdSLIConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		String packetData = writePacket.getDataString();
		String data = packetData.substring(0, packetData.lastIndexOf("\r"));
		int dataType = -1;//UNKNOWN
		MutableInt mutable = new MutableInt();
		boolean isSuccess = StringUtility.tryParseInt(data, 16, mutable);
		if(isSuccess){
			dataType = mutable.getValue().intValue();
		}
		if(dataType != -1){
			writePacket.setDataString(data);
		} else {
			writePacket.setDataString("10");
		}

		// The two extra slots stay null unless the text is exactly "2B". In that case they hold
		// NLS packets with fixed texts, and because "2B" parses as hex (to 43), it is also echoed.
		ISCPPacketInfo[] writePacketData = new ISCPPacketInfo[2];
		if(data.equals("2B")){
			for(int i = 0; i < writePacketData.length; i++){
				writePacketData[i] = new ISCPPacketInfo();
				writePacketData[i].setCommand("NLS");
			}
			writePacketData[0].setDataString("C0P");
			writePacketData[1].setDataString("U0-vTuner Internet Radio");
		}

		ISCPPacketInfo[] result = {writePacket,writePacketData[0],writePacketData[1]};
		return result;
	}
}
