/*
 * Holds two process-wide scheduled executors and hands them out by ID: ID_DEFAULT gives the
 * two-thread pool and ID_HTTP the single-thread pool. Any other ID falls through the switch and
 * returns null, so callers must pass one of the ID constants.
 */
package com.obmelio.obmelioRemote.common;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * スレッドプールの管理クラス
 *
 */
public final class ThreadPoolManager {

	public static final int DEFAULT_POOL_SIZE = 2;
	public static final int HTTP_POOL_SIZE = 1;

	/**
	 * スレッドプールの種類を表すIDです。
	 * これに従って適切なプールが取得されます。
	 */
	public static final int ID_DEFAULT = 0;
	public static final int ID_HTTP = 1;

	/**
	 * スレッドプールを管理する実体です。
	 */
	private static final ScheduledThreadPoolExecutor sUiThreadPool
	= new ScheduledThreadPoolExecutor( DEFAULT_POOL_SIZE );

	// For HTTP Client
	private static final ScheduledThreadPoolExecutor sHttpThreadPool
	= new ScheduledThreadPoolExecutor( HTTP_POOL_SIZE );


	/**
	 * プールを取得します。
	 * 指定した値はID_クラス定数から利用してください。
	 */
	public static final ScheduledThreadPoolExecutor
	getThreadPool( int kind )
	{
		// Stays null for an unknown kind, because the switch has no default branch.
		ScheduledThreadPoolExecutor threadPool = null;
		switch ( kind ) {
		case ID_DEFAULT:
			threadPool = sUiThreadPool;
			break;
		case ID_HTTP:
			threadPool = sHttpThreadPool;
			break;
		}
		return threadPool;
	}



	private ThreadPoolManager( ) { /* do nothing */ }
}
