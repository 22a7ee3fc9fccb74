/*
 * Resolves the converter for the request's command through PacketConverterFactory and returns its
 * replies, or null when the command has no converter. Most converters rewrite and return the
 * caller's packet, so the request object is usually changed by this call.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

/**
 * パケットコンテキスト<br>
 * 通信を使わずに端末単独で返信を生成する
 */
public final class PacketContext {
	/**
	 * 読み出しパケット取得<br>
	 * 書き込みパケットに対応した応答を生成して返す
	 * @param writePacket 書き込みパケット
	 * @return 読み出しパケット
	 */
	public static final ISCPPacketInfo[] getReadPackets(ISCPPacketInfo writePacket) {
		String command = writePacket.getCommand();

		IPacketConverter converter = PacketConverterFactory.getOrCreateConverter(command);

		ISCPPacketInfo[] result;
		if (converter != null) {
			result = converter.getReadPackets(writePacket);
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * 非インスタンス化
	 */
	private PacketContext() {
	}
}
