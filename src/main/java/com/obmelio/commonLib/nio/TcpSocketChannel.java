/*
 * TCP client channel for the selector layer. `doConnect` opens a socket channel, connects it in
 * blocking mode with a timeout, retrying on timeout, and then switches it to non-blocking.
 * `finishConnect` polls a pending connect a bounded number of times with a pause between attempts.
 * `getRevisedOps` strips interest bits that a client socket does not use.
 */
package com.obmelio.commonLib.nio;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.exception.CommonRuntimeException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;

// セレクター以外から、IO関係のメソッドを叩かれてはいけないため、package private
final class TcpSocketChannel extends ChannelBase<SocketChannel> {

	/** 接続先アドレス */
	private final String mAddress;

	/** ポート番号 */
	private final int mPort;

	/** タイムアウト時間 */
	private final int mTimeout;

	/** 試行回数 */
	private final int mTryCount;

	TcpSocketChannel(String address, int port, int tryCount, int timeout, ISocketHandler socketHandler) {

		super(socketHandler);

		// tryCount must be at least 1; zero or a negative value throws.
		if (tryCount <= 0) {

			throw new CommonRuntimeException(new IllegalArgumentException("try count must be more than 1."));
		}

		// Zero is accepted, and for `Socket.connect` a timeout of zero means waiting without
		// limit.
		if (timeout < 0) {

			throw new CommonRuntimeException(new IllegalArgumentException("timeout must be more than 0."));
		}

		this.mAddress = address;
		this.mPort = port;
		this.mTryCount = tryCount;
		this.mTimeout = timeout;
	}

	@Override
	final boolean finishConnect(int length, int timeoutMillis) throws IOException {

		SocketChannel socketChannel = getChannel();

		boolean result = false;

		if (null == socketChannel) {

			result = false;
		}
		else {

			// A channel that is already connected returns true at once without calling
			// `finishConnect`.
			result = socketChannel.isConnected();

			if (false == result) {

				for (int count = 1; count <= length; count += 1) {

					try {

						Logger.v(mClassName, "finishConnect count = " + count);

						// Example with length 1 and 1000 ms: if the connect is still pending after
						// this call, the loop sleeps 1000 ms, then ends and returns false.
						result = socketChannel.finishConnect();

						if (false == socketChannel.isConnectionPending()) {

							break;
						}
					}
					catch (IOException e) {

						Logger.w(mClassName, "finishConnect failed.", e);

						// An IOException on an earlier attempt is logged and retried after the
						// pause; only the last attempt's exception is thrown.
						if (count == length) {

							throw e;
						}
					}

					Utility.sleep(timeoutMillis);
				}
			}

			Logger.v(mClassName, "finishConnect result = " + result);
		}

		return result;
	}

	@Override
	final boolean isConnected() {

		SocketChannel socketChannel = getChannel();

		return null == socketChannel ? false : socketChannel.isConnected();
	}

	@Override
	protected final SocketChannel onOpenChannel() throws IOException {

		SocketChannel sockChan = SelectorProvider.provider().openSocketChannel();

		return sockChan;
	}

	/**
	 * コンストラクタで指定されたアドレス宛てにソケット接続を行います。<br/>
	 * mTryCountによって、複数回接続を試みます。
	 */
	@Override
	protected final void doConnect() throws IOException {

		// The host name is resolved once before any attempt, so a lookup failure throws without a
		// retry.
		InetSocketAddress socketAdr = new InetSocketAddress(InetAddress.getByName(mAddress), mPort);
		SocketChannel socketChannel = null;

		for (int count = 1; count <= mTryCount; ++count) {

			Logger.v(mClassName, "connect count = " + count);

			// A fresh channel is opened for each attempt.
			socketChannel = openChannel();

			if (null == socketChannel) {

				Logger.w(mClassName, "doConnect() end, because channel object is null.");

				break;
			}

			Socket socket = socketChannel.socket();

			// Only a timeout is retried; any other IOException from `connect` propagates at once.
			try {

				socket.connect(socketAdr, mTimeout);

				break;
			}
			catch (SocketTimeoutException e) {

				Logger.w(mClassName, "connect failed.", e);

				if (count == mTryCount) {

					throw e;
				}
			}
		}

		if (null != socketChannel) {

			// Switched to non-blocking only after the blocking connect, since a channel must be
			// non-blocking to be registered with a selector.
			socketChannel.configureBlocking(false);
		}
	}

	/**
	 * ソケットでは使用しない OP_ACCEPT と OP_CONNECT を除外します。
	 */
	@Override
	protected final int getRevisedOps(int ops) {

		int result = ops;

		// ソケットの場合には以下の2つは使用しない。
		result &= ~SelectionKey.OP_ACCEPT;
		// Example: OP_READ | OP_CONNECT is 1 | 8 = 9, which becomes 1.
		result &= ~SelectionKey.OP_CONNECT;

		return result;
	}
}
