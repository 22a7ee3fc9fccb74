/*
 * Decodes image files downsampled to fit a size bound given in pixels or in density-independent
 * units. The dip overloads that take no Context use the density cached by initialize and throw
 * until it has run.
 */
package com.obmelio.obmelioRemote.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;

public class BitmapUtil {

	/**
	 * Zero means not initialized; initialize never leaves it at zero.
	 */
	static float mScale = 0;

	/**
	 * Please call it when the application start.
	 * @param ctx
	 */
	public static void initialize(final Context ctx) {
		mScale = ctx.getResources().getDisplayMetrics().density;
		// Fall back to a default density when none is reported
		if (mScale == 0) {
			mScale = 1.5f;
		}
	}

	public static Bitmap decodeFile(final String path, final int maxSize) {
		return decodeFile(path, maxSize, maxSize);
	}

	public static Bitmap decodeFile(final String path, final int maxWidth, final int maxHeight) {
		Bitmap bitmap = null;

		try {
			// Decode image size
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);

			// The +1 always applies. An image within bounds decodes at ratio 1, 1000x800 with a
			// max of 300 gives max(4, 3) = 4, and 600 against 300 gives 3. A zero bound throws
			// ArithmeticException, and BitmapFactory may round inSampleSize down to a power of
			// two.
			int resampleRatioWidth = (opt.outWidth / maxWidth) + 1;
			int resampleRatioHeight = (opt.outHeight / maxHeight) + 1;
			int resampleRatio = Math.max(resampleRatioWidth, resampleRatioHeight);

			opt.inJustDecodeBounds = false;
			opt.inSampleSize = resampleRatio;
			bitmap = BitmapFactory.decodeFile(path, opt);
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}
		return bitmap;
	}

	public static Bitmap decodeFileWithDip(final String path, final int maxDipSize) {
		int maxPxSize = dip2px(maxDipSize);
		return decodeFile(path, maxPxSize, maxPxSize);
	}

	public static Bitmap decodeFileWithDip(final String path, final int maxDipWidth, final int maxDipHeight) {
		int maxPxWidth = dip2px(maxDipWidth);
		int maxPxHeight = dip2px(maxDipHeight);
		return decodeFile(path, maxPxWidth, maxPxHeight);
	}

	public static int dip2px(final Context ctx, final int dipValue) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dip at density 1.5 is 5
		// px.
		return (int)(dipValue * scale + 0.5f);
	}

	/**
	 * Call this method after you call initialize.
	 * @param dipValue
	 */
	public static int dip2px(final int dipValue) {
		if (mScale == 0) {
			throw new ObmelioRemoteRuntimeException("you must initialize BitmapUtil");
		}
		return (int)(dipValue * mScale + 0.5f);
	}
}
