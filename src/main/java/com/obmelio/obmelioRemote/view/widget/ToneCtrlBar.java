package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obmelio.obmelioRemote.common.ThreadPoolManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SeekBar whose externally pushed values are held back while the user touches it and for an
 * invalid time after release, so device echoes do not make the thumb jump under the finger.
 */
public final class ToneCtrlBar extends SeekBar implements Runnable {

	// メンバ変数定義
	private static final int		INVALID_PROGRESS = -1;
	private int								mTmpProgres = INVALID_PROGRESS;		// 現在の値が未取得なら INVALID_PROGRESS
	private boolean							mIsInWaitingTime = false;			// false: no-process, true :invalid-time
	private int								mInvalidTime = 1500;	// 1.5秒間抑止
	private ScheduledFuture<?>				mFuture = null;
	private ScheduledThreadPoolExecutor		mThreadPool = ThreadPoolManager.getThreadPool(0);

	public ToneCtrlBar(final Context context) {
		super(context);
	}

	public ToneCtrlBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		initWidget(attrs);
	}

	public ToneCtrlBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		initWidget(attrs);
	}

	// ウィジェット 構築式 付加設定
	private void initWidget(final AttributeSet attrs) {
		// Attribute read without a namespace; when absent the 1500 ms default stays.
		mInvalidTime = attrs.getAttributeIntValue(null, "invalidTime", 1500);
		
		if (mThreadPool == null) {
			
		}
	}

	
	// タッチイベント
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// The superclass still handles the touch so dragging works; true is returned so the rest
		// of the gesture keeps coming here.
		super.onTouchEvent(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				OnTouchEventActionDown();
				break;

			// A cancelled gesture ends the touch like a release, so the suppression timer still
			// starts.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				OnTouchEventActionUp();
				break;

			default:
				// nop
		}

		return true;
	}

	
	// 設定Progress 更新
	@Override
	public synchronized void setProgress( int progress ) {
		// ローカルキャッシュ(Progress Bar表示用)のみ、先に更新
		mTmpProgres =progress;

		// 再描画 および 新しい Progress Bar 現在値 を SeekBarにセット
		super.setProgress(progress);
	}


	// 設定Progress 更新(抑制機構あり)
	public synchronized void setProgressLazy( int progress ) {

		// While suppressed only the cached value changes; run() applies the latest one when the
		// timer fires.
		if( mIsInWaitingTime == true ) {
			// 無効時間内は抑制する

			// ローカルキャッシュ(Progress Bar)のみ更新
			mTmpProgres =progress;

		} else {
			// 無効時間外は即時更新する

			// ローカルキャッシュ(Progress Bar)のみ更新
			mTmpProgres =progress;

			// 再描画 および 新しい Progress Bar 現在値 を SeekBarにセット
			super.setProgress(progress);
		}
	}


	// Set Invalid Time
	public void setInvalidTime( int msec ) {
		mInvalidTime = msec;
	}


	// Get Invalid Time
	public int getInvalidTime() {
		return mInvalidTime;
	}

	// Overridable: Timeout complete process
	@SuppressWarnings("javadoc")
	@Override
	public void run() {
		// Same lock as setProgressLazy, so a value cannot arrive between the check and clearing
		// the flag.
		synchronized( this ) {
			// If the bar is pressed again, suppression stays on and the next release schedules a
			// new timer.
			if( !isPressed() ) {
				// Progress Bar表示情報 更新
				// Seek Barタッチが維持されていないなら(Seekバー未タッチなら)
				if( mTmpProgres !=INVALID_PROGRESS ) {
					// 再描画 および 新しい Progress Bar 現在値 を SeekBarにセット
					super.setProgress(mTmpProgres);
				}

				 // 抑止を解除し、設定値が変化ば、最新値で上書き更新する。
				mIsInWaitingTime = false;

			}
		}
	}
	

	// Overridable: method caller of onTouchEventActionDown()
	public void OnTouchEventActionDown() {
		// Suppression starts at touch-down, and any pending timer is cancelled so it cannot end
		// suppression during this touch.
		synchronized( this ) {
			// 無効時間中にする
			mIsInWaitingTime =true;
		
			// 無効時間用のタスクが動いているならキャンセル
			if( mFuture != null ) {
				// Passing false lets a run() already in progress finish instead of interrupting
				// it.
				mFuture.cancel(false /* dont interruption */);
			}
		}
	}
	

	// Overridable: method caller of onTouchEventActionUp()
	public void OnTouchEventActionUp() {
		synchronized( this ) {
			// もし既にタイマー動作中なら、一旦キャンセルする。
			if( mFuture != null ) {
				// Only one timer is pending at a time; each release restarts the full invalid
				// time.
				mFuture.cancel(false /* dont interruption */);
			}
			
			// 無効時間マーカーセット用のタスク実行
			mFuture = mThreadPool.schedule( this , mInvalidTime, TimeUnit.MILLISECONDS);
		}
	}
	

}
