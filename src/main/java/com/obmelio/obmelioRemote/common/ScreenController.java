/*
 * Counts requests to keep the screen on, using one shared dim wake lock. Each true call increments
 * the count and acquires the lock only on the step from 0 to 1. Each false call decrements it and
 * releases only on the step from 1 to 0. False calls made at zero are ignored. Every method
 * synchronizes on the class, so the count and the lock change together.
 */
package com.obmelio.obmelioRemote.common;

import android.content.Context;
import android.os.PowerManager;

/**
 * スクリーン点灯の抑止制御
 *
 */
public final class ScreenController {

	private static PowerManager.WakeLock mWakeLock = null;

	// ref counter
	private static int mRefCount = 0;

	/**
	 * スクリーン点灯の維持を変更します。
	 * 本メソッドは参照カウンターを使っており、取得カウントと、点灯抑止を解除したカウントは調節されます。
	 * @param ctx
	 * @param v
	 */
	public static final synchronized void setKeepScreenOn(Context ctx, boolean v) {


		if(mWakeLock==null) {
			// The lock is created on first use with the caller's context; later calls reuse it
			// whatever context they pass.
			mWakeLock = ((PowerManager)ctx.getSystemService(Context.POWER_SERVICE)).newWakeLock( PowerManager.SCREEN_DIM_WAKE_LOCK, "MediaPlayService" );
			mRefCount = 0;
		}

		if(v) {
			if(mRefCount==0) {
				mWakeLock.acquire();
			}

			mRefCount++;
		}else{
			if(mRefCount>0) {
				if(mRefCount==1) {
					mWakeLock.release();
				}

				mRefCount--;
			}
		}

	}

	/**
	 * 設定値に合わせてスクリーン点灯の抑止状態を変更します。
	 * @param ctx
	 */
	public static final synchronized void applyKeepScreenOnSetting(Context ctx) {
		boolean v = AppSetting.isAutoLock();
		// The auto-lock setting is passed through unchanged, so each call that yields true adds
		// another reference, and a false call must balance it.
		setKeepScreenOn(ctx, v);
	}

	/**
	 * アプリケーションが終了する時に抑止状態をなくします。
	 * @param ctx
	 */
	public static final synchronized void disposeKeepScreenOnSetting(Context ctx) {
		setKeepScreenOn(ctx, false);
	}


	private ScreenController() {
		/* do nothing */
	}


}
