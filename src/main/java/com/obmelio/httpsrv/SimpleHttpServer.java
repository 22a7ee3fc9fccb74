/*
 * Wraps a native HTTP server as one shared instance, which is created when the class loads, right
 * after the native library, and is returned by getService. start runs nativeStart on a single
 * background thread, and syncStart runs it on the caller's thread. mIsActive marks a run in
 * progress until nativeStart returns. stop only asks the native side to stop, while finalize shuts
 * the executor down, after which start does nothing.
 */
package com.obmelio.httpsrv;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SimpleHttpServer {

	private static SimpleHttpServer sInstance;

	static {
		System.loadLibrary("jnihttpsrv");
		sInstance = new SimpleHttpServer();
	}

	/**
	 * Volatile because the thread that ran nativeStart clears it without holding the lock.
	 */
	private volatile boolean mIsActive = false;
	private ExecutorService mTask = Executors.newSingleThreadExecutor();

	SimpleHttpServer() {

	}

	/* (非 Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			dispose();
		} finally {
			super.finalize();
		}
	}

	/**
	 * インスタンスが保有するすべてのリソースを解放します。
	 */
	private void dispose() {
		stopThread();
	}

	/**
	 * サーバーを起動します。
	 */
	public synchronized void start() {
		// A terminated executor is never replaced, so start has no effect once stopThread has
		// finished it.
		if (!mIsActive && !mTask.isTerminated()) {
			mIsActive = true;
			
			mTask.execute(new Runnable() {
				@Override
				public void run() {
			        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

					nativeStart();
					mIsActive = false;

			        // The executor reuses this thread, so its priority is put back for any later
			        // task.
			        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
				}
			});				
		}
	}

	/**
	 * サーバーを起動します（同期）。
	 */
	public void syncStart() {
		synchronized (this) {
			if (mIsActive) {
				return;
			}
			// The flag is set under the lock, but nativeStart runs outside it, so stop can still
			// take the lock while this thread is busy.
			mIsActive = true;
		}
		nativeStart();
		mIsActive = false;
	}


	/**
	 * サーバーを停止します。
	 */
	public synchronized void stop() {
		if (mIsActive) {
			// mIsActive stays true here; the thread running nativeStart clears it once that call
			// returns.
			nativeStop();
		}
	}

	/**
	 * インスタンスが保有するすべてのリソースを解放します。
	 */
	private synchronized void stopThread() {
		if (!mTask.isTerminated()) {
			// The native server is stopped before shutdown, so a running start task can return and
			// let the executor terminate.
			nativeStop();
			if (!mTask.isShutdown()) {
				mTask.shutdown();
			}
			try {
				// Waits up to 3 seconds, then interrupts the task and waits 3 more before giving
				// up.
				if (!mTask.awaitTermination(3, TimeUnit.SECONDS)) {
					mTask.shutdownNow();
					if (!mTask.awaitTermination(3, TimeUnit.SECONDS)) {
						System.err.println("Pool did not terminate");
					}
				}
			}
			catch(InterruptedException ie) {
				mTask.shutdownNow();
				// The interrupt status is restored so the caller can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * サーバーのドメインを返します。
	 * @return サーバーのドメイン
	 */
	public String getDomain() {
		return nativeGetDomain();
	}

	/**
	 * サーバーのポートを返します。
	 * @return サーバーのポート
	 */
	public int getPort() {
		return nativeGetPort();
	}

	/**
	 * サーバーが実行中か否かを判定します。
	 * @return サーバーが実行中の場合は true、停止中の場合は false
	 */
	public boolean isRunning() {
		return mIsActive;
	}

	public static SimpleHttpServer getService() {
		return sInstance;
	}

	private native void nativeStart();
	private native void nativeStop();
	private native int nativeGetPort();
	private native String nativeGetDomain();


}
