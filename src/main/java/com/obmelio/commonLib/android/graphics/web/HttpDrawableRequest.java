package com.obmelio.commonLib.android.graphics.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.obmelio.commonLib.io.IOUtility;
import com.obmelio.commonLib.web.base.HttpWebRequestBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;

/**
 * Http drawable request class.
 */
public final class HttpDrawableRequest extends HttpWebRequestBase<BitmapDrawable> {
    //region Constants

    private static final int DEFAULT_BUFFER_SIZE = 8000;

    //endregion

    //region Members

    private final int mBufferSize;

    //endregion

    //region Constructor

    /**
     * Drawable http request class.
     * @param requestUri
     * Http request uri.
     */
    public HttpDrawableRequest(final String requestUri, final String method) {
        // The default buffer size of 8000 bytes is used for both the input buffer and the output
        // buffer.
        this(requestUri, method, HttpDrawableRequest.DEFAULT_BUFFER_SIZE);
    }

    /**
     * Drawable http request class.
     * @param requestUri
     * Http request uri.
     */
    public HttpDrawableRequest(final URI requestUri, final String method) {
        this(requestUri, method, HttpDrawableRequest.DEFAULT_BUFFER_SIZE);
    }

    /**
     * Drawable http request class.
     * @param requestUri
     * Http request uri.
     * @param bufferSize
     * Download buffer size.
     */
    public HttpDrawableRequest(final String requestUri, final String method, final int bufferSize) {
        super(requestUri, method);
        this.mBufferSize = bufferSize;
    }

    /**
     * Drawable http request class.
     * @param requestUri
     * Http request uri.
     * @param bufferSize
     * Download buffer size.
     */
    public HttpDrawableRequest(final URI requestUri, final String method, final int bufferSize) {
        super(requestUri, method);
        this.mBufferSize = bufferSize;
    }

    //endregion

    //region Properties

    /**
     * Return the <b>Bitmap</b> object.<br/>
     * The method is shorthand for getResult().getBitmap().<br/>
     * @return
     * A Bitmap object.<br/>
     * However, return the <b>null</b>, If execute is not completed.
     */
    public final Bitmap getBitmap() {
        final BitmapDrawable result = this.getResult();
        // This is null until execute has produced a result, or when the body could not be read.
        final Bitmap retValue = (result == null) ? null : result.getBitmap();
        return retValue;
    }

    //endregion

    //region Override Methods

    /*
     * Create result object.
     * @see com.obmelio.commonLib.web.base.HttpWebRequestBase#createResult(org.apache.http.HttpEntity)
     */
    @Override
    protected final BitmapDrawable createResult(final HttpEntity entity) throws Exception {
        BitmapDrawable retValue = null;

        // Closing this stream in the outer finally also runs when wrapping or copying throws.
        final InputStream in = entity.getContent();

        try {
            final BufferedInputStream ins = new BufferedInputStream(in, this.mBufferSize);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                final BufferedOutputStream outs = new BufferedOutputStream(out, this.mBufferSize);
                // Copying uses 1024-byte chunks, independent of mBufferSize. The whole body is
                // held in memory before decoding.
                IOUtility.copy(ins, outs, 1024);
                // The flush is needed so that bytes still in the BufferedOutputStream reach the
                // ByteArrayOutputStream before toByteArray.
                outs.flush();
                final byte[] data = out.toByteArray();
                // decodeByteArray returns null for data it cannot decode, so a non-image body
                // yields a null result.
                final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Because the Resources argument is null, the drawable uses the bitmap's own
                // density.
                retValue = (bmp == null) ? null : new BitmapDrawable(null, bmp);

            } finally {
                out.close();
            }

        } finally {
            in.close();
        }

        return retValue;
    }

    //endregion
}
