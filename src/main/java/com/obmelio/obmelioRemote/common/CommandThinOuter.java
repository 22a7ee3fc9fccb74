/*
 * Throttles socket writes to at most one per interval. Only the newest command that arrives during
 * a running interval is kept, and it is sent when that interval ends.
 */
package com.obmelio.obmelioRemote.common;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class CommandThinOuter implements Runnable {

	private final long mInterval;
	private AtomicReference<ByteBuffer> mData 							= new AtomicReference<ByteBuffer>();
	private AtomicReference<ScheduledFuture<?>> mFuture = new AtomicReference<ScheduledFuture<?>>();
	private ScheduledThreadPoolExecutor mThreadPool = ThreadPoolManager.getThreadPool(0);

	@SuppressWarnings("unused")
	private Context mContext;

	public CommandThinOuter(final Context context, final int commandThinTime) {
		this.mInterval = commandThinTime;
		this.mContext = context;
	}

	/**
	 * A write is sent at once when no interval is pending. Otherwise it replaces any buffer still
	 * waiting, so intermediate commands are dropped. With isCopy a duplicate is stored, which
	 * shares its content but keeps its own position and limit.
	 */
	public final void writeSocket(final ByteBuffer data, final boolean isCopy) {
		final ScheduledFuture<?> future = mFuture.get();
		if (future == null) {
			AppUtility.getApp().writeSocket(data);

			final ScheduledFuture<?> newFuture = mThreadPool.schedule(this, mInterval, TimeUnit.MILLISECONDS);
			mFuture.set(newFuture);
		} else if (future.isDone()) {
			AppUtility.getApp().writeSocket(data);

			final ScheduledFuture<?> newFuture = mThreadPool.schedule(this, mInterval, TimeUnit.MILLISECONDS);
			mFuture.set(newFuture);
		} else {
			if (isCopy) {
				mData.set(data.duplicate());
			} else {
				mData.set(data);
			}
		}
	}

	public final boolean isLastCommandSent() {
		return mData.get() == null;
	}

	@Override
	public void run() {
		final ByteBuffer data = mData.getAndSet(null);
		if (data != null) {
			AppUtility.getApp().writeSocket(data);

			final ScheduledFuture<?> newFuture = mThreadPool.schedule(this, mInterval, TimeUnit.MILLISECONDS);
			mFuture.set(newFuture);
		}
	}
}
