/*
 * Paces socket writes. Callers enqueue buffers, and the loop wakes every mInterval milliseconds
 * and sends at most one queued buffer while the switch is on, first reporting that buffer to the
 * callback handler. Turning the switch off holds the queue without dropping anything, and
 * clearWriteSocket discards pending buffers.
 */
package com.obmelio.obmelioRemote.common;

import android.os.Handler;
import android.os.Message;

import com.obmelio.commonLib.threading.ThreadBase;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

/**
 * WriteSocketの呼び出しを遅延して行うクラス
 *
 */
public class WriteSocketPoolThread extends ThreadBase {

	private boolean mSwitchOn = true;
	private final Handler mCallback;
	private final int mInterval;
	private ConcurrentLinkedQueue<ByteBuffer> mWriteSocketQueue = new ConcurrentLinkedQueue<ByteBuffer>();

	public WriteSocketPoolThread(int interval, Handler Callback) {
		mInterval = interval;
		mCallback = Callback;
	}

	public void addWriteSocketQueue(ByteBuffer writeBuffer) {
		mWriteSocketQueue.add(writeBuffer);
	}

	public void clearWriteSocket() {
		mWriteSocketQueue.clear();
	}

	@Override
	protected void runMethod() throws Exception {

		for(;;) {
			synchronized(this) {

				// The timed wait sets the pace: an interval of 100 sends at most ten buffers per
				// second, and an interval of 0 blocks until the object is notified.
				this.wait(mInterval);
			}

			synchronized (mWriteSocketQueue) {
				if(!mWriteSocketQueue.isEmpty() && mSwitchOn) {

					final ByteBuffer writeBuffer = mWriteSocketQueue.poll();

					// The callback message carries the same buffer object that is written to the
					// socket just after.
					final Message message = mCallback.obtainMessage(0, writeBuffer);
					mCallback.sendMessage(message);

					AppUtility.getApp().writeSocket(writeBuffer, false);

				}
			}
		}
	}

	@Override
	protected ExecutorService getExecutorService() {
		return ThreadPoolManager.getThreadPool(0);
	}


	public boolean ismSwitchOn() {
		return mSwitchOn;
	}

	public void setmSwitchOn(boolean mSwitchOn) {
		this.mSwitchOn = mSwitchOn;
	}
}
