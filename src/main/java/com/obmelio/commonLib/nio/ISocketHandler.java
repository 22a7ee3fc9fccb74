package com.obmelio.commonLib.nio;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;

/**
 * Socketをハンドリングする実装をするインターフェースです.
 * <pre>
 * このインターフェースは、Channelに対して個別のSocketハンドリング処理を実装できます.
 * </pre>
 * @see SelectableChannel
 */
interface ISocketHandler
{
	/**
	 * Channelに対してSocket毎の個別の処理を行います.
	 * <pre>
	 * このメソッドでは様々なChannelの処理を実装し、{@link SelectableThread}
	 * 内で様々なChannelに対するSocketを使用した通信処理を並行に処理できるようになります.
	 * 
	 * (例) TCPのChannelにread()またはTCPのChannelにwrite()など.
	 * </pre>
	 * @param channelObj 対象となるChannel
	 * @throws ClosedChannelException 対象となるChannelがクローズされた場合に発生します.
	 * @throws IOException コンポーネントの処理に失敗した場合に発生します.
	 */
	void handle(ChannelBase<? extends SelectableChannel> channelObj) throws ClosedChannelException, IOException;
}
