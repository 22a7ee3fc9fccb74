package com.obmelio.httpsrv;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MiniHttpServer {

	/**
	 * This is a single worker thread, so at most one asynchronous nativeStart runs at a time.
	 */
	private ExecutorService mTask = Executors.newSingleThreadExecutor();
	private boolean mIsActive = false;

	static {
		// The native library must load before any native method is called, so it loads once when
		// the class initializes.
		System.loadLibrary("jnihttpsrv");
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
	public void dispose() {
		stop();
	}

	/**
	 * サーバーを起動します。
	 */
	public synchronized void start() {
		// The flag is set before the native call is queued, so repeated start() calls cannot start
		// the server twice.
		if (!mIsActive) {
			if (mTask.isShutdown()) {
				mTask = Executors.newSingleThreadExecutor();
			}
			mIsActive = true;
			mTask.execute(new Runnable() {
				@Override
				public void run() {
					nativeStart();
				}
			});
		}
	}

	/**
	 * サーバーを起動します（同期）。
	 */
	public void syncStart() {
		boolean doStart = false;
		synchronized (this) {
			if (!mIsActive) {
				mIsActive = true;
				doStart = true;
			}
		}
		if (doStart) {
			// This blocks the calling thread for as long as nativeStart runs, without holding the
			// object lock, so stop() can still be called.
			nativeStart();
		}
	}


	/**
	 * サーバーを停止します。
	 */
	public synchronized void stop() {
		if (mIsActive) {
			mIsActive = false;
			// nativeStop is called first so the worker's nativeStart returns; only then can the
			// executor finish.
			nativeStop();
			// After shutdown the executor accepts no new tasks, so start() creates a new one when
			// the instance is started asynchronously again.
			mTask.shutdown();
			try {
				// This waits up to 60 s, then interrupts and waits up to 60 s more, for a maximum
				// of about 120 s.
				if (!mTask.awaitTermination(60, TimeUnit.SECONDS)) {
					mTask.shutdownNow();
					if (!mTask.awaitTermination(60, TimeUnit.SECONDS)) {
						System.err.println("Pool did not terminate");
					}
				}
			}
			catch(InterruptedException ie) {
				mTask.shutdownNow();
				// Restores the interrupt flag so callers can still see it.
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

	private native void nativeStart();
	private native void nativeStop();
	private native int nativeGetPort();
	private native String nativeGetDomain();


}
