/*
 * Shared base for selector-driven socket handlers. `handle` runs the connect, read and write
 * stages in that order for a ready channel. Subclasses supply `read`, `write` and
 * `responseReadData`, and may hook in before and after each IO step. Outgoing data is queued by
 * `addWriteBuffer` and drained one buffer per writable event in `writeMain`, which drops OP_WRITE
 * from the interest set only once the queue is empty and `mIsWriteFinish` is true. Receive
 * handlers are kept in a concurrent map used as a set, and `onReceive` passes each read buffer to
 * every registered one.
 */
package com.obmelio.commonLib.nio;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.mutable.MutableInt;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ソケット通信を行う場合の基底クラスです。<br/>
 * ソケット処理を通して共通的な挙動となるため、ここに統一されています。<br/>
 * <br/>
 * <ul>
 * <li>たとえば、ソケット処理には読み取り、書き込み、接続の 3 種類の処理が存在しますが、ここではその3種すべての処理本体が存在します。</li>
 * <li>そのため、IOとの直接的な関わりを持つ処理については、ここで実装しています。</li>
 * <li>一方で、読み取りや書き込みの前後など、IOと関わりのない処理は継承先で自由に実装することができます。</li>
 * <li>また、読み取り・書き込みの処理について、このクラスでは抽象メソッドとして呼び出していますので、それぞれのソケット処理の種類に応じて適切な処理を行う事が可能になっています。</li>
 * </ul>
 * 
 * @param <TChannel> 入出力を行うChannelクラス。<br/>
 *            読み取り・書き込み時にこのクラスが必要となる。
 */
public abstract class SocketHandlerBase<TChannel extends SelectableChannel> implements ISocketHandler {

	/**
	 * Simple name of the runtime subclass, used as the log tag.
	 */
	protected final String mClassName = this.getClass().getSimpleName();

	/**
	 * Each handler is stored as both key and value, so the map works as a concurrent set in which
	 * `putIfAbsent` rejects duplicates.
	 */
	private final ConcurrentHashMap<IReceiveHandler, IReceiveHandler> mReceiveHandlers = new ConcurrentHashMap<IReceiveHandler, IReceiveHandler>();

	/**
	 * Filled by `addWriteBuffer` and drained in `writeMain`; a ConcurrentLinkedQueue lets both
	 * sides proceed without a lock.
	 */
	private final ConcurrentLinkedQueue<ByteBuffer> mWriteBufferQueue = new ConcurrentLinkedQueue<ByteBuffer>();

	/**
	 * Starts true, so by default OP_WRITE is dropped as soon as the queue empties; setting it
	 * false keeps write interest even while the queue is empty.
	 */
	private final AtomicBoolean mIsWriteFinish = new AtomicBoolean(true);

	public final boolean addReceiveHandler(IReceiveHandler receiveHandler) {

		boolean isSuccess = false;

		if (null != receiveHandler) {

			// `putIfAbsent` returns null only when the handler was not yet present, so adding the
			// same handler a second time returns false; a null handler also gives false.
			IReceiveHandler tmpReceiveHandler = mReceiveHandlers.putIfAbsent(receiveHandler, receiveHandler);

			if (null == tmpReceiveHandler) {

				isSuccess = true;
			}
		}

		return isSuccess;
	}

	public final boolean removeReceiveHandler(IReceiveHandler receiveHandler) {

		boolean isSuccess = false;

		if (null != receiveHandler) {

			// The two-argument `remove` succeeds only when the handler is mapped to itself, which
			// holds for every entry added through `addReceiveHandler`.
			isSuccess = mReceiveHandlers.remove(receiveHandler, receiveHandler);
		}

		return isSuccess;
	}

	public final void setIsWriteFinish(boolean isFinish) {

		mIsWriteFinish.set(isFinish);
	}

	public final void addWriteBuffer(ByteBuffer writeBuffer) {

		if (null != writeBuffer && null != mWriteBufferQueue) {

			// Routed through the overridable hook so a subclass can merge buffers instead of
			// appending them; a null buffer is ignored.
			this.onAddWriteBuffer(writeBuffer, mWriteBufferQueue);
		}
	}

	@Override
	public final void handle(ChannelBase<? extends SelectableChannel> channelBase) throws ClosedChannelException, IOException {

		// The stages run connect, then read, then write; `isValid` is checked again before each,
		// so a later stage is skipped if an earlier one left the channel invalid.
		if (channelBase.isValid() && channelBase.isConnectable()) {

			// Reactorから接続処理の呼び出し
			this.connectMain(channelBase);
		}

		if (channelBase.isValid() && channelBase.isReadable()) {

			readMain(channelBase);
		}

		if (channelBase.isValid() && channelBase.isWritable()) {

			writeMain(channelBase);
		}
	}

	/**
	 * ソケットからの読み取りを行う前に呼び出されるメソッドです。<br/>
	 * 本メソッドをoverrideすることで、読み取り前の処理を実装可能です。
	 * 
	 * @param channel TChannel型のIO処理用にキャストし直したオブジェクトが渡されるので、リフレクションを使用しているわけではない。
	 * @return だいたいはtrueを返してください。
	 * @throws ClosedChannelException
	 * @throws IOException
	 */
	protected boolean onPreRead(TChannel channel) throws ClosedChannelException, IOException {

		boolean isContinue = true;

		if (channel == null) {

			isContinue = false;
		}

		return isContinue;
	}

	protected void onPostRead(TChannel channel) throws ClosedChannelException, IOException {

		// 処理なし
	}

	protected boolean onPreWrite(TChannel channel) throws ClosedChannelException, IOException {

		boolean isContinue = true;

		if (channel == null) {

			isContinue = false;
		}

		return isContinue;
	}

	protected void onPostWrite(TChannel channel) throws ClosedChannelException, IOException {

		// 処理なし
	}

	/**
	 * <データ読込・書込時用> ソケット接続を試す回数を返します。<br/>
	 * デフォルト値の1回以外にこの回数接続を試行したい場合には、overrideしてください。<br/>
	 * 失敗した場合には IOExceptionをthrowします。
	 * 
	 * @return 1回
	 */
	protected int getConnectTryCount() {

		return 1;
	}

	/**
	 * <データ読込・書込時用> ソケット接続を試行する間隔をミリ秒で返します。<br/>
	 * デフォルト値の1000ミリ秒以外の間隔による試行が必要な場合にはoverrideしてください。
	 * 
	 * @return 1000
	 */
	protected int getConnectIntervalMillis() {

		return 1000;
	}

	/**
	 * writeBufferQueue にソケット書き込み用の ByteBuffer を追加する際に呼び出されます。<br/>
	 * このメソッドをオーバーライドすることで、ByteBuffer をそのまま追加するだけでなくバッファをまとめたりするなど、任意の追加処理が可能になります。
	 * 
	 * @param writeBuffer
	 *            書き込み用バッファ
	 * @param writeBufferQueue
	 *            保存しているバッファ
	 */
	protected void onAddWriteBuffer(ByteBuffer writeBuffer, ConcurrentLinkedQueue<ByteBuffer> writeBufferQueue) {

		writeBufferQueue.add(writeBuffer);
	}

	/**
	 * 受信データを登録済みの受信ハンドラへ通知します。
	 * 
	 * @param readBuffer
	 *            受信用ByteBuffer
	 */
	final protected void onReceive(ByteBuffer readBuffer) {

		// The iterator over a ConcurrentHashMap view is weakly consistent, so a handler added or
		// removed during the loop may or may not receive this buffer; every handler gets the same
		// ByteBuffer instance.
		Iterator<IReceiveHandler> receiveHandlerEnum = this.mReceiveHandlers.values().iterator();

		while (receiveHandlerEnum.hasNext()) {

			IReceiveHandler receiveHandler = receiveHandlerEnum.next();

			// nullだったら、Mapから削除
			if (null == receiveHandler) {

				receiveHandlerEnum.remove();
				continue;
			}

			receiveHandler.onReceive(readBuffer);
		}
	}

	/**
	 * 接続が完了するまで待ちをかけるために使用します。<br/>
	 * 試行回数と間隔は getConnectTryCount と getConnectIntervalMillis で指定します。
	 */
	private final void connectMain(ChannelBase<? extends SelectableChannel> channelBase) throws ClosedChannelException, IOException {

		int count = getConnectTryCount();
		int intervalMillis = getConnectIntervalMillis();

		// With the default hooks this call is `finishConnect(1, 1000)`.
		boolean result = channelBase.finishConnect(count, intervalMillis);

		Logger.v(mClassName, "finishConnect in Selector. result = " + result);

		if (result) {

			MutableInt newOps = new MutableInt();

			// Once connected, OP_CONNECT is cleared from the interest set so connect readiness
			// stops being reported; `newOps` is applied only when `tryInterestOps` returns true.
			if (channelBase.tryInterestOps(false, SelectionKey.OP_CONNECT, newOps)) {

				channelBase.interestOps(newOps.getValue().intValue());
			}
		}
	}

	private final void readMain(ChannelBase<? extends SelectableChannel> channelBase) throws ClosedChannelException, IOException {

		@SuppressWarnings("unchecked")
		TChannel channel = (TChannel) channelBase.getChannel();

		boolean isContinue = this.onPreRead(channel);

		// When `onPreRead` returns false, neither `read` nor `onPostRead` runs; the default
		// returns false only for a null channel.
		if (true == isContinue) {

			ByteBuffer readBuffer = read(channel);

			// A null buffer from `read` skips `responseReadData`, but `onPostRead` still runs.
			if (null != readBuffer) {

				responseReadData(readBuffer);
			}

			onPostRead(channel);
		}
	}

	private final void writeMain(ChannelBase<? extends SelectableChannel> channelBase) throws ClosedChannelException, IOException {

		@SuppressWarnings("unchecked")
		TChannel channel = (TChannel) channelBase.getChannel();

		boolean isContinue = onPreWrite(channel);

		if (true == isContinue) {

			// Only one queued buffer is written per writable event; any remaining buffers wait for
			// the next event, since OP_WRITE stays set while the queue is non-empty.
			ByteBuffer buffer = mWriteBufferQueue.poll();

			if (buffer != null) {

				write(channel, buffer);
			}

			ByteBuffer writeBufTmp = mWriteBufferQueue.peek();

			// 書き込み終了が通知済みで、かつキューが空の場合のみ書き込みオペレーションを更新
			if (mIsWriteFinish.get() && null == writeBufTmp) {

				MutableInt newOps = new MutableInt();

				if (true == channelBase.tryInterestOps(false, SelectionKey.OP_WRITE, newOps)) {

					channelBase.interestOps(newOps.getValue().intValue());
				}
			}

			onPostWrite(channel);
		}
	}

	abstract protected ByteBuffer read(TChannel channel) throws ClosedChannelException, IOException;

	abstract protected void responseReadData(ByteBuffer readBuffer);

	/**
	 * コマンド送信を行います。
	 * 
	 * @param channel
	 * @param writeBuffer
	 */
	abstract protected int write(TChannel channel, ByteBuffer writeBuffer) throws ClosedChannelException, IOException;

	/**
	 * Callback registered through `addReceiveHandler` and invoked from `onReceive` with each
	 * buffer handed to it.
	 */
	public interface IReceiveHandler {

		/**
		 * <p/>
		 * ソケット読み込みが正常にできた場合に呼び出されます。<br/>
		 * 引数は読み込んだデータです。
		 * 
		 * @param readBuffer 読み込みデータ
		 */
		void onReceive(ByteBuffer readBuffer);
	}
}
