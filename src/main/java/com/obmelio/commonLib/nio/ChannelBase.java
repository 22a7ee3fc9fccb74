package com.obmelio.commonLib.nio;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.exception.CommonRuntimeException;
import com.obmelio.commonLib.mutable.MutableInt;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/**
 * Selectorに登録するChannelの基底クラスです.
 * <pre>
 * このクラスを継承してTCP/UDPのセレクタコンポーネントを構築します.
 * 使い方の詳細はSubクラスの実装を参照してください.
 * </pre>
 * @param <TChannel> この基底クラスを継承したSelectableChannel
 */
abstract class ChannelBase<TChannel extends SelectableChannel>
{

	/** クラス名 */
	protected final String mClassName = this.getClass().getSimpleName();

	private TChannel mChannel = null;
	private SelectionKey mSelectionKey = null;
	private final ISocketHandler mSocketHandler;

	/**
	 * コンストラクタ.
	 */
	ChannelBase(ISocketHandler socketHandler)
	{
		if (socketHandler == null)
		{
			// The handler is required because the selector thread calls it for every ready key of
			// this channel.
			throw new CommonRuntimeException(new IllegalArgumentException("ISocketHandler Object is null."));
		}

		mSocketHandler = socketHandler;
	}

	/**
	 * デバイスまたはサーバーに接続します.
	 * @throws IOException 接続に失敗した場合にスローされます.
	 * @see SocketChannel#connect(java.net.SocketAddress)
	 * @see DatagramChannel#connect(java.net.SocketAddress)
	 */
	void connect() throws IOException
	{
		doConnect();
	}

	/**
	 * デバイスまたはサーバーへの接続を完了します.
	 * @param tryCount 接続完了試行回数
	 * @param intervalMillis 接続完了試行間隔時間
	 * @return デバイスまたはサーバーへの接続を完了した場合はtrueが返ります.
	 * @throws IOException 接続完了に失敗した場合にスローされます.
	 * @see SocketChannel#finishConnect()
	 */
	boolean finishConnect(int tryCount, int intervalMillis) throws IOException
	{
		// Returning false means no connection was finished; subclasses that connect in
		// non-blocking mode override this.
		return false;
	}// override as necessary.

	/**
	 * このチャネルに対応するキー（Selectorに登録された際に作成されたSelectionKey）が有効な場合はtrueが返ります.
	 * @see java.nio.channels.SelectionKey#isValid()
	 */
	final boolean isValid()
	{
		// Each state check returns false before registration and after deregister(), when the key
		// is null.
		return (mSelectionKey == null) ? false : mSelectionKey.isValid();
	}

	/**
	 * このチャネルに対応するキー（Selectorに登録された際に作成されたSelectionKey）が接続可能の場合はtrueが返ります.
	 * @see java.nio.channels.SelectionKey#isConnectable()
	 */
	final boolean isConnectable()
	{
		return (mSelectionKey == null) ? false : mSelectionKey.isConnectable();
	}

	/**
	 * このチャネルに対応するキー（Selectorに登録された際に作成されたSelectionKey）が読み込み可能の場合はtrueが返ります.
	 * @see java.nio.channels.SelectionKey#isReadable()
	 */
	final boolean isReadable()
	{
		return (mSelectionKey == null) ? false : mSelectionKey.isReadable();
	}

	/**
	 * このチャネルに対応するキー（Selectorに登録された際に作成されたSelectionKey）が書き込み可能の場合はtrueが返ります.
	 * @see java.nio.channels.SelectionKey#isWritable()
	 */
	final boolean isWritable()
	{
		return (mSelectionKey == null) ? false : mSelectionKey.isWritable();
	}

	/**
	 * このクラスに割り当てられたISocketHandlerオブジェクトを取得します.
	 * @return ISocketHandlerオブジェクトが返されます.
	 * @see ISocketHandler
	 */
	final ISocketHandler getSocketHandler()
	{
		return mSocketHandler;
	}

	/**
	 * このチャネルをSelectorに登録します.
	 * @param selector このチャネルを登録するSelector
	 * @param ops 初期Interest Operations
	 * @return 登録に成功した場合はtrueが返ります.
	 * @throws Exception Channelが例外を発生させた場合にスローされます.
	 * @see java.nio.channels.SelectableChannel#register(java.nio.channels.Selector, int)
	 */
	final boolean register(Selector selector, int ops) throws Exception
	{
		boolean result = false;

		if (selector != null && mChannel != null)
		{
			int interestOps = getRevisedOps(ops);
			// Registering again replaces the stored key; the ops may be adjusted by
			// getRevisedOps() in a subclass.
			mSelectionKey = mChannel.register(selector, interestOps);
			result = true;
		}

		Logger.d(mClassName, "Registering Channel " + ((result) ? "Succeeded." : "Failed."));
		return result;
	}

	/**
	 * このチャネルのInterest Opsを変更します.
	 * <pre>
	 * Interest Opsは以下のいずれか(ブール演算可)をセットします.
	 * {@link OP_ACCEPT}
	 * {@link OP_READ}
	 * {@link OP_WRITE}
	 * {@link OP_CONNECT}
	 * </pre>
	 * @param setOps 設定するOps
	 * @param isEnabled 変更するOpsが使用する場合はtrue, しない場合はfalseを指定してください.
	 * @param newInterestOps 変更後のInterest Ops値を保持するMutableIntオブジェクト
	 * @return Interest Opsを変更した場合はtrueが返ります.
	 */
	final boolean tryInterestOps(boolean isEnabled, int setOps, MutableInt newInterestOps)
	{
		boolean result = false;

		if (mSelectionKey != null && mSelectionKey.isValid())
		{
			// Works out the new ops without applying them; the selector thread applies them
			// through interestOps(int).
			int oldOps = mSelectionKey.interestOps();
			int updatedOps;
			if (isEnabled)
			{
				updatedOps = oldOps | setOps;
			}
			else
			{
				updatedOps = oldOps & ~setOps;
			}

			// Reports true only on a real change, so callers skip queueing and waking the selector
			// when nothing differs.
			if (oldOps != updatedOps)
			{
				result = true;
			}
			else
			{
				result = false;
			}

			if (result && newInterestOps != null)
			{
				newInterestOps.setValue(updatedOps);
			}
		}

		return result;
	}

	/**
	 * このチャネルのInterest Opsを変更します.
	 * <pre>
	 * Interest Opsは以下のいずれか(ブール演算可)をセットします. {@link OP_ACCEPT}
	 * {@link OP_READ} {@link OP_WRITE} {@link OP_CONNECT}
	 * </pre>
	 * @param interestOps 設定するOps
	 */
	final void interestOps(int interestOps)
	{
		if (mSelectionKey != null && mSelectionKey.isValid())
		{
			// Changes to an invalid or missing key are dropped silently.
			mSelectionKey.interestOps(interestOps);
		}

	}

	/**
	 * このチャネルを登録解除します.
	 * @see SelectionKey#channel()
	 * @see java.nio.channels.Channel#close()
	 * @see java.nio.channels.SelectionKey#cancel()
	 */
	final void deregister() throws IOException
	{
		if (mSelectionKey != null)
		{
			// The channel is closed before the key is cancelled; the key is cleared so the state
			// checks then return false.
			mSelectionKey.channel().close();
			mSelectionKey.cancel();
			mSelectionKey = null;
		}
	}

	/**
	 * このチャネルと指定したSelectionKeyが対応する場合はtrueが返ります.
	 * @param selectionKey SelectionKeyオブジェクト
	 * @see java.nio.channels.SelectionKey
	 */
	final boolean isContainsKey(SelectionKey selectionKey)
	{
		// Compares by identity, since each registration gives its own key.
		return (mSelectionKey == null || selectionKey == null) ? false : mSelectionKey == selectionKey;
	}

	/**
	 * チャネルが接続済みかどうかを返します.
	 * @return 現在Connectedな場合はtrueが返ります.
	 */
	abstract boolean isConnected();

	/**
	 * Selectorへの登録時に使用するInterest Opsを返します.
	 * <pre>
	 * 必要に応じてSubクラスでoverrideし、Interest Opsを補正します.
	 * </pre>
	 * @return 登録に使用するInterest Opsが返ります.
	 */
	protected int getRevisedOps(int ops)
	{
		return ops;
	}

	/**
	 * 現在保持しているSelectableChannelオブジェクトをクローズし、新たにチャネルを作成します.
	 * <pre>
	 * このメソッドの使い方の詳細はSubクラスの実装を参照してください.
	 * </pre>
	 * @return 作成したTChannelオブジェクトを取得します.
	 * @throws IOException Channelをopenする際に例外をキャッチした場合にスローされます.
	 * @see SocketChannel#open()
	 * @see DatagramChannel#open(java.net.ProtocolFamily)
	 */
	protected final TChannel openChannel() throws IOException
	{
		if (mChannel != null && mChannel.isOpen())
		{
			// If Channel is opened, must put close.
			mChannel.close();
			// Any open channel is closed before a new one is made, so at most one open channel
			// belongs to this object.
			mChannel = null;
		}
		mChannel = onOpenChannel();

		return mChannel;
	}

	/**
	 * openChannelメソッドにより作成したSelectableChannelオブジェクトを取得します.
	 * @return TChannelオブジェクトが返ります.
	 */
	protected final TChannel getChannel()
	{
		return mChannel;
	}

	/**
	 * ここにデバイスまたはサーバーへの接続を定義してください.
	 * @throws IOException 接続に失敗した場合にスローされます.
	 * @see SocketChannel#connect(java.net.SocketAddress)
	 * @see DatagramChannel#connect(java.net.SocketAddress)
	 */
	protected abstract void doConnect() throws IOException;

	/**
	 * ここにSelectableChannelを作成するコードを記述してください.
	 * <pre>
	 * 実装方法の詳細はSubクラスの実装を参照してください.
	 * </pre>
	 * @return TChannelオブジェクトが返されます.
	 * @throws IOException Channelの作成またはConnect, BINDに失敗した場合にスローされます.
	 * @see SocketChannel#open()
	 * @see DatagramChannel#open(java.net.ProtocolFamily)
	 */
	protected abstract TChannel onOpenChannel() throws IOException;
}
