/*
 * Builds the reply to a PWR-family request in place by parsing the text before the last carriage
 * return as hex. Only a value of 0 gives "00"; any other value, or text that fails to parse, gives
 * "01".
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * PWRコマンドコンバータ
 */
final class CmdPWRConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		String packetData = writePacket.getDataString();
		String data = packetData.substring(0, packetData.lastIndexOf("\r"));
		int dataType = 1;// ON
		MutableInt mutable = new MutableInt();
		boolean isSuccess = StringUtility.tryParseInt(data, 16, mutable);
		if(isSuccess){
			dataType = mutable.getValue().intValue();
		}
		if(dataType == 0){
			writePacket.setDataString("00");
		} else {
			writePacket.setDataString("01");
		}

		ISCPPacketInfo[] result = {writePacket};
		return result;
	}
}
