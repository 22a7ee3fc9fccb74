/*
 * Runs a subclass's runMethod on an executor supplied by getExecutorService, and tracks whether
 * that body is executing through mIsAlive, which the wrapping runnable sets on entry and clears in
 * its finally block. start creates or reuses the executor, re-arms the sync and exit latches, then
 * submits the runnable between onStart and onStarted. stop releases both latches so a body waiting
 * on them can return, then polls mIsAlive until the body ends. shutdown also shuts the executor
 * down and waits for it to terminate. Latch swaps are guarded by mSyncRoot.
 */
package com.obmelio.commonLib.threading;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.exception.CommonRuntimeException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ThreadBase
{
	protected final String mClassName = getClass().getSimpleName();
	protected final Object mSyncRoot = new Object();
	protected final static Object sSyncRoot = new Object();
	protected final AtomicBoolean mIsFinished = new AtomicBoolean(false);
	private final AtomicBoolean mIsAlive = new AtomicBoolean(false);

	private CountDownLatch mSyncLatch = null;
	private CountDownLatch mExitLatch = null;

	private ExecutorService mExecutor = null;
	/**
	 * Wraps runMethod so that mIsAlive shows whether it is executing. A CommonRuntimeException is
	 * logged and rethrown as is, and any other exception is logged and wrapped. The flag is
	 * cleared in finally even on failure, so the wait loop in stop can end.
	 */
	private final Runnable mRun = new Runnable()
	{
		private final ThreadBase mRoot = ThreadBase.this;

		@Override
		public final void run()
		{
			mRoot.mIsAlive.set(true);
			try
			{
				mRoot.runMethod();
			}
			catch (CommonRuntimeException e)
			{
				Logger.e(mRoot.mClassName, e);
				throw e;
			}
			catch (Exception e)
			{
				Logger.e(mRoot.mClassName, e);
				throw new CommonRuntimeException(e);
			}
			finally
			{
				mRoot.mIsAlive.set(false);
				Logger.i(mRoot.mClassName, "Finished.");
			}
		}
	};

	protected abstract ExecutorService getExecutorService();

	protected abstract void runMethod() throws Exception;

	public final boolean start()
	{
		boolean result = false;

		// Returns false and does nothing while a previous run is still executing.
		if(!this.mIsAlive.get())
		{
			// Unless the subclass opts into recycling, the old executor is shut down (which stops
			// it first) and left null, so a fresh one is created below.
			if(!this.isRecycleExecutor())
			{
				this.shutdown();
			}

			if(this.mExecutor == null || this.mExecutor.isShutdown())
			{
				this.mExecutor = this.getExecutorService();
			}

			// Latches are re-armed before execute, so the new run never sees the latches a
			// previous stop released.
			this.resetSyncEvent();
			this.resetExitEvent();

			this.onStart();
			this.mExecutor.execute(this.mRun);
			this.onStarted();
			result = true;
		}
		return result;
	}

	public final boolean stop()
	{
		boolean result = false;

		if(this.mExecutor != null && !this.mExecutor.isShutdown())
		{
			this.setSyncEvent();
			this.setExitEvent();

			this.onStop();

			final long waitTime = this.getJoinWaitTime();
			// The loop ends only when the run's finally block clears mIsAlive, so runMethod must
			// return for stop to return.
			while(this.mIsAlive.get())
			{
				this.onStopping();
				Utility.sleep(waitTime);
			}

			this.onStopped();
			result = true;
		}
		return result;
	}

	public final boolean shutdown()
	{
		boolean result = false;

		if(this.mExecutor != null && !this.mExecutor.isShutdown())
		{
			// stop runs first, so the running body has been released and has finished before the
			// executor is shut down.
			this.stop();

			this.mExecutor.shutdown();

			try
			{
				final long waitTime = this.getJoinWaitTime();
				// awaitTermination returns false on each timeout, so onTerminate is called once
				// per getJoinWaitTime interval until the executor finishes.
				while(!this.mExecutor.awaitTermination(waitTime, TimeUnit.MILLISECONDS))
				{
					this.onTerminate();
				}
			}
			catch (InterruptedException e)
			{
				Logger.w(this.mClassName, e);
			}

			this.onTerminated();
			result = true;
		}

		// Cleared even when nothing was shut down, so the next start always obtains a new
		// executor.
		this.mExecutor = null;
		return result;
	}

	public final boolean isAlive()
	{
		final boolean result = this.mIsAlive.get();
		return result;
	}

	protected void onStart()
	{
		Logger.v(this.mClassName, "onStart");
	}

	protected void onStarted()
	{
		Logger.v(this.mClassName, "onStarted");
	}

	protected void onStop()
	{
		Logger.v(this.mClassName, "onStop");
	}

	protected void onStopping()
	{
		Logger.v(this.mClassName, "onStopping");
	}

	protected void onStopped()
	{
		Logger.v(this.mClassName, "onStopped");
	}

	protected void onTerminate()
	{
		Logger.v(this.mClassName, "onTerminate");
	}

	protected void onTerminated()
	{
		Logger.v(this.mClassName, "onTerminated");
	}

	/**
	 * Poll interval in milliseconds for the wait loops in stop and shutdown.
	 */
	protected long getJoinWaitTime()
	{
		final long result = 10L;
		return result;
	}

	/**
	 * Timeout in milliseconds for awaitExitEvent, and for awaitSyncEvent when isTimeout is true.
	 */
	protected long getWaitTime()
	{
		final long result = 10L;
		return result;
	}

	protected boolean isRecycleExecutor()
	{
		final boolean result = false;
		return result;
	}

	/**
	 * Returns true at once when no latch is armed, for example after stop nulled it, and true once
	 * the latch is released. It returns false only when a timed wait expires. Without a timeout it
	 * blocks until setSyncEvent, and an interrupt is logged and yields true.
	 */
	protected final boolean awaitSyncEvent(boolean isTimeout)
	{
		boolean result = true;

		// Reads the field once, because setSyncEvent on another thread may null it while this
		// method waits.
		final CountDownLatch syncLatch = this.mSyncLatch;
		try
		{
			if(syncLatch != null)
			{
				if(isTimeout)
				{
					final long timeout = this.getWaitTime();
					result = syncLatch.await(timeout, TimeUnit.MILLISECONDS);
				}
				else
				{
					syncLatch.await();
				}
			}
		}
		catch (InterruptedException e)
		{
			Logger.w(this.mClassName, e);
		}
		return result;
	}

	protected final void resetSyncEvent()
	{
		synchronized(this.mSyncRoot)
		{
			this.setSyncEvent();
			this.mSyncLatch = new CountDownLatch(1);
		}
	}

	protected final void setSyncEvent()
	{
		synchronized(this.mSyncRoot)
		{
			if(this.mSyncLatch != null)
			{
				// A latch is created with count 1, so the loop runs once. It drains whatever count
				// remains so every waiter is released before the field is nulled.
				while(this.mSyncLatch.getCount() > 0)
				{
					this.mSyncLatch.countDown();
				}
				this.mSyncLatch = null;
			}
		}
	}

	/**
	 * Returns false while the exit latch is still armed after a getWaitTime wait, and true once it
	 * has been released or cleared, so a runMethod loop can poll it as its exit test. On interrupt
	 * it logs, sleeps the same timeout and returns true.
	 */
	protected final boolean awaitExitEvent()
	{
		boolean result = true;

		final CountDownLatch exitLatch = this.mExitLatch;
		if(exitLatch != null)
		{
			final long timeout = this.getWaitTime();
			try
			{
				result = exitLatch.await(timeout, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				Logger.w(this.mClassName, e);
				Utility.sleep(timeout);
			}
		}
		return result;
	}

	protected final void resetExitEvent()
	{
		synchronized(this.mSyncRoot)
		{
			this.setExitEvent();
			this.mExitLatch = new CountDownLatch(1);
		}
	}

	protected final void setExitEvent()
	{
		synchronized(this.mSyncRoot)
		{
			if(this.mExitLatch != null)
			{
				while(this.mExitLatch.getCount() > 0)
				{
					this.mExitLatch.countDown();
				}
				this.mExitLatch = null;
			}
		}
	}
}
