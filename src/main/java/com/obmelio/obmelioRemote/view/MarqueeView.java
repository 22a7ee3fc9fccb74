/*
 * Draws one line of text and, after startMarquee, moves it left every FRAME_DELAY ms through mTick
 * and step. step measures the text each frame; when the text fits or the marquee is stopped, it
 * resets the offset and stops posting. Each time the text leaves the left edge, a pass is counted
 * and the text reappears at the right edge until the limit is reached. Redraws go to mView, which
 * is this view unless setView names another.
 */
package com.obmelio.obmelioRemote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obmelio.obmelioRemote.R;

/**
 * A one-line text that, once started, scrolls from right to left when it is wider than the view,
 * repeatLimit times (0 = without end), textMoveSpeed pixels a frame.
 */
public class MarqueeView extends View {

	private static final long FRAME_DELAY = 50;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText = "";
	private int mRepeatLimit = 0;
	private int mMoveSpeed = 2;
	/**
	 * Initialized before the constructor body runs, so the invalidate in setText during
	 * construction already has a target.
	 */
	private MarqueeView mView = this;

	private boolean mIsRunning = false;
	private int mRepeatCount = 0;
	private float mOffset = 0;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
		mPaint.setColor(a.getColor(R.styleable.MarqueeView_textColor, Color.WHITE));
		// getDimension returns pixels, so the default 20 is 20 px, unscaled.
		mPaint.setTextSize(a.getDimension(R.styleable.MarqueeView_textSize, 20));
		mRepeatLimit = a.getInt(R.styleable.MarqueeView_repeatLimit, 0);
		mMoveSpeed = a.getInt(R.styleable.MarqueeView_textMoveSpeed, 2);
		if (a.hasValue(R.styleable.MarqueeView_background)) {
			setBackground(a.getDrawable(R.styleable.MarqueeView_background));
		}
		String text = a.getString(R.styleable.MarqueeView_text);
		a.recycle();
		setText(text);
	}

	public void setText(String text) {
		mText = (text == null) ? "" : text;
		mOffset = 0;
		requestLayout();
		mView.invalidate();
	}

	/**
	 * Sets the view that is redrawn while the text moves.
	 */
	public void setView(MarqueeView view) {
		mView = (view == null) ? this : view;
	}

	public void startMarquee() {
		mRepeatCount = 0;
		mOffset = 0;
		mIsRunning = true;
		removeCallbacks(mTick);
		postDelayed(mTick, FRAME_DELAY);
	}

	public void clearMarquee() {
		mIsRunning = false;
		removeCallbacks(mTick);
		mOffset = 0;
		mView.invalidate();
	}

	private void step() {
		final float textWidth = mPaint.measureText(mText);
		// Example with speed 2 and FRAME_DELAY 50: text 300 px wide in a 200 px view takes 151
		// frames, about 7.5 s, to pass offset -300 on the first pass; each later pass starts at
		// 200 and takes 251 frames.
		if (!mIsRunning || textWidth <= getWidth()) {
			mOffset = 0;
			mView.invalidate();
			return;
		}
		mOffset -= mMoveSpeed;
		if (mOffset < -textWidth) {
			mRepeatCount++;
			if (mRepeatLimit > 0 && mRepeatCount >= mRepeatLimit) {
				mIsRunning = false;
				mOffset = 0;
				mView.invalidate();
				return;
			}
			mOffset = getWidth();
		}
		mView.invalidate();
		postDelayed(mTick, FRAME_DELAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final Paint.FontMetrics fm = mPaint.getFontMetrics();
		// ascent is negative, so descent minus ascent is the line height; with ascent -18.5 and
		// descent 4.9 the view needs 24 px plus padding.
		final int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final float baseline = getPaddingTop() - mPaint.getFontMetrics().ascent;
		canvas.drawText(mText, getPaddingLeft() + mOffset, baseline, mPaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}
}
