/*
 * Runs one selector loop on a background thread for TCP and UDP channels wrapped in ChannelBase.
 * Other threads call registerChannel, changeOps and deregister, which update the pending map or
 * the interest-ops queue and wake the selector. The loop thread applies those changes at the start
 * of each pass, before it blocks in select. Each ready key is matched to its registered entry and
 * handed to that channel's ISocketHandler, and failures go to the optional ISelectorErrorHandler.
 * onStarted waits for the loop's first pass, and when the loop ends every channel that has a key
 * is closed.
 */
package com.obmelio.commonLib.nio;

import android.os.Build;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.exception.CommonRuntimeException;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.commonLib.threading.ThreadBase;

import java.io.IOException;
import java.net.SocketException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.SelectorProvider;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * シングルスレッドでSelectableChannel(TCP/UDP)を管理するクラスです.
 */
final class SelectableThread extends ThreadBase
{
	/**
	 * Created eagerly during class initialization, so a selector that cannot be opened makes the
	 * class itself fail to initialize.
	 */
	private static final SelectableThread sInstance = new SelectableThread();

	private final Selector mSelector;
	/**
	 * Holds the channels whose register call on the selector succeeded, keyed by their generated
	 * channel key.
	 */
	private final ConcurrentHashMap<String, ChannelInfo> mRegisteredMap = new ConcurrentHashMap<String, ChannelInfo>();
	/**
	 * Holds channels waiting for the loop's next register pass. Lookups check this map as well,
	 * and a key is briefly in both maps while register moves it.
	 */
	private final ConcurrentHashMap<String, ChannelInfo> mUnregisteredMap = new ConcurrentHashMap<String, ChannelInfo>();
	/**
	 * Holds complete interest-ops values computed by changeOps, which the loop thread applies in
	 * queue order before its next select.
	 */
	private final ConcurrentLinkedQueue<ChannelInfo> mInterestOpsQueue = new ConcurrentLinkedQueue<ChannelInfo>();
	/**
	 * Read again at each error; while it is null, errors are only logged.
	 */
	private AtomicReference<ISelectorErrorHandler> mErrorHandler = new AtomicReference<ISelectorErrorHandler>(null);

	/**
	 * Created by onStart and released by the loop after its first register pass; onStarted waits
	 * on it.
	 */
	private CountDownLatch mInitializeLatch = null;

	/**
	 * コンストラクタ.
	 */
	private SelectableThread()
	{
		// An IOException from opening the selector is wrapped unchecked so it can leave the
		// constructor, which runs in the static initializer of sInstance.
		try
		{
			// API Level 8 (Android 2.2) の場合はIPv4を優先する
			if (Build.VERSION.SDK_INT == 8)
			{
				System.setProperty("java.net.preferIPv4Stack", "true");
				System.setProperty("java.net.preferIPv6Addresses", "false");
			}
			mSelector = SelectorProvider.provider().openSelector();
		}
		catch (IOException e)
		{
			Logger.e(mClassName, "Create Selector Failed.", e);
			throw new CommonRuntimeException(e);
		}
	}

	/**
	 * シングルトンインスタンスを取得します.
	 * <pre>
	 * 必ずこのメソッドを使ってSelectableThreadのインスタンスを取得します.
	 * SelectableThreadのコンストラクタはprivate化しているため、
	 * new演算子でのインスタンス化が制限されています.
	 * </pre>
	 * @return SelectableThreadが返されます.
	 */
	static final SelectableThread getInstance()
	{
		// Takes the same lock as release, so the caller waits while a release is in progress.
		synchronized (sSyncRoot)
		{
			return sInstance;
		}
	}

	/**
	 * このクラスに例外ハンドリングを行う際のエラーハンドリングを設定します.
	 * @param errorHandler
	 * @return 本メソッドのオペレーションが正常に終了した場合はtrueが返ります.
	 * @see ISelectorErrorHandler
	 */
	final boolean setErrorHandler(ISelectorErrorHandler errorHandler)
	{
		boolean result = false;

		// A null handler is refused and the current one stays, so once a handler is set this
		// method cannot remove it.
		if (errorHandler != null)
		{
			mErrorHandler.set(errorHandler);
			result = true;
		}

		return result;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.obmelio.commonLib.threading.ThreadBase#runMethod()
	 */
	@Override
	protected final void runMethod() throws Exception
	{
		try
		{
			// Each pass first registers pending channels, then releases the onStarted wait, then
			// applies queued ops. All of this happens before select blocks, so work queued while
			// select was blocked takes effect on the pass its wakeup starts.
			for (; !awaitExitEvent();)
			{
				register();
				setInitializeLatch();
				interestOps();

				SelectResult selectResult = select();
				// Only a failure other than SocketException ends the loop; after a SocketException
				// the channels are re-registered and the loop continues.
				if (!selectResult.isSuccess()) break;

				Iterator<SelectionKey> selectionKeys = selectResult.getSelectionKeys();
				if (selectionKeys != null)
				{
					for (; selectionKeys.hasNext();)
					{
						SelectionKey key = selectionKeys.next();
						// The selector never removes keys from its selected set itself, so without
						// this call the same key would be handled again after the next select.
						selectionKeys.remove();

						// This is null when the key's entry has been deregistered meanwhile, and
						// that key is then skipped.
						ChannelInfo channelInfo = getRegisterdInfo(key);
						if (channelInfo != null)
						{
							ChannelBase<?> channel = channelInfo.getChannel();
							// ChannelInfo rejects a null channel, so isStay starts out true here.
							boolean isStay = channel != null;
							if (isStay)
							{
								ISocketHandler handler = channel.getSocketHandler();

								// handle
								try
								{
									handler.handle(channel);
								}
								catch (Exception e)
								{
									Logger.e(mClassName, e);
									ISelectorErrorHandler errorHandler = mErrorHandler.get();
									if (errorHandler != null)
									{
										// The handler decides whether the channel stays
										// registered. With no handler set, isStay keeps its true
										// value and the channel stays.
										isStay = errorHandler.handleChannelException(e);
									}
								}

							}

							if (!isStay)
							{
								// If channel unregister request occurs.
								String channelKey = channelInfo.getChannelKey();
								// Closes the channel, cancels its key and drops the entry from
								// both maps.
								this.deregister(channelKey);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// An exception that escapes a pass ends the loop and is reported through
			// handleException, not handleChannelException.
			Logger.e(mClassName, e);
			ISelectorErrorHandler errorHandler = mErrorHandler.get();
			if (errorHandler != null)
			{
				errorHandler.handleException(e);
			}
		}
		finally
		{
			// Closes every channel that has a key and cancels the key, but keeps the selector
			// open; neither map is cleared.
			release(false);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.obmelio.commonLib.threading.ThreadBase#getExecutorService()
	 */
	@Override
	protected final ExecutorService getExecutorService()
	{
		return Executors.newSingleThreadExecutor();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.obmelio.commonLib.threading.ThreadBase#getWaitTime()
	 */
	@Override
	protected final long getWaitTime()
	{
		return 100L;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.obmelio.commonLib.threading.ThreadBase#getJoinWaitTime()
	 */
	@Override
	protected final long getJoinWaitTime()
	{
		return 100L;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.obmelio.commonLib.threading.ThreadBase#onStart()
	 */
	@Override
	protected final void onStart()
	{
		super.onStart();

		// Creates a fresh latch before the thread starts, so onStarted waits for this run's first
		// pass rather than an earlier one.
		resetInitializeLatch();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.obmelio.commonLib.threading.ThreadBase#onStarted()
	 */
	@Override
	protected final void onStarted()
	{
		super.onStarted();

		// Blocks the calling thread until the loop finishes its first register pass; an interrupt
		// ends the wait early.
		awaitInitializeEvent();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.obmelio.commonLib.threading.ThreadBase#onStopping()
	 */
	@Override
	protected final void onStopping()
	{
		super.onStopping();

		// select has no timeout, so without this wakeup the loop would not reach its exit check
		// until a channel became ready.
		wakeupSelector();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected final void finalize() throws Throwable
	{
		try
		{
			// Unlike the loop's release(false), this call also closes the selector, after which
			// wakeupSelector does nothing.
			release(true);
		}
		finally
		{
			super.finalize();
		}
	}

	/**
	 * 指定したチャネルをチャネルキーごとに登録します.
	 * @param channel Selectorに登録されるSelectableChannel
	 * @param interestOps 初期Interest Ops
	 * @return チャネルキーが返ります.
	 */
	final String registerChannel(ChannelBase<? extends SelectableChannel> channel, int interestOps)
	{
		String result = null;

		// A null channel returns null. Otherwise the channel is only queued, and it gets its
		// selection key on the loop's next pass.
		if (channel != null)
		{
			result = createChannelKey();
			ChannelInfo channelInfo = new ChannelInfo(result, channel, interestOps);
			registerChannel(channelInfo);
		}

		return result;
	}

	/**
	 * 指定したチャネルを登録解除します.
	 * @param channelKey 登録解除するチャネルのキー
	 * @see java.nio.channels.Channel#close()
	 */
	final void deregister(String channelKey)
	{
		if (!StringUtility.isNullOrWhiteSpace(channelKey))
		{
			// Removing the pending entry first keeps a later register pass from registering a
			// channel that is being dropped. A still-pending channel is not in the registered map,
			// so it is dropped without being closed here.
			mUnregisteredMap.remove(channelKey);
			ChannelInfo channelInfo = mRegisteredMap.get(channelKey);
			if (channelInfo != null)
			{
				ChannelBase<? extends SelectableChannel> channel = channelInfo.getChannel();
				if (channel != null)
				{
					try
					{
						// A failure to close goes to handleDeregisterException, and the entry is
						// still removed from the registered map below.
						channel.deregister();
					}
					catch (IOException e)
					{
						Logger.w(mClassName, e);
						ISelectorErrorHandler errorHandler = mErrorHandler.get();
						if (errorHandler != null)
						{
							errorHandler.handleDeregisterException(e);
						}
					}

				}
			}

			mRegisteredMap.remove(channelKey);
		}
	}

	/**
	 * 指定したチャネルに割り当てられたInterest Opsを変更します.
	 * @param channelKey 変更するチャネルのキー
	 * @param isEnabled ブール値(Opsを使う場合はtrue)
	 * @param ops 設定するOps
	 * @return Opsの変更を要求した場合はtrueが返されます.
	 */
	final boolean changeOps(String channelKey, boolean isEnabled, int ops)
	{
		boolean result = false;

		// Both maps are searched because the channel may still be waiting for registration.
		ChannelInfo channelInfo = Utility.nvl(mRegisteredMap.get(channelKey), mUnregisteredMap.get(channelKey));
		if (channelInfo != null)
		{
			ChannelBase<? extends SelectableChannel> channel = channelInfo.getChannel();
			if (channel != null)
			{
				MutableInt newInterestOps = new MutableInt();
				// tryInterestOps needs a valid key and reports true only when the bits change.
				// With OP_READ (1) set, enabling OP_WRITE (4) queues 5, while enabling OP_READ
				// again returns false.
				if (channel.tryInterestOps(isEnabled, ops, newInterestOps))
				{
					// change interestOps.
					ChannelInfo newChannelInfo = new ChannelInfo(channelKey, channel, newInterestOps.getValue());
					mInterestOpsQueue.add(newChannelInfo);
					// The queued value is applied after this wakeup makes select return, so the
					// key is only changed on the loop thread.
					wakeupSelector();

					result = true;
				}
				else if (isEnabled && mUnregisteredMap.replace(channelKey, channelInfo, new ChannelInfo(channelKey, channel, channelInfo.getOperations() | ops)))
				{
					// Not registered yet (no key to change): the ops go with its registration, on
					// the next pass.
					wakeupSelector();
					result = true;
				}

			}
		}

		// Returns false when disabling ops on a channel with no key yet, when nothing changes, or
		// when register has already taken the pending entry. In that last case replace fails
		// because it compares ChannelInfo objects by identity.
		return result;
	}

	/**
	 * チャネルキーを指定してSelectableChannelを取得します.
	 * @param channelKey 取得するSelectableChannelのチャネルキー
	 * @return SelectableChannelが返されます.
	 */
	final ChannelBase<? extends SelectableChannel> getChannel(String channelKey)
	{
		ChannelBase<? extends SelectableChannel> result = null;

		// A blank or unknown key returns null, and so does a key that has been deregistered.
		if (!StringUtility.isNullOrWhiteSpace(channelKey))
		{
			ChannelInfo channelInfo = Utility.nvl(mRegisteredMap.get(channelKey), mUnregisteredMap.get(channelKey));
			if (channelInfo != null)
			{
				result = channelInfo.getChannel();
			}
		}

		return result;
	}

	/**
	 * 指定したチャネルを未登録リストへ追加し、Selectorをwakeupします.
	 * @param channelInfo Selectorに登録するSelectableChannelの情報
	 */
	private final void registerChannel(ChannelInfo channelInfo)
	{
		if (channelInfo != null)
		{
			String channelKey = channelInfo.getChannelKey();
			// put replaces any pending entry that has the same key.
			mUnregisteredMap.put(channelKey, channelInfo);
			wakeupSelector();
		}
	}

	/**
	 * 登録済みのチャネルを全て解放し、再登録します.
	 * @see java.nio.channels.Selector#keys()
	 */
	private final void reregisterChannels()
	{
		// release closes each channel that has a key and cancels the key. The entries then go back
		// to the pending map with the ops stored in their ChannelInfo, which leave out changes
		// later made through the ops queue.
		release(false); // release channel & selectionkey.

		// re-register
		Collection<ChannelInfo> channelInfoList = mRegisteredMap.values();
		for (Iterator<ChannelInfo> iterator = channelInfoList.iterator(); iterator.hasNext();)
		{
			ChannelInfo channelInfo = iterator.next();

			// registerChannel also wakes the selector, and because this runs on the loop thread
			// the next select returns at once.
			registerChannel(channelInfo);

			iterator.remove();
		}
	}

	/**
	 * 未登録のチャネルを登録します.
	 * @see java.nio.channels.SelectableChannel#register(java.nio.channels.Selector, int)
	 */
	private final void register()
	{
		// The map's iterator tolerates puts and removes from other threads, so an entry added
		// during this pass is registered now or on the next pass.
		Collection<ChannelInfo> channelInfoList = mUnregisteredMap.values();
		for (Iterator<ChannelInfo> iterator = channelInfoList.iterator(); iterator.hasNext();)
		{
			ChannelInfo channelInfo = iterator.next();

			if (channelInfo == null)
			{
				iterator.remove();
				continue;
			}

			try
			{
				ChannelBase<? extends SelectableChannel> channel = channelInfo.getChannel();
				if (channel == null) continue;

				int operations = channelInfo.getOperations();

				try
				{
					// register returns false when the channel has not been opened, and such an
					// entry is dropped in the same way as one that failed.
					if (channel.register(mSelector, operations))
					{
						String channelKey = channelInfo.getChannelKey();
						// The entry goes into the registered map before finally removes the
						// pending one, so a lookup by key finds it throughout.
						mRegisteredMap.put(channelKey, channelInfo);
					}
				}
				catch (Exception e)
				{
					Logger.e(mClassName, e);
					ISelectorErrorHandler errorHandler = mErrorHandler.get();
					if (errorHandler != null)
					{
						errorHandler.handleRegisterException(e);
					}
				}
			}
			finally
			{
				// Removal runs in finally so a failed registration is dropped, not retried every
				// pass. Only the entry registered here goes: one that changeOps replaced meanwhile
				// stays, and is registered with its new ops on the next pass.
				mUnregisteredMap.remove(channelInfo.getChannelKey(), channelInfo);
			}
		}
	}

	/**
	 * チャネルの識別に使用するIDをユニークな値で取得します.
	 * @return 識別キーが返ります.
	 */
	private final String createChannelKey()
	{
		// Draws new GUIDs until one is in neither map.
		for (;;)
		{
			String result = Utility.getGuid();

			if (!mRegisteredMap.containsKey(result) && !mUnregisteredMap.containsKey(result))
			{
				// not contains
				return result;
			}
		}
	}

	/**
	 * Selectorに登録されたチャネルに対しInterest Opsを設定します.<br>
	 * @see SelectionKey#interestOps()
	 */
	private final void interestOps()
	{
		// Each entry holds a complete ops value, so when several are queued for one channel the
		// last one applied wins. A key that is no longer valid is left unchanged.
		for (; !mInterestOpsQueue.isEmpty();)
		{
			ChannelInfo channelInfo = mInterestOpsQueue.poll();

			if (channelInfo != null)
			{
				ChannelBase<? extends SelectableChannel> channel = channelInfo.getChannel();
				if (channel != null)
				{
					int operations = channelInfo.getOperations();
					channel.interestOps(operations);
				}

			}
		}
	}

	/**
	 * 指定したキーに対応するチャネルを取得します.
	 * @param key SelectionKeyオブジェクト
	 * @return ChannelInfoオブジェクトが返ります.
	 */
	private final ChannelInfo getRegisterdInfo(SelectionKey key)
	{
		// Scans linearly, comparing each channel's own key with the selected key by identity.
		ChannelInfo result = null;

		for (Iterator<ChannelInfo> iterator = mRegisteredMap.values().iterator(); iterator.hasNext();)
		{
			ChannelInfo channelInfo = iterator.next();

			if (channelInfo == null) continue;

			ChannelBase<? extends SelectableChannel> channel = channelInfo.getChannel();

			if (channel != null && channel.isContainsKey(key))
			{
				result = channelInfo;
				break;
			}
		}

		return result;
	}

	/**
	 * Selectorをwakeupします.
	 */
	private final void wakeupSelector()
	{
		// Skips a selector that finalize has closed.
		if (mSelector.isOpen())
		{
			mSelector.wakeup();
		}
	}

	/**
	 * Selectorよりチャネルの状態を検知して返します.
	 * @return SelectResultオブジェクトを取得します. Selectに失敗した場合はSelectionKeyはnullとなります.
	 * @see java.nio.channels.Selector#select()
	 */
	private final SelectResult select()
	{
		boolean isSuccess = true;
		Iterator<SelectionKey> keys = null;

		try
		{
			// select blocks until a channel is ready or wakeup is called. A wakeup yields 0, so
			// keys stays null and the loop starts its next pass with nothing to handle.
			if (mSelector.select() > 0)
			{
				keys = mSelector.selectedKeys().iterator();
			}
		}
		catch (SocketException e)
		{
			Logger.w(mClassName, "Select Failed. Reregister Channels.", e);
			ISelectorErrorHandler errorHandler = mErrorHandler.get();
			if (errorHandler != null)
			{
				errorHandler.handleSelectException(e);
			}
			// isSuccess stays true here: the channels are released and queued again, and the loop
			// keeps running.
			keys = null;

			reregisterChannels();
		}
		catch (Exception e)
		{
			Logger.e(mClassName, "Select Failed.", e);

			ISelectorErrorHandler errorHandler = mErrorHandler.get();
			if (errorHandler != null)
			{
				errorHandler.handleSelectException(e);
			}
			// This ends the loop in runMethod.
			isSuccess = false;
			keys = null;
		}

		SelectResult result = new SelectResult(isSuccess, keys);
		return result;
	}

	/**
	 * 初期化待ち合わせ用のInitializeLatchを初期化します.
	 */
	private final void resetInitializeLatch()
	{
		synchronized (mSyncRoot)
		{
			setInitializeLatch(); // 多重に走った場合にawaitが開放されないため
			mInitializeLatch = new CountDownLatch(1);
		}
	}

	/**
	 * 初期化待ち合わせ用のInitializeLatchを開放します.
	 */
	private final void setInitializeLatch()
	{
		synchronized (mSyncRoot)
		{
			if (mInitializeLatch != null)
			{
				// Counts down to zero whatever the count is, so every waiter is released. Later
				// passes find the count at zero and do nothing.
				for (; mInitializeLatch.getCount() > 0;)
					mInitializeLatch.countDown();
			}
		}
	}

	/**
	 * Initializeイベントを待ち受けます.
	 */
	private final void awaitInitializeEvent()
	{
		if (mInitializeLatch != null)
		{
			try
			{
				// Waits with no timeout; an interrupt is logged and ends the wait without being
				// rethrown.
				mInitializeLatch.await();
			}
			catch (InterruptedException e)
			{
				Logger.w(mClassName, e);
			}
		}
	}

	/**
	 * Selectorに登録されたチャネルをクローズし、キーをキャンセルします.
	 * @param isFinalize Finalizeメソッドからの呼び出しの場合はTrue. Selectorもクローズします.
	 */
	private final void release(boolean isFinalize)
	{
		// Uses the same lock as getInstance, so a release from the loop and one from finalize
		// cannot overlap.
		synchronized (sSyncRoot)
		{
			try
			{
				if (mSelector != null)
				{
					for (Iterator<SelectionKey> iterator = mSelector.keys().iterator(); iterator.hasNext();)
					{
						SelectionKey key = iterator.next();
						SelectableChannel selectableChannel = key.channel();
						// Closing a channel also cancels its keys. An exception here stops the
						// loop over the remaining keys and goes to handleReleaseSelectorException.
						selectableChannel.close();
						key.cancel();
					}

					// Only finalize closes the selector, so it stays usable after release(false).
					if (isFinalize)
					{
						mSelector.close();
					}
				}

				Logger.i(mClassName, "Release Succeeded.");
			}
			catch (Exception e)
			{
				Logger.w(mClassName, "Release Failed.", e);

				ISelectorErrorHandler errorHandler = mErrorHandler.get();
				if (errorHandler != null)
				{
					errorHandler.handleReleaseSelectorException(e);
				}
			}
		}
	}

	/**
	 * Selectorで発生する情報を保持するクラスです.
	 */
	private static final class SelectResult
	{
		private final boolean mIsSuccess;
		/**
		 * This is null both after a failed select and when select returned 0.
		 */
		private final Iterator<SelectionKey> mSelectionKeys;

		/**
		 * コンストラクタ.
		 * @param isSuccess 正常に処理が終了した場合はtrue
		 * @param selectionKeys SelectionKeyのIterator
		 * @see java.nio.channels.SelectionKey
		 */
		public SelectResult(boolean isSuccess, Iterator<SelectionKey> selectionKeys)
		{
			this.mIsSuccess = isSuccess;
			this.mSelectionKeys = selectionKeys;
		}

		/**
		 * Selectが正常に終了した場合はtrue, そうでない場合はfalseが返ります.
		 * @return true: 正常, false: 異常
		 */
		public final boolean isSuccess()
		{
			return mIsSuccess;
		}

		/**
		 * SelectionKeyのIteratorを返します.
		 * @return SelectionKeyのIteratorクラス
		 * @see java.nio.channels.SelectionKey
		 */
		public final Iterator<SelectionKey> getSelectionKeys()
		{
			return mSelectionKeys;
		}
	}

	/**
	 * 識別キー, チャネル, Interest Opsの組合せ情報を保持するクラスです.
	 */
	private static final class ChannelInfo
	{
		/**
		 * ChannelInfo is immutable, so a change of ops means building a new ChannelInfo. The maps'
		 * replace and two-argument remove therefore match entries by identity, since equals is not
		 * overridden.
		 */
		private final String mChannelKey;
		private final ChannelBase<? extends SelectableChannel> mChannel;
		private final int mOperations;

		/**
		 * コンストラクタ.
		 * @param channelKey 識別キー
		 * @param channel SelectableChannel(TCP, UDPチャネル)
		 * @param operations Interest Operations
		 */
		public ChannelInfo(String channelKey, ChannelBase<? extends SelectableChannel> channel, int operations)
		{
			// These checks guarantee that getChannel never returns null.
			if (StringUtility.isNullOrWhiteSpace(channelKey))
			{
				throw new CommonRuntimeException("ChannelKey is null or empty.");
			}

			if (channel == null)
			{
				throw new CommonRuntimeException("Channel Object is null.");
			}

			this.mChannelKey = channelKey;
			this.mChannel = channel;
			this.mOperations = operations;
		}

		/**
		 * 識別キー(ユニークキー)を取得します.
		 * @return 識別キーが返ります.
		 */
		public final String getChannelKey()
		{
			return mChannelKey;
		}

		/**
		 * SelectableChannelオブジェクトを取得します.
		 * @return SelectableChannel(TCP, UDPチャネル)が返ります.
		 */
		public final ChannelBase<? extends SelectableChannel> getChannel()
		{
			return mChannel;
		}

		/**
		 * チャネルに割り当てられたOperationsを取得します.
		 * @return Operationsが返されます.
		 */
		public final int getOperations()
		{
			return mOperations;
		}
	}
}
