package com.obmelio.commonLib.android.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.graphics.web.HttpDrawableRequest;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.caching.SoftCache;

/**
 * This is a process-wide image cache keyed by URL string. The drawable and bitmap caches are
 * separate, so the same URL can be downloaded once for each cache.
 */
@SuppressWarnings({"UnusedReturnValue", "WeakerAccess"})
public final class GraphicsUtility {
    //region Constants

    /**
     * Class Name
     */
    private static final String CLS_NM = GraphicsUtility.class.getSimpleName();

    //endregion

    //region Fields

    /**
     * Image cache
     */
    private static final SoftCache<String, Drawable> sDrawableCache = new SoftCache<>();

    /**
     * Image cache
     */
    private static final SoftCache<String, Bitmap> sBitmapCache = new SoftCache<>();

    //endregion

    //region Public Methods

    /**
     * Download drawable from cache.<br/>
     * Cache target is the memory.
     * @param url
     * Drawable URL.
     * @return
     * If success is drawable object.<br/>
     * If otherwise is null.
     */
    public static final Drawable getHttpCacheDrawable(final String url) {
        final Drawable ret = GraphicsUtility.getHttpCacheDrawable(url, "GET");
        return ret;
    }

    /**
     * Download drawable from cache.<br/>
     * Cache target is the memory.
     * @param url
     * Drawable URL.
     * @param method
     * Http Method.
     * @return
     * If success is drawable object.<br/>
     * If otherwise is null.
     */
    public static final Drawable getHttpCacheDrawable(final String url, final String method) {

        // A null or blank URL skips both the cache and the network and returns null.
        Drawable ret = null;

        if (!StringUtility.isNullOrWhiteSpace(url)) {

            ret = GraphicsUtility.getSoftDrawable(url);

            if (ret == null) {

                final HttpDrawableRequest request = new HttpDrawableRequest(url, method);
                // The request runs on the calling thread, so this must not be called from the UI
                // thread.
                request.execute();
                ret = request.getResult();

                if (ret == null) {
                    Logger.w(GraphicsUtility.CLS_NM,
                            "getHttpCacheDrawable(): " +
                            "Http Drawable is null. " +
                            "url = " + url);
                }

                // A null result is still stored, and setSoftDrawable only logs a warning. Whether
                // that replaces a previous entry depends on SoftCache.
                GraphicsUtility.setSoftDrawable(url, ret);

                // This is logged even when the download failed and null was cached.
                Logger.i(GraphicsUtility.CLS_NM,
                        "getHttpCacheDrawable(): " +
                        "Drawable Cache done. " +
                        "url = " + url);
            }
        }

        return ret;
    }

    /**
     * Download bitmap from cache.<br/>
     * Cache target is the memory.
     * @param url
     * Bitmap URL.
     * @return
     * If success is bitmap object.<br/>
     * If otherwise is null.
     */
    public static final Bitmap getHttpCacheBitmap(final String url) {
        final Bitmap ret = GraphicsUtility.getHttpCacheBitmap(url, "GET");
        return ret;
    }

    /**
     * Download bitmap from cache.<br/>
     * Cache target is the memory.
     * @param url
     * Bitmap URL.
     * @param method
     * Http Method.
     * @return
     * If success is bitmap object.<br/>
     * If otherwise is null.
     */
    public static final Bitmap getHttpCacheBitmap(final String url, final String method) {

        Bitmap ret = null;

        if (!StringUtility.isNullOrWhiteSpace(url)) {

            ret = GraphicsUtility.getSoftBitmap(url);

            if (ret == null) {

                final HttpDrawableRequest request = new HttpDrawableRequest(url, method);
                request.execute();
                // getBitmap returns null when the request produced no drawable, which covers both
                // a failed download and a failed decode.
                ret = request.getBitmap();

                if (ret == null) {
                    Logger.w(GraphicsUtility.CLS_NM,
                            "getHttpCacheBitmap(): " +
                            "Http Bitmap is null. " +
                            "url = " + url);
                }

                // As with the drawable path, a null bitmap is stored after the warning.
                GraphicsUtility.setSoftBitmap(url, ret);

                Logger.i(GraphicsUtility.CLS_NM,
                        "getHttpCacheBitmap(): " +
                        "Bitmap Cache done. " +
                        "url = " + url);
            }
        }

        return ret;
    }

    /**
     * Drawable cache hit.<br/>
     * Cache target is the memory.
     * @param url
     * Drawable URL.
     * @return
     * If success is drawable object.<br/>
     * If otherwise is null.
     */
    public static final Drawable getSoftDrawable(final String url) {
        final SoftCache<String, Drawable> cache = GraphicsUtility.sDrawableCache;
        // A miss is the normal case for the first request of a URL, so this warning fires on every
        // first load.
        final Drawable ret = cache.getValue(url);

        if (ret == null) {
            Logger.w(GraphicsUtility.CLS_NM,
                    "getSoftDrawable(): " +
                    "Drawable is null. " +
                    "key = " + url);
        }

        return ret;
    }

    /**
     * Drawable cache add.<br/>
     * Cache target is the memory.
     * @param url
     * Drawable URL.
     * @param drawable
     * Drawable object.
     */
    public static final void setSoftDrawable(final String url, final Drawable drawable) {
        final SoftCache<String, Drawable> cache = GraphicsUtility.sDrawableCache;

        if (drawable == null) {
            Logger.w(GraphicsUtility.CLS_NM,
                    "setSoftDrawable(): " +
                    "Drawable is null. " +
                    "key = " + url);
        }

        // The url is not checked here, so a null or blank key is passed straight to the cache.
        cache.setValue(url, drawable);
    }

    /**
     * Bitmap cache hit.<br/>
     * Cache target is the memory.
     * @param url
     * Bitmap URL.
     * @return
     * If success is bitmap object.<br/>
     * If otherwise is null.
     */
    public static final Bitmap getSoftBitmap(final String url) {
        final SoftCache<String, Bitmap> cache = GraphicsUtility.sBitmapCache;
        final Bitmap ret = cache.getValue(url);

        if (ret == null) {
            Logger.w(GraphicsUtility.CLS_NM,
                    "getSoftBitmap(): " +
                    "Bitmap is null. " +
                    "key = " + url);
        }

        return ret;
    }

    /**
     * Bitmap cache add.<br/>
     * Cache target is the memory.
     * @param url
     * Bitmap URL.
     * @param bitmap
     * Bitmap object.
     */
    public static final void setSoftBitmap(final String url, final Bitmap bitmap) {
        final SoftCache<String, Bitmap> cache = GraphicsUtility.sBitmapCache;

        if (bitmap == null) {
            Logger.w(GraphicsUtility.CLS_NM,
                    "setSoftBitmap(): " +
                    "Bitmap is null. " +
                    "key = " + url);
        }

        // The null-bitmap warning is only informational. The store happens regardless.
        cache.setValue(url, bitmap);
    }

    //endregion

    //region Default Constructor

    /**
     * Default Constructor<br/>
     * Use a static class. (Can't use a constructor!)
     */
    private GraphicsUtility() {
        super();
    }

    //endregion
}
