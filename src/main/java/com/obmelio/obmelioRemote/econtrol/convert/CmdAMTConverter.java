/*
 * Builds the reply to an AMT-family request by rewriting the request packet in place and returning
 * it. The text before the last carriage return, which must be present, is parsed as hex. Only a
 * value of 1 gives "01"; any other value, or text that fails to parse, gives "00".
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * AMTコマンドコンバータ
 */
final class CmdAMTConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		String packetData = writePacket.getDataString();
		String data = packetData.substring(0, packetData.lastIndexOf("\r"));
		int dataType = 0;// AudioMuting=OFF
		MutableInt mutable = new MutableInt();
		boolean isSuccess = StringUtility.tryParseInt(data, 16, mutable);
		if(isSuccess){
			dataType = mutable.getValue().intValue();
		}
		if(dataType == 1){
			// ON:01
			writePacket.setDataString("01");
		} else {
			// OFF:00
			writePacket.setDataString("00");
		}

		ISCPPacketInfo[] result = {writePacket};
		return result;
	}
}
