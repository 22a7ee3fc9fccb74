/*
 * Replies to each IFV request with the request packet itself, its data replaced by a fixed
 * comma-separated string whatever the request carried.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * IFVコマンドコンバータ
 */
final class CmdIFVConverter implements IPacketConverter {

	@Override
	public final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		writePacket.setDataString("HDMI 1,720x480p 60Hz,YCbCr,24bit,HDMI Main,1920 x 1080i  60 Hz,YCbCr,36bit,Custom,");

		ISCPPacketInfo[] result = {writePacket};
		return result;
	}

}
