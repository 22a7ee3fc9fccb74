package com.obmelio.obmelioRemote.common;

import android.graphics.Bitmap;

import com.obmelio.commonLib.caching.SoftCache;

/**
 * A cache of images, linked to a key
 * 
 */
public final class ImageCache {
	
	/** inner container */
	private static final SoftCache<String, Bitmap> sCache = new SoftCache<String, Bitmap>();
	
	/**
	 * get the image linked to the key
	 * 
	 * @param aPath the key of the image.
	 * @return      return the image, if not found return null.
	 */
	public static final Bitmap getImage(String aPath){
		// Entries are held softly, so a bitmap that was stored may already have been reclaimed,
		// and this returns null.
		Bitmap result = sCache.getValue(aPath);
		return result;
	}
	
	/**
	 * set the image linked to the key
	 * 
	 * @param aPath           the key of the image
	 * @param aImage          icon image
	 */
	public static void setImage(String aPath, Bitmap aImage){
		// Setting a key that already exists replaces the earlier image.
		sCache.setValue(aPath, aImage);
	}
	
	
	/** private c'tor to prevent instanciation */
	private ImageCache() {}
}
