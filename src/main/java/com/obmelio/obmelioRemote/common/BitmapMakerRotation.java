/*
 * Builds a tilted, reflected thumbnail bitmap and flips a pair of front/back ImageViews with a
 * two-stage 3D rotation. setBmpImage must be called before applyRotation, because it stores both
 * views and sets the pivot point that both animation stages read from mSpoolX and mSpoolY.
 * applyRotation starts the first stage on one view and attaches a DisplayNextView listener. When
 * that stage ends, the listener swaps visibility and runs the second stage on the other view.
 * bitmapMaker scales its input by the resource-defined rate and draws it tilted, with a fading
 * mirror image beneath.
 */
package com.obmelio.obmelioRemote.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.view.anim.Rotate3dAnimation;

import java.io.ByteArrayOutputStream;

public final class BitmapMakerRotation {

	/**
	 * Pivot defaults, used until setBmpImage replaces them with the centre of the front view.
	 */
	private float mSpoolX = 80.0f;
	private float mSpoolY = 210.0f;
	private int mCurrentDpi = 160;

	/**
	 * Multiplier for every size in bitmapMaker; each base size there is divided by 4, so a rate of
	 * 4 keeps the base sizes unchanged.
	 */
	private final int mBitmapMakerRotationRate;
	private ImageView mImArtDataFront = null;
	private ImageView mImArtDataBack = null;


	public BitmapMakerRotation(final Activity mainActivity) {
		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The default of 160 is kept when the display reports a density of 0 or less.
		if(dm.densityDpi > 0) {
			mCurrentDpi = dm.densityDpi;
		}

		mBitmapMakerRotationRate = mainActivity.getResources().getInteger(R.integer.BitmapMakerRotationRate);
	}

	/**
	 * Uses a rate of 1, so bitmapMaker works at a quarter of its base sizes, e.g. a 40x70 canvas.
	 */
	public BitmapMakerRotation() {
		mBitmapMakerRotationRate = 1;
	}

	public final void setBmpImage(final ImageView imArtDataFront, final ImageView imArtDataBack) {
		this.mImArtDataFront = imArtDataFront;
		this.mImArtDataBack = imArtDataBack;

		//rotation settings
		int mx = mImArtDataFront.getLayoutParams().width;
		// The X pivot is half the front view's layout width, e.g. a width of 200 gives 100.
		mSpoolX = mx*0.5f;					//中心位置
		int my = mImArtDataFront.getLayoutParams().height;
		// The height is capped at 280, so the Y pivot never exceeds 140; e.g. a view 400 high
		// pivots at 140.
		if(my > 280){
			my = 280;
		}
		mSpoolY = my*0.5f;
	}

	public final void applyRotation(final boolean bFirst, final int nRotation) {
		// Find the center of image
		float centerX = mSpoolX;
		float centerY = mSpoolY;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation;
		// An nRotation of 1 passes 90 as the end angle and any other value passes -90;
		// DisplayNextView starts the second stage from the negated angle.
		if(nRotation == 1){
			rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 10.0f, true);
		}else{
			rotation = new Rotate3dAnimation(0, -90, centerX, centerY, 10.0f, true);
		}
		rotation.setDuration(700);

		final Animation oldAnimation;
		if(bFirst){
			oldAnimation = mImArtDataBack.getAnimation();
		}else{
			oldAnimation = mImArtDataFront.getAnimation();
		}

		// If the view that would normally take the second stage is still animating, the roles
		// swap. The first stage is started on that view, replacing its running animation, and the
		// listener targets the other view.
		if(oldAnimation != null && !oldAnimation.hasEnded()){
			if(bFirst){
				rotation.setAnimationListener(new DisplayNextView(mImArtDataFront, bFirst, nRotation));
				mImArtDataBack.startAnimation(rotation);
			}else{
				rotation.setAnimationListener(new DisplayNextView(mImArtDataBack, bFirst, nRotation));
				mImArtDataFront.startAnimation(rotation);
			}
		}else{
			if(bFirst){
				rotation.setAnimationListener(new DisplayNextView(mImArtDataBack, bFirst, nRotation));
				mImArtDataFront.startAnimation(rotation);
			}else{
				rotation.setAnimationListener(new DisplayNextView(mImArtDataFront, bFirst, nRotation));
				mImArtDataBack.startAnimation(rotation);
			}
		}
	}

	/**
	 * Parses a hex string two characters at a time into bytes, e.g. "0aFF" gives {0x0A, 0xFF}; an
	 * odd length throws StringIndexOutOfBoundsException and a non-hex digit throws
	 * NumberFormatException.
	 */
	public final byte[] stringToByte(final String s) {

		ByteArrayOutputStream baos;

		int	i, a, b;

		baos = new ByteArrayOutputStream();
		for (i = 0; i < s.length(); i+=2) {
			a = Integer.parseInt(s.substring(i, i+1), 16);
			b = Integer.parseInt(s.substring(i+1, i+2), 16);
			baos.write((byte)(a * 16 + b));
		}
		return baos.toByteArray();
	}

	/**
	 * isFront records which side the first stage was started for; imViewEnd is used only for post,
	 * so the second stage is set up on the UI thread after the end callback returns.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private boolean isFront = false;
		private final int rotate;
		private final ImageView imViewEnd;

		public DisplayNextView(final ImageView imViewEnd, final boolean isFront, final int rotation) {
			this.imViewEnd = imViewEnd;
			this.isFront = isFront;
			this.rotate = rotation;
		}

		public void onAnimationStart(final Animation animation) {
		}

		public void onAnimationEnd(final Animation animation) {
			imViewEnd.post(new Runnable() {
				public void run() {
					final Rotate3dAnimation rotation;
					if (rotate == 1) {
						// The second stage runs from the negated end angle back to 0 with an
						// accelerating interpolator, and passes false as the last constructor
						// argument where the first stage passed true.
						rotation = new Rotate3dAnimation(-90, 0, mSpoolX, mSpoolY, 10.0f, false);
					} else {
						rotation = new Rotate3dAnimation(90, 0, mSpoolX, mSpoolY, 10.0f, false);
					}
					rotation.setDuration(700);
					rotation.setInterpolator(new AccelerateInterpolator());

					final Animation oldAnimation;
					if(isFront){
						oldAnimation = mImArtDataBack.getAnimation();
					}else{
						oldAnimation = mImArtDataFront.getAnimation();
					}

					// If the view that would take the second stage is still animating, both views
					// are hidden and no second stage starts.
					if(oldAnimation != null && !oldAnimation.hasEnded()){

						if(isFront){
							mImArtDataBack.setVisibility(View.GONE);
							mImArtDataFront.setVisibility(View.INVISIBLE);
						}else{
							mImArtDataBack.setVisibility(View.INVISIBLE);
							mImArtDataFront.setVisibility(View.GONE);
						}

					}else{
						// Otherwise the hidden side becomes visible and the shown side is set to
						// GONE. The second stage then runs on the newly visible view, and isFront
						// is flipped to record which side now shows.
						if(isFront){
							mImArtDataBack.setVisibility(View.VISIBLE);
							mImArtDataFront.setVisibility(View.GONE);
							isFront = false;
							mImArtDataBack.startAnimation(rotation);
						}else{
							mImArtDataBack.setVisibility(View.GONE);
							mImArtDataFront.setVisibility(View.VISIBLE);
							isFront = true;
							mImArtDataFront.startAnimation(rotation);
						}
					}
				}
			});
		}

		public void onAnimationRepeat(final Animation animation) {
		}
	}

	/**
	 * Create a rotated bitmap with a reflection from a bitmap
	 * @param bmp the source image
	 * @return the new bitmap
	 */
	public final Bitmap bitmapMaker(final Bitmap bmp) {

		Camera camera = new Camera();

		int width = bmp.getWidth();
		int height = bmp.getHeight();

		//==== Reflection
		//==== Create Matrix
		Matrix matrixPreScale = new Matrix();
		//==== Revers the reflection
		matrixPreScale.preScale(1, -1);
		Matrix matrixScale = new Matrix();

		//==== Scale the image to the target size
		final float resizeScaleWidth = ((260.0f * mBitmapMakerRotationRate) / 4.0f) / width;
		float resizeScaleHeight = ((220.0f * mBitmapMakerRotationRate) / 4.0f) / height;
		//==== Use a lower height for wide images
		if (height * 2 < width) {
			resizeScaleHeight = ((100.0f * mBitmapMakerRotationRate) / 4.0f) / height;
		}
		matrixScale.postScale(resizeScaleWidth, resizeScaleHeight);
		//==== Create a new bitmap
		Bitmap bmpBase = Bitmap.createBitmap(bmp, 0, 0, width, height, matrixScale, true);

		//==== Update width and height with the new bitmap
		width = bmpBase.getWidth();
		height = bmpBase.getHeight();

		//==== Create a reflection
		Bitmap bmpReflection = Bitmap.createBitmap(bmpBase, 0, 3 * height / 4, width, height / 4, matrixPreScale, false);

		//==== Create a draw bitmap bigger than the original one

		final Bitmap bmpDrawBreflection = Bitmap.createBitmap((int)((160.0f * mBitmapMakerRotationRate) / 4.0f), (int)((280.0f * mBitmapMakerRotationRate) / 4.0f), Bitmap.Config.ARGB_8888);
		//==== Create a new canvas on the bigger bitmap
		Canvas myCanvas = new Canvas(bmpDrawBreflection);
		//==== Rotation suite
		camera.save();
		// The Y-axis camera rotation and the vertical skew are applied to the canvas matrix before
		// any drawing, so both bitmaps drawn below get the same tilt.
		camera.rotateY(40);
		camera.applyToCanvas(myCanvas);
		myCanvas.skew(0.0f, 0.1f);
		//==== Paint tools
		Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//==== Draw the original bitmap
		myCanvas.drawBitmap(bmpBase, 0, 0, myPaint);
		//==== Draw the reflection
		myCanvas.drawBitmap(bmpReflection, 0, height + 4, myPaint);

		//==== Recycle the two bitmap, save memory
		bmpBase.recycle();
		// Both sources are already drawn into bmpDrawBreflection, so recycling them leaves the
		// returned bitmap intact.
		bmpReflection.recycle();

		//==== Create a dynamic shader
		final Paint myShader = new Paint();
		// The gradient runs from half-opaque white at the reflection's top to fully transparent at
		// the bottom. With DST_IN only its alpha is used, multiplying the pixels already drawn so
		// that the reflection fades out.
		final LinearGradient myLinearGrandient = new LinearGradient(0, height, 0, bmpDrawBreflection.getHeight() + 4, 0x80ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		//==== Add the shader to the paint
		myShader.setShader(myLinearGrandient);
		//==== Set the DST_IN rule
		myShader.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		//==== Draw the reflection
		myCanvas.drawRect(0, height, width, bmpDrawBreflection.getHeight(), myShader);

		return bmpDrawBreflection;
	}
}
