/*
 * Provides an image button that swaps between a normal and a pressed drawable as it is touched,
 * and can vibrate when a press is released. The drawables, fade time and switches come from
 * unprefixed XML attributes read in initView, or from the setters. onTouchEvent lets ImageButton
 * handle each event first, then shows the pressed image on ACTION_DOWN and the normal image on
 * ACTION_UP or ACTION_CANCEL, either directly or as a cross-fade.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.IConst;

public class CustomImageButton extends ImageButton {

	/**
	 * Both drawables must be set before any swap happens; if either is null, touches leave the
	 * current image untouched.
	 */
	private Drawable mNormalDrawable = null;
	private Drawable mPressedDrawable = null;
	/**
	 * Fade length in milliseconds passed to TransitionDrawable.startTransition; 500 unless the XML
	 * or setTransitionAnimTime changes it.
	 */
	private int	 	 mTransitionAnimTime = 500;
	private boolean  mIsTransitionEnabled = true;
	
	private boolean  mIsVibrate = false;
	private long[]   mVibratorPattern = IConst.VIBRAT_PATTERN;
	
	/**
	 * This constructor skips initView, so the fields keep their declared defaults until the
	 * setters are called.
	 */
	public CustomImageButton(Context context) {
		super(context);
	}

	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.initView(attrs);
	}

	public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.initView(attrs);
	}

	/**
	 * Attributes are read with a null namespace, so they must appear unprefixed in the layout XML;
	 * a missing resource attribute returns 0 and leaves that drawable null.
	 */
	private void initView(AttributeSet attrs) {
		Resources res  = this.getResources();

		// normal resources
		int transitionNormal = attrs.getAttributeResourceValue(null, "transition_normal", 0);
		if (transitionNormal > 0) {
			mNormalDrawable = res.getDrawable(transitionNormal);
		}

		// pressed resources
		int transitionPressed = attrs.getAttributeResourceValue(null, "transition_pressed", 0);
		if (transitionPressed > 0) {
			mPressedDrawable = res.getDrawable(transitionPressed);
		}

		// animation time
		mTransitionAnimTime = attrs.getAttributeIntValue(null, "transition_time", 500);
		mIsVibrate = attrs.getAttributeBooleanValue(null, "vibrator_enabled", false);
		mIsTransitionEnabled = attrs.getAttributeBooleanValue(null, "transition_enabled", true);
	}
	
	
	/**
	 * Declared final so subclasses cannot bypass the drawable swap; the return value is always
	 * what ImageButton reported, and a disabled button changes nothing.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		
		if (this.isEnabled() == false) {
			return ret;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN : // button press
			
			if ((mNormalDrawable == null) || (mPressedDrawable == null)) {
				break;
			}
			
			if (mIsTransitionEnabled == true) {
				// A fresh TransitionDrawable is built on every press, so each fade starts from the
				// normal layer even if the previous release fade had not finished.
				Drawable[] transitionDrawables = new Drawable[] {mNormalDrawable, mPressedDrawable};
				TransitionDrawable transitionDrawable = new TransitionDrawable(transitionDrawables);
				
				this.setImageDrawable(transitionDrawable);
				
				// Cross-fade also fades the first layer out; without it the pressed layer would be
				// drawn over a fully opaque normal layer.
				transitionDrawable.setCrossFadeEnabled(true);
				transitionDrawable.startTransition(mTransitionAnimTime);
			} else {
				this.setImageDrawable(mPressedDrawable);
			}
			
			break;
			
		case MotionEvent.ACTION_UP : // button up
			// Checked after super.onTouchEvent has handled the release, so the vibration follows
			// the view's own pressed state rather than the raw event.
			if (this.isPressed() == true) {
				vibrateOnClick();
			}
			// falls through to restore the normal drawable
			
		case MotionEvent.ACTION_CANCEL : // button cancel
			
			if ((mNormalDrawable == null) || (mPressedDrawable == null)) {
				break;
			}
			
			if (mIsTransitionEnabled == true) {
				// Layers are reversed here so the fade runs from the pressed image back to the
				// normal one, for example over 500 ms by default.
				Drawable[] transitionDrawables = new Drawable[] {mPressedDrawable, mNormalDrawable};
				TransitionDrawable transitionDrawable = new TransitionDrawable(transitionDrawables);
				
				this.setImageDrawable(transitionDrawable);
				
				transitionDrawable.setCrossFadeEnabled(true);
				transitionDrawable.startTransition(mTransitionAnimTime);
			} else {
				this.setImageDrawable(mNormalDrawable);
			}
			
			break;
			
		}
		
		return ret;
	}

	public void setTransitionNormalResources(int resID) {
		Resources res  = this.getResources();
		mNormalDrawable = res.getDrawable(resID);
	}
	
	public void setTransitionNormalDrawable(Drawable drawable) {
		mNormalDrawable = drawable;
	}
	
	public Drawable getTransitionNormalDrawable() {
		return mNormalDrawable;
	}
	
	public void setTransitionPressedResources(int resID) {
		Resources res  = this.getResources();
		mPressedDrawable = res.getDrawable(resID);
	}
	
	public void setTransitionPressedDrawable(Drawable drawable) {
		mPressedDrawable = drawable;
	}
	
	public Drawable getTransitionPressedDrawable() {
		return mPressedDrawable;
	}
	
	public void setTransitionAnimTime(int msec) {
		mTransitionAnimTime = msec;
	}
	
	public int getTransitionAnimTime() {
		return mTransitionAnimTime;
	}

	public void setTransitionEnable(boolean enable) {
		this.mIsTransitionEnabled = enable;
	}
	
	public boolean getTransitionEnable() {
		return this.mIsTransitionEnabled;
	}
	
	public void setIsVibrate(boolean enable) {
		mIsVibrate = enable;
	}

	public boolean isVibrate()  {
		return mIsVibrate;
	}
	
	public void setVibratorType(long[] vPattern) {
		this.mVibratorPattern = vPattern;
	}
	/**
	 * Does nothing unless vibration is enabled; the pattern is the one given by setVibratorType,
	 * or IConst.VIBRAT_PATTERN by default.
	 */
	private void vibrateOnClick() {
		if(this.mIsVibrate == true) {
			AppUtility.executeVibration(mVibratorPattern, -1);
		}
	}
	
}
