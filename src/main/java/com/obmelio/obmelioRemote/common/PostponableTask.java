/*
 * Debounces a Runnable. Each postpone call cancels the pending schedule and reschedules this task
 * on the shared default pool, so only the last request within the delay fires. When the scheduled
 * run executes, it posts itself to InternalHandler, which runs the wrapped Runnable on the
 * handler's thread instead of the pool thread.
 */
package com.obmelio.obmelioRemote.common;

import android.os.Handler;
import android.os.Message;

import com.obmelio.commonLib.android.log.Logger;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 一定時間後に起動されるスレッドに対し、一定時間内に起動要求があった場合これを無視し、起動時間そのものを後ずらしにするクラス
 *
 */
public class PostponableTask implements Runnable {
	private static final int MESSAGE_CALL = 1;

	/**
	 * The no-argument Handler is created during class initialisation, so it binds to the Looper of
	 * the thread that first loads this class.
	 */
	private static final InternalHandler sHandler = new InternalHandler();
	private ScheduledFuture<?> mFuture = null;
	private Runnable mRunnable = null;
	private ScheduledThreadPoolExecutor mThreadPool = ThreadPoolManager.getThreadPool(ThreadPoolManager.ID_DEFAULT);



	public PostponableTask(Runnable runnable) {
		mRunnable = runnable;
	}

	public void postpone(int timeLength, TimeUnit unit) {
		Logger.w("PostponableTask", "postpone called");
		if(mFuture != null) {
			// cancel(true) may interrupt a run that is already in progress.
			mFuture.cancel(true);
		}

		mFuture = mThreadPool.schedule(this, timeLength, unit);
	}

	@Override
	public void run() {
		Logger.w("PostponableTask", "run called");
		// Checking for cancellation again skips a run that started just before a later postpone
		// cancelled it.
		if(mFuture!=null&&!mFuture.isCancelled()) {
			final Message message = sHandler.obtainMessage(MESSAGE_CALL, this);
			message.sendToTarget();
		}
	}

	private static class InternalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MESSAGE_CALL:
				final PostponableTask task = (PostponableTask) msg.obj;
				task.mRunnable.run();
				break;
			default:
				break;
			}
		}
	}
}
