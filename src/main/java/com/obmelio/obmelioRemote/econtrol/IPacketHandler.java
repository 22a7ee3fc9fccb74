package com.obmelio.obmelioRemote.econtrol;

/**
 * 受信パケット処理ハンドラ
 */
public interface IPacketHandler {
	/**
	 * パケット受信通知
	 * @param packet 受信パケット
	 */
	void onReceivePacket(ISCPPacketInfo packet);
}
