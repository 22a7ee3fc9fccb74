/*
 * Static entry points to the socket layer, each going through the SelectableThread singleton.
 * `start` and `shutdown` control it, and `connectSocket` opens a TCP connection and registers the
 * channel under a key returned in ConnectionInfo. `writeSocket` queues data on that channel's
 * handler and asks for write readiness. The same key is what `cancelSocket` and `writeSocket` use
 * to find the channel again.
 */
package com.obmelio.commonLib.nio;

import com.obmelio.commonLib.android.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

public final class SocketHelper {

	private static final String CLS_NM = SocketHelper.class.getSimpleName();

	/**
	 * SelectorのI/O処理で未捕捉例外が発生した場合に呼び出されるハンドラをセットします。
	 * 
	 * @param handler ハンドラ
	 * @return 成功した場合にはtrue
	 */
	public static final boolean setErrorHandler(ISelectorErrorHandler handler) {

		boolean isSuccess = SelectableThread.getInstance().setErrorHandler(handler);

		return isSuccess;
	}

	/**
	 * ソケット処理を開始する場合に呼び出します。
	 * 
	 * @return 起動に成功した場合にはtrue
	 */
	public static final boolean start() {

		boolean isSuccess = SelectableThread.getInstance().start();

		return isSuccess;
	}

	/**
	 * ソケット処理を停止する場合に呼び出します。
	 * 
	 * @return 停止に成功した場合にはtrue
	 */
	public static final boolean shutdown() {

		boolean isSuccess = SelectableThread.getInstance().shutdown();

		return isSuccess;
	}

	/**
	 * ソケット接続処理を行う。<br/>
	 * 
	 * @return 接続結果と、成功した場合の ChannelKey。
	 * @throws CommonRuntimeException timeout が不正な場合
	 */
	public static final ConnectionInfo connectSocket(String address, int port, int ops, int timeout, ISocketHandler socketHandler) {

		// Delegates with a tryCount of 1, so only one connect attempt is made.
		ConnectionInfo connectionInfo = connectSocket(address, port, ops, 1, timeout, socketHandler);

		return connectionInfo;
	}

	/**
	 * ソケット接続処理を行う。<br/>
	 * 
	 * @return 接続結果と、成功した場合の ChannelKey。
	 * @throws CommonRuntimeException tryCount または timeout が不正な場合
	 */
	public static final ConnectionInfo connectSocket(String address, int port, int ops, int tryCount, int timeout, ISocketHandler socketHandler) {

		// An invalid tryCount or timeout makes this constructor throw CommonRuntimeException,
		// which escapes this method because only IOException is caught below.
		TcpSocketChannel tcpSocketChannel = new TcpSocketChannel(address, port, tryCount, timeout, socketHandler);

		boolean isConnect = false;
		String channelKey = null;

		try {

			tcpSocketChannel.connect();

			isConnect = tcpSocketChannel.isConnected();

			// The channel is registered only after a successful connect; otherwise `channelKey`
			// stays null.
			if (true == isConnect) {

				// 切断時にチャネルを削除するためにkeyを保持する。
				channelKey = SelectableThread.getInstance().registerChannel(tcpSocketChannel, ops);
			}
		}
		catch (IOException e) {

			// A connect failure is logged rather than rethrown, and `isConnect` keeps its initial
			// false, so the caller sees `isSuccess` as false.
			Logger.w(CLS_NM, e);
		}

		ConnectionInfo connectionInfo = new ConnectionInfo(channelKey, isConnect);

		return connectionInfo;
	}

	public static final void cancelSocket(String channelKey) {

		SelectableThread.getInstance().deregister(channelKey);
	}

	/**
	 * ソケット書き込み処理を呼び出します。<br/>
	 * channelKey で ソケットチャンネルを選択して buffer の内容を書き込みます。
	 * 
	 * @param channelKey
	 *            書き込みを行うソケットチャンネル。
	 * @param writeByteBuffer
	 *            書き込む内容。
	 */
	public static final void writeSocket(String channelKey, ByteBuffer writeByteBuffer) {

		ISocketHandler socketHandler = getSocketHandler(channelKey);

		// An unknown key gives a null handler, and a handler not derived from SocketHandlerBase
		// has no write queue; in both cases the call does nothing.
		if (socketHandler instanceof SocketHandlerBase<?>) {

			// The buffer is queued before write interest is set, so the writable event finds data
			// in the queue when it is handled.
			SocketHandlerBase<?> baseSocketHandler = (SocketHandlerBase<?>) socketHandler;

			// 書き込みバッファ用のキューに書き込む内容を蓄積する
			baseSocketHandler.addWriteBuffer(writeByteBuffer);

			// 書き込みオペレーションを設定
			SelectableThread.getInstance().changeOps(channelKey, true, SelectionKey.OP_WRITE);
		}
	}

	private static final ISocketHandler getSocketHandler(String channelKey) {

		ChannelBase<? extends SelectableChannel> channelBase = SelectableThread.getInstance().getChannel(channelKey);

		// Returns null when no channel is registered under the key.
		return channelBase == null ? null : channelBase.getSocketHandler();
	}

	/**
	 * Immutable result of `connectSocket`; the key is null whenever the connection did not
	 * succeed.
	 */
	public final static class ConnectionInfo {

		private final String mChannelKey;

		private final boolean mIsSuccess;

		public ConnectionInfo(String channelKey, boolean isSuccess) {

			mChannelKey = channelKey;

			mIsSuccess = isSuccess;
		}

		public final String getChannelKey() {

			return mChannelKey;
		}

		public final boolean isSuccess() {

			return mIsSuccess;
		}
	}

	/**
	 * Private so the class is used only through its static methods.
	 */
	private SocketHelper() {

	}
}
