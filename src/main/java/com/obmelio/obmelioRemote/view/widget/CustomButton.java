package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.IConst;

/**
 * Button that swaps its background between a normal and a pressed frame on touch, and can vibrate
 * on release. The swap only happens when both frames are set.
 */
public class CustomButton extends Button {
	/** フラグ：normal/pressed drawable が 9patch (true) か否かを指定 */
	private boolean mIsTransDrawable9patch = true;
	/** Button の Normal フレーム */
	private Drawable mNormalDrawable = null;
	/** Button の Pressed フレーム */
	private Drawable mPressedDrawable = null;
	/** クリックした際のアニメーション時間 (単位 msec)*/
	private int mTransitionAnimTime = 500;
	/** クリックした際のバイブレーション(有効無効)*/
	private boolean mIsVibrate = false;
	/** クリックした際のバイブレーションパターン*/
	private long[] mVibratorPattern = IConst.VIBRAT_PATTERN;

	/**
	 * New Construct
	 */
	public CustomButton(Context context) {
		// This constructor skips initView, so both frames stay null and touches leave the
		// background unchanged until the setters are called.
		super(context);
	}
	
	/**
	 * Construct
	 */
	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	/**
	 * Construct
	 */
	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}
	
	private void initView(AttributeSet attrs) {
		Resources res = getResources();
		int id;
		// Normal Drawable の取得
		id = attrs.getAttributeResourceValue(null, "transition_normal", 0);
		// A missing attribute returns the default 0, so no drawable is loaded. The frame stays
		// null, which turns off the background swap.
		if (id > 0) {
			this.mNormalDrawable = res.getDrawable(id);
		}
		
		// Pressed Drawable の取得
		id = attrs.getAttributeResourceValue(null, "transition_pressed", 0);
		if (id > 0) {
			this.mPressedDrawable = res.getDrawable(id);
		}
		
		this.mTransitionAnimTime  = attrs.getAttributeIntValue(null, "transition_time", 500);
		this.mIsVibrate           = attrs.getAttributeBooleanValue(null, "vibrator_enabled", false);
		this.mIsTransDrawable9patch = attrs.getAttributeBooleanValue(null, "is_trans_drawable_9patch", true);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// super runs first, so click handling and the returned result are the same as a plain
		// Button's. The frame swap below only adds visual effects.
		boolean isDone = super.onTouchEvent(event);
		
		// A disabled button keeps whatever background it had.
		if (isEnabled()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mNormalDrawable != null && mPressedDrawable != null) {
						// With 9patch frames the background is replaced at once. Otherwise a new
						// two-layer cross-fade is built on each touch, from normal to pressed over
						// mTransitionAnimTime ms (default 500).
						if (mIsTransDrawable9patch) {
							this.setBackgroundDrawable(this.mPressedDrawable);
						} else {
							Drawable[] downArray = {
									this.mNormalDrawable,
									this.mPressedDrawable
							};
							TransitionDrawable downTD = new TransitionDrawable(downArray);
							this.setBackgroundDrawable(downTD);
							downTD.setCrossFadeEnabled(true);
							downTD.startTransition(mTransitionAnimTime);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Vibrates only if the release happens while the button still counts as
					// pressed, not when the finger has slid off.
					if (isPressed()) {
						vibrateOnClick();
					}
					// fall through: UP も CANCEL と同様に Normal へ戻す
				case MotionEvent.ACTION_CANCEL:
					if (mNormalDrawable != null && mPressedDrawable != null) {
						if (mIsTransDrawable9patch) {
							this.setBackgroundDrawable(this.mNormalDrawable);
						} else {
							Drawable[] upArray = {
									this.mPressedDrawable,
									this.mNormalDrawable
							};
							// The reverse fade, pressed to normal, is also built fresh each time.
							// Both the UP and CANCEL cases get here.
							TransitionDrawable upTD = new TransitionDrawable(upArray);
							this.setBackgroundDrawable(upTD);
							upTD.setCrossFadeEnabled(true);
							upTD.startTransition(mTransitionAnimTime);
						}
					}
					break;
				default:
					break;
			}
		}
		
		return isDone;
	}
	
	/**
	 * トランジション同士の切り替えを
	 * NinePatchDrawable で行う場合は true(DEFAULT）
	 * NinePatchDrawable で行わない場合は false
	 * @param isTransDrawable9patch 
	 */
	public void setIsTransDrawable9patch(final boolean isTransDrawable9patch) {
		mIsTransDrawable9patch = isTransDrawable9patch;
	}


	/**
	 * トランジション同士の切り替えを
	 * NinePatchDrawable で行う場合は true(DEFAULT）
	 * NinePatchDrawable で行わない場合は false
	 */
	public boolean isTransDrawable9patch() {
		return mIsTransDrawable9patch;
	}
	
	/**
	 * ボタンのNormal 状態のフレーム Drawable のリソースID 登録
	 * @param resID
	 */
	public void setTransitionNormalResources(final int resID) {
		Resources res = getResources();
		this.mNormalDrawable =res.getDrawable(resID);
	}
	
	/**
	 * ボタンのNormal 状態のフレーム Drawable の登録
	 * @param drawable
	 */
	public void setTransitionNormalDrawable(final Drawable drawable) {
		this.mNormalDrawable =drawable;
	}

	/**
	 * ボタンのNormal 状態のフレーム Drawable
	 */
	public Drawable getTransitionNormalDrawable() {
		return this.mNormalDrawable;
	}
	
	/**
	 * ボタンのPressed 状態のフレーム Drawable のリソースID 登録
	 * @param resID
	 */
	public void setTransitionPressedResources(final int resID) {
		Resources res = getResources();
		this.mPressedDrawable =res.getDrawable(resID);
	}

	/**
	 * ボタンのPressed 状態のフレーム Drawable の登録
	 * @param drawable
	 */
	public void setTransitionPressedDrawable(final Drawable drawable) {
		this.mPressedDrawable =drawable;
	}

	/**
	 * ボタンのPressed 状態のフレーム Drawable
	 */
	public Drawable getTransitionPressedDrawable() {
		return this.mPressedDrawable;
	}
	
	/**
	 * クリックした以降のアニメーションの時間指定(msec)
	 * @param msec
	 */
	public void setTransitionAnimTime(final int msec) {
		this.mTransitionAnimTime = msec;
	}
	
	/**
	 * クリックした以降のアニメーションの時間取得
	 * @return msec
	 */
	public int getTransitionAnimTime() {
		return this.mTransitionAnimTime;
	}
	
	/**
	 * バイブレーション設定
	 * @param isVibrate
	 */
	public void setIsVibrate(final boolean isVibrate) {
		this.mIsVibrate = isVibrate;
	}
	
	/**
	 * バイブレーション設定取得
	 * @return 設定値
	 */
	public boolean isVibrate() {
		return this.mIsVibrate;
	}
	
	/**
	 * バイブレーションの種類設定
	 * @param vPattern long 配列（Vibrator のドキュメントを参照)
	 */
	public void setVibratorType(final long[] vPattern) {
		// The array is stored as given, not copied; later changes to it affect the next vibration.
		this.mVibratorPattern = vPattern;
	}

	/**
	 * Execute Vibration for Click
	 */
	private void vibrateOnClick() {
		if (mIsVibrate) {
			// Nothing vibrates unless mIsVibrate is true, set from vibrator_enabled or
			// setIsVibrate.
			AppUtility.executeVibration(mVibratorPattern, -1);
		}
	}
}
