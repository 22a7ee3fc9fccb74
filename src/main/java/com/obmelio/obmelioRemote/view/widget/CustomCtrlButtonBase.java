package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.common.AppUtility;

/** 
 * Customized Image Button<br />
 * Reason of creating the custom image button:
 * Resolve to touch conflict have triggered 
 * with onTouch, handler of button click,
 * and onScroll (Fling) 
 */
public class CustomCtrlButtonBase extends ImageButton{
	/** Direction: NOTHING */
	protected static final int DIRECTION_NOTHING = 0;
	/** Direction: UP */
	protected static final int DIRECTION_UP    = 1;
	/** Direction: DOWN*/
	protected static final int DIRECTION_DOWN  = 2;
	/** Direction: LEFT*/
	protected static final int DIRECTION_LEFT  = 3;
	/** Direction: RIGHT*/
	protected static final int DIRECTION_RIGHT = 5;

	//動作関係 /////////////////////////////////////////////////////////
	/** Button の Normal フレーム */
	private Drawable mNormalDrawable = null;
	/** Button の Pressed フレーム */
	private Drawable mClickDrawable = null;
	/** Button の up Dir フレーム */
	private Drawable mTopDrawable = null;
	/** Button のdown Dir フレーム */
	private Drawable mBottomDrawable = null;
	/** Button の left Dir フレーム */
	private Drawable mLeftDrawable = null;
	/** Button の right Dir フレーム */
	private Drawable mRightDrawable = null;
	/** クリックした際のアニメーション時間 (単位 msec)*/
	private int mTransitionAnimTime = 500;
	/** Long Run Call */
	private final Handler mLongRunHandler = new Handler();
	/** X Position on Start Scrolling */
	private float mCtrlStartX = 0.0f;
	/** Y Position on Start Scrolling */
	private float mCtrlStartY = 0.0f;
	/** Minimum Distance of Moving to decide a direction */
	private float mMinDistance = 30.0f;
	/** Direction */
	private int mDirection = DIRECTION_NOTHING;
	/** 長押し開始の処理が実行された後?  */
	private  boolean mIsAfterLongPressed = false;
	
	// for Animation
	/** TransitionDrawable for Clicked */
	private TransitionDrawable mTDClick = null;
	/** TransitionDrawable for Up */
	private TransitionDrawable mTDTop = null;
	/** TransitionDrawable for Bottom */
	private TransitionDrawable mTDBottom = null;
	/** TransitionDrawable for Left */
	private TransitionDrawable mTDLeft = null;
	/** TransitionDrawable for Right */
	private TransitionDrawable mTDRight = null;

	// Parent View  ////////////////////////////////////////////////
	/** Horizontal Scroll View */
	private HorizontalScrollView mHScrollView = null;
	/** Vertical Scroll view */
	private ScrollView mVScrollView = null;

	/**
	 * New Construct
	 */
	public CustomCtrlButtonBase(Context context) {
		// This constructor loads no frames and does not call animSettingAll, so no direction gives
		// an animation until drawables are set through the setters.
		super(context);
		this.setOnClickListener(mOnClickListener); 
		this.setOnLongClickListener(mCtrlBtnLongClickListener);
		this.setOnTouchListener(mCtrlBtnOnTouchListener);
	}
	
	/**
	 * Construct
	 */
	public CustomCtrlButtonBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);

		// Must run after initView, because each transition is built from drawables that initView
		// loads.
		animSettingAll();
		this.setOnClickListener(mOnClickListener); 
		this.setOnLongClickListener(mCtrlBtnLongClickListener);
		this.setOnTouchListener(mCtrlBtnOnTouchListener);
	}

	/**
	 * Construct
	 */
	public CustomCtrlButtonBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);

		animSettingAll();
		this.setOnClickListener(mOnClickListener); 
		this.setOnLongClickListener(mCtrlBtnLongClickListener);
		this.setOnTouchListener(mCtrlBtnOnTouchListener);
	}
	
	/**
	 * Initialize 
	 * @param attrs
	 */
	private void initView(AttributeSet attrs) {
		Resources res = getResources();
		int id;
		// Normal Drawable の取得
		id = attrs.getAttributeResourceValue(null, "transition_normal", 0);
		if (id > 0) {
			this.mNormalDrawable = res.getDrawable(id);
		}
		// Clicked Drawable の取得
		id = attrs.getAttributeResourceValue(null, "transition_click", 0);
		if (id > 0) {
			this.mClickDrawable = res.getDrawable(id);
		}
		// Top Drawable の取得
		id = attrs.getAttributeResourceValue(null, "transition_top", 0);
		if (id > 0) {
			this.mTopDrawable = res.getDrawable(id);
		}
		// Bottom Drawable の取得
		id = attrs.getAttributeResourceValue(null, "transition_bottom", 0);
		if (id > 0) {
			this.mBottomDrawable = res.getDrawable(id);
		}
		// Left Drawable の取得
		id = attrs.getAttributeResourceValue(null, "transition_left", 0);
		if (id > 0) {
			this.mLeftDrawable = res.getDrawable(id);
		}		
		// Right Drawable の取得
		id = attrs.getAttributeResourceValue(null, "transition_right", 0);
		if (id > 0) {
			this.mRightDrawable = res.getDrawable(id);
		}
		
		this.mTransitionAnimTime  = attrs.getAttributeIntValue(null, "transition_time", 500);
	}

	/**
	 * Register Resource ID for default frame drawable
	 * @param resID resource id
	 */
	public void setNormalDrawableResources(final int resID) {
		Resources res = getResources();
		this.mNormalDrawable =res.getDrawable(resID);
		// All five transitions use the normal frame as their second layer, so changing it rebuilds
		// every one of them.
		animSettingAll(); // Register again
	}
	
	/**
	 * Set default frame drawable
	 */
	public void setNormalDrawable(final Drawable drawable) {
		this.mNormalDrawable = drawable;
		animSettingAll(); // Register again
	}

	/**
	 * Get default frame drawable 
	 */
	public Drawable getNormalDrawable() {
		return this.mNormalDrawable;
	}
	/**
	 * Register Resource ID for clicked frame drawable 
	 * @param resID resource id
	 */
	public void setClickedDrawableResources(final int resID) {
		Resources res = getResources();
		this.mClickDrawable =res.getDrawable(resID);
		animSettingClicked(); // Register again
	}
	
	/**
	 * Set clicked drawable 
	 */
	public void setClickedDrawable(final Drawable drawable) {
		this.mClickDrawable = drawable;
		animSettingClicked(); // Register again
	}

	/**
	 * Get clicked drawable
	 */
	public Drawable getClickedDrawable() {
		return this.mClickDrawable;
	}
	
	/**
	 * Register Resource ID for Top frame drawable
	 * @param resID resource id
	 */
	public void setTopDrawableResources(final int resID) {
		Resources res = getResources();
		this.mTopDrawable =res.getDrawable(resID);
		animSettingTop(); // Register again
	}
	
	/**
	 * Set top drawable
	 */
	public void setTopDrawable(final Drawable drawable) {
		this.mTopDrawable = drawable;
		animSettingTop(); // Register again
	}

	/**
	 * Get top drawable
	 */
	public Drawable getTopDrawable() {
		return this.mTopDrawable;
	}
	
	/**
	 * Register Resource ID for bottom frame drawable
	 * @param resID resource id
	 */
	public void setBottomDrawableResources(final int resID) {
		Resources res = getResources();
		this.mBottomDrawable =res.getDrawable(resID);
		animSettingBottom(); // Register again
	}
	
	/**
	 * Set bottom drawable
	 */
	public void setBottomDrawable(final Drawable drawable) {
		this.mBottomDrawable = drawable;
		animSettingBottom(); // Register again
	}

	/**
	 * Get bottom drawable
	 */
	public Drawable getBottomDrawable() {
		return this.mBottomDrawable;
	}

	/**
	 * Register Resource ID for left frame drawable
	 * @param resID resource id
	 */
	public void setLeftDrawableResources(final int resID) {
		Resources res = getResources();
		this.mLeftDrawable =res.getDrawable(resID);
		animSettingLeft(); // Register again
	}

	/**
	 * Set left drawable
	 */
	public void setLeftDrawable(final Drawable drawable) {
		this.mLeftDrawable = drawable;
		animSettingLeft(); // Register again
	}
	
	/**
	 * Get left drawable 
	 */
	public Drawable getLeftDrawable() {
		return this.mLeftDrawable;
	}

	/**
	 * Register Resource ID for right frame drawable 
	 * @param resID resource id
	 */
	public void setRightDrawableResources(final int resID) {
		Resources res = getResources();
		this.mRightDrawable =res.getDrawable(resID);
		animSettingRight(); // Register again
	}
	
	/**
	 * Set right drawable 
	 */
	public void setRightDrawable(final Drawable drawable) {
		this.mRightDrawable = drawable;
		animSettingRight(); // Register again
	}

	/**
	 * Get Right drawable
	 */
	public Drawable getRightDrawable() {
		return this.mRightDrawable;
	}

	/**
	 * クリックした以降のアニメーションの時間指定
	 * Set time(unit is msec) for animation after clicked
	 * @param msec
	 */
	public void setTransitionAnimTime(final int msec) {
		this.mTransitionAnimTime = msec;
	}
	
	/**
	 * クリックした以降のアニメーション時間取得
	 * Get time(unit is msec) for animation after clicked
	 * @return msec
	 */
	public int getTransitionAnimTime() {
		return this.mTransitionAnimTime;
	}
	/**
	 * Register animation 
	 */
	private void animSettingAll() {
		animSettingClicked();
		animSettingTop();
		animSettingBottom();
		animSettingLeft();
		animSettingRight();
	}
	
	/**
	 * Register animation : Clicked
	 */
	private void animSettingClicked() {
		// A transition is only built when both frames are non-null. Layer order is [direction
		// frame, normal], so startTransition fades from the highlighted frame back to normal.
		if (this.mNormalDrawable != null && this.mClickDrawable != null) {
			Drawable[] downArray = {
					this.mClickDrawable,
					this.mNormalDrawable
			};
			this.mTDClick = new TransitionDrawable(downArray);
		}
	}
	
	/**
	 * Register animation : Top
	 */
	private void animSettingTop() {
		if (this.mNormalDrawable != null && this.mTopDrawable != null) {
			Drawable[] downArray = {					
					this.mTopDrawable,
					this.mNormalDrawable
			};
			this.mTDTop = new TransitionDrawable(downArray);
		}
	}
	
	/**
	 * Register animation : Bottom
	 */
	private void animSettingBottom() {
		if (this.mNormalDrawable != null && this.mBottomDrawable != null) {
			Drawable[] downArray = {
					this.mBottomDrawable,
					this.mNormalDrawable
			};
			this.mTDBottom = new TransitionDrawable(downArray);
		}
	}
	
	/**
	 * Register animation : Left
	 */
	private void animSettingLeft() {
		if (this.mNormalDrawable != null && this.mLeftDrawable != null) {
			Drawable[] downArray = {
					this.mLeftDrawable,
					this.mNormalDrawable
			};
			this.mTDLeft = new TransitionDrawable(downArray);
		}
	}
	
	/**
	 * Register animation : Right
	 */
	private void animSettingRight() {
		if (this.mNormalDrawable != null && this.mRightDrawable != null) {
			Drawable[] downArray = {
					this.mRightDrawable,
					this.mNormalDrawable
			};
			this.mTDRight = new TransitionDrawable(downArray);
		}
	}
	
	/** Click Listener */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public final void onClick(final View v) {
			// A long press sets this flag, and the click that follows on release is then swallowed
			// once. Without it, releasing after repeats would fire one extra action.
			if (!mIsAfterLongPressed) {
				onClickCtrlBtn(mDirection);
			} else {
				mIsAfterLongPressed = false;
			}
		}
	};
	
	/** OnTouchListener for check direction */
	private final OnTouchListener mCtrlBtnOnTouchListener = new OnTouchListener() {
		@Override
		public final boolean onTouch(final View v, final MotionEvent event) {
			boolean isDone = false;
			float difX, difY;
            switch(event.getAction()){
        		case MotionEvent.ACTION_CANCEL:
        		case MotionEvent.ACTION_UP:
                	// Stops the repeat loop started by a long press as soon as the finger lifts or
                	// the gesture is cancelled.
                	mLongRunHandler.removeCallbacks(mRunnable);
		  	        break;
		  	    case MotionEvent.ACTION_DOWN:
		  	    	// The scroll parents are looked up once and cached. If neither exists, the
		  	    	// search runs again on every DOWN.
		  	    	if (mHScrollView == null && mVScrollView == null) {
		  				getParentScrollView();
		  			}
		  			if (mHScrollView != null) {
		  				// Stops enclosing scroll views from taking over the gesture, so a swipe on
		  				// the button picks a direction instead of scrolling the page.
		  				mHScrollView.requestDisallowInterceptTouchEvent(true);
		  			}
		  			if (mVScrollView != null) {
		  				mVScrollView.requestDisallowInterceptTouchEvent(true);
		  			}
		  			// タッチ開始位置を保持
                	mDirection = DIRECTION_NOTHING;
					// Raw screen coordinates are used, so the measured distance stays correct even
					// if a parent scrolls or the view moves.
					mCtrlStartX = event.getRawX();
                	mCtrlStartY = event.getRawY();
                	break;
		  	    case MotionEvent.ACTION_MOVE:
		  	    	// カーソルの相対位置(差分)を取得
		  	    	difX = event.getRawX() - mCtrlStartX;
		  	    	difY = event.getRawY() - mCtrlStartY;
		  	        // A direction is only picked once the finger moves at least mMinDistance (30)
		  	        // px on one axis. For example, dx=-40, dy=10 gives LEFT, and dx=20, dy=25
		  	        // gives NOTHING, which means a plain click. When both axes move the same
		  	        // amount, the vertical direction wins.
		  	        if (mMinDistance <= Math.abs(difX)
		  	        		|| mMinDistance <= Math.abs(difY)) {
		  	            if (Math.abs(difX) > Math.abs(difY)) { 
		  	                if (difX < 0f) {
		  	                	mDirection = DIRECTION_LEFT;
		  	                } else { 
		  	                	mDirection = DIRECTION_RIGHT;
		  	                }
		  	            } else {
		  	                if (difY < 0f) {
		  	                	mDirection = DIRECTION_UP;
		  	                } else { 
		  	                	mDirection = DIRECTION_DOWN;
		  	                }
		  	            }
		  	        } else {
	  	            	mDirection = DIRECTION_NOTHING;
		  	        }
                	// Only MOVE is consumed here. DOWN and UP return false so the ImageButton
                	// still runs its own press, click and long-click handling.
                	isDone = true;
		  	    	break;
   	    	}
			
			return isDone;
		}
	};

	/** 長押し開始イベント */
	private final OnLongClickListener mCtrlBtnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Runs at once and then repeats every 500 ms while the button stays pressed, using the
			// direction last set by MOVE.
			mLongRunHandler.post(mRunnable);
			// まず Click イベントを抑制するフラグを立てておく
			// 次の Click イベント（１回目）で解除
			// 改善の余地あり
			mIsAfterLongPressed = true;
			// Returning false leaves the long click unconsumed, so the click still fires on
			// release and clears mIsAfterLongPressed.
			return false;
		}
	};

	/** 押されつづけている間の仕事 */
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Once the button is no longer pressed, the runnable is not posted again and the loop
			// ends.
			if( isPressed()){
				// While the button is held without a swipe, the repeat loop sends nothing; only
				// directional holds repeat.
				if (mDirection != DIRECTION_NOTHING) {
					onClickCtrlBtn(mDirection);
				}
				mLongRunHandler.postDelayed(this, 500);
			}
		}
	};

	/**
	 * Execute Action when clicking the button
	 */
	protected  void onClickCtrlBtnAction(final int direction) {
		// Do nothing
	}

	/**
	 * Scroll 親の View を取得
	 */
	private final void getParentScrollView() {
		View tmp = ((View) getParent());
		// Walks up to the root. For each kind, the nearest scroll view found first is kept. A
		// parent that is not a View makes the cast fail, and that ends the walk.
		while (tmp != null) {
			if (tmp instanceof HorizontalScrollView) {
				if (mHScrollView == null) {
					mHScrollView = (HorizontalScrollView) tmp;
				}
			} else if (tmp instanceof ScrollView) {
				if (mVScrollView == null) {
					mVScrollView = (ScrollView)tmp;
				}
			}
			
			try {
				tmp = (View) tmp.getParent();
			} catch (Exception e) {
				tmp = null;
			}
		}
	}
	/**
	 * Execute when Clicked Image Button 
	 */
	private final void onClickCtrlBtn(final int direction) {
		Logger.e("CustomCtrlImageButtonBase", "onClickCtrlBtn() : " + direction);
		TransitionDrawable td = null;
	    switch (direction) {
	    	case DIRECTION_NOTHING:
	    		td = mTDClick;
	    		break;
			case DIRECTION_LEFT:
				td = mTDLeft;
				break;
			case DIRECTION_RIGHT:
				td = mTDRight;
				break;
			case DIRECTION_UP:
				td = mTDTop;
				break;
			case DIRECTION_DOWN:
				td = mTDBottom;
				break;
			default:
       			// An unknown direction value returns here, with no action and no animation.
       			return;
	    }

		// クリックアクション
	    onClickCtrlBtnAction(direction);
	    
		// アニメーション処理
		if (td != null) {
			AppUtility.executeVibration();
			
			this.setBackgroundDrawable(td);
			td.setCrossFadeEnabled(true);
			// The fade back to normal always takes 200 ms here; mTransitionAnimTime is not used in
			// this method.
			td.startTransition(200);
		}
	}
}
