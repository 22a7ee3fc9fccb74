/*
 * Maps a command name to its converter, creating one on first request and caching it in a static
 * SoftCache keyed by the exact command string. Zone variants of a command, such as PWR, ZPW, PW3
 * and PW4, get the same converter class. They are separate instances under separate keys, but they
 * still share static state such as the PRS and TUN preset counters. An unknown or null command
 * gets null.
 */
package com.obmelio.obmelioRemote.econtrol.convert;

import com.obmelio.commonLib.caching.SoftCache;

/**
 * パケットコンバータファクトリ
 */
final class PacketConverterFactory {
	/** コンバータキャッシュ */
	private static final SoftCache<String, IPacketConverter> sConverterCache;

	static {
		sConverterCache = new SoftCache<String, IPacketConverter>();
	};

	/**
	 * コンバータ取得。既存のコンバータがあればそれを、無ければ新たに作成して返す
	 * @param command コマンド
	 * @return コンバータ
	 */
	static final IPacketConverter getOrCreateConverter(String command) {
		IPacketConverter result = sConverterCache.getValue(command);
		if (result == null) {
			// Names not listed in any branch leave result null, which PacketContext then turns
			// into a null reply.
			if ("PWR".equals(command)
					|| "ZPW".equals(command)
					|| "PW3".equals(command)
					|| "PW4".equals(command)) {
				result = new CmdPWRConverter();
			} else if ("AMT".equals(command)
					|| "ZMT".equals(command)
					|| "MT3".equals(command)
					|| "MT4".equals(command)) {
				result = new CmdAMTConverter();
			} else if ("SLI".equals(command)
					|| "SLZ".equals(command)
					|| "SL3".equals(command)
					|| "SL4".equals(command)) {
				result = new CmdSLIConverter();
			} else if ("IFA".equals(command)) {
				result = new CmdIFAConverter();
			} else if ("IFV".equals(command)) {
				result = new CmdIFVConverter();
			} else if ("NSV".equals(command)) {
				result = new CmdNSVConverter();
			} else if ("NLS".equals(command)) {
				result = new CmdNLSConverter();
			} else if ("NTP".equals(command)) {
				result = new CmdNTPConverter();
			} else if ("NTC".equals(command)
					|| "NTZ".equals(command)
					|| "NT3".equals(command)
					|| "NT4".equals(command)) {
				result = new CmdNTCConverter();
			} else if ("NAL".equals(command)) {
				result = new CmdNALConverter();
			} else if ("NAT".equals(command)) {
				result = new CmdNATConverter();
			} else if ("NTI".equals(command)) {
				result = new CmdNTIConverter();
			} else if ("PRS".equals(command)
					|| "PRZ".equals(command)
					|| "PR3".equals(command)
					|| "PR4".equals(command)) {
				result = new CmdPRSConverter();
			} else if ("TUN".equals(command)
					|| "TUZ".equals(command)
					|| "TU3".equals(command)
					|| "TU4".equals(command)) {
				result = new CmdTUNConverter();
			}

			// Runs even when no branch matched, so null is passed as the value for that command.
			sConverterCache.setValue(command, result);
		}
		return result;
	}

	/**
	 * 非インスタンス化
	 */
	private PacketConverterFactory() {
	}
}
