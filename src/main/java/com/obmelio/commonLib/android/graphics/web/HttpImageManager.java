package com.obmelio.commonLib.android.graphics.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.caching.SoftCache;
import com.obmelio.commonLib.io.IOUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * <h1>Manage a http image download and cache.</h1>
 * @param <TView>
 * The <b>View</b> type to the target of drawing.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class HttpImageManager<TView extends View> {

    //region Constants

    /**
     * <b>IDrawable</b> is drawing interface.
     * @param <TView>
     * The <b>View</b> object to the target of drawing.<br/>
     * This value is same <b>TView</b> in the <b>HttpImageManager</b> or derived type.
     */
    public interface IDrawable<TView extends View> {
        /**
         * <h1>Abstract method for drawing.</h1>
         * Called directly from displayImage for cached images, otherwise posted to the <b>Handler</b>.<br/>
         * @param url
         * Pictures URL.
         * @param view
         * The <b>View</b> object to the target of drawing.
         * @param drawable
         * Drawing <b>Drawable</b> object.
         */
        void draw(final String url, final TView view, final BitmapDrawable drawable);
    }

    //endregion

    //region Fields

    /**
     * Synchronization objects used in fields.
     */
    private final Object mSyncRoot = new Object();
    /**
     * Class name using in the log output.
     */
    private final String mClassName = getClass().getSimpleName();

    // All fields below are fixed at construction. Only mCacheDir may be null, and a null directory
    // turns the file cache off.
    private final Context mContext;
    private final ScheduledExecutorService mExecutor;
    private final IDrawable<TView> mDrawer;
    private final Handler mHandler;
    private final File mCacheDir;
    private final SoftCache<String, BitmapDrawable> mCache;
    // This map holds at most one pending download per URL and is guarded by mSyncRoot. It is read
    // from worker threads and written from the caller's thread.
    private final HashMap<String, TaskInfo<TView>> mTasks = new HashMap<>();

    /**
     * <b>true</b> is enable logging output. (VERBOSE)
     */
    private boolean mIsLogging = false;

    //endregion

    //region Constructor

    /**
     * <h1>Constructor</h1>
     * Set parameters. This value cannot be changed.
     * @param context
     * (Required) Application <b>Context</b> object.
     * @param executor
     * (Required) The <b>ScheduledExecutorService</b> object to run the task.
     * @param drawer
     * (Required) Drawing <b>Drawable</b> object.
     * @param handler
     * (Required) The <b>Handler</b> object to process the drawing.<br/>
     * Don't use the <b>null</b>.
     * @param cache
     * (Required) Cache <b>SoftCache</b> object.
     * @param cacheDir
     * (Option) File cache directory.
     */
    public HttpImageManager(
            final Context context
            , final ScheduledExecutorService executor
            , final IDrawable<TView> drawer
            , final Handler handler
            , final SoftCache<String, BitmapDrawable> cache
            , final File cacheDir) {

        // Argument checks run before any field is assigned, so a failed check leaves no partly
        // built manager.
        super();

        if (context == null) {
            throw new IllegalArgumentException("Context Object is null.");
        }

        if (executor == null) {
            throw new IllegalArgumentException("ScheduledExecutorService Object is null.");
        }

        if (drawer == null) {
            throw new IllegalArgumentException("IDrawable Object is null.");
        }

        if (handler == null) {
            throw new IllegalArgumentException("Handler Object is null.");
        }

        if (cache == null) {
            throw new IllegalArgumentException("Cache Object is null.");
        }

        this.mContext = context;
        this.mExecutor = executor;
        this.mDrawer = drawer;
        this.mHandler = handler;
        this.mCache = cache;
        this.mCacheDir = cacheDir;
    }

    //endregion

    //region Public Property

    /**
     * <h1>Get a file cache directory.</h1>
     * This directory for the contents of the cache.<br/>
     * If value is <b>null</b>, file cache invalid.
     * @return
     * <b>java.io.File</b>
     */
    public final File getCacheDirectory() {
        return this.mCacheDir;
    }

    /**
     * <h1>Sets a logging flag.</h1>
     * Logging level to be used is VERBOSE.
     * @param value
     * If <b>true</b> is enable logging output.
     */
    public final void setIsLogging(final boolean value) {
        this.mIsLogging = value;
    }

    //endregion

    //region Public Method

    /**
     * <h1>Display a web picture.</h1>
     * @param url
     * Pictures URL.
     * @param view
     * The <b>View</b> object to the target of drawing.
     */
    public final void displayImage(final String url, final TView view) {

        // Null or blank URLs and null views are ignored silently, apart from the optional verbose
        // log.
        if (StringUtility.isNullOrWhiteSpace(url)) {
            this.log("URL is null or empty.");
            return;
        }

        if (view == null) {
            this.log("View Object is null.");
            return;
        }

        BitmapDrawable image;

        image = this.getMemoryCache(url);

        if (image != null) {
            final IDrawable<TView> drawer = this.mDrawer;
            // On a memory cache hit, draw runs synchronously on the caller's thread, not through
            // mHandler.
            drawer.draw(url, view, image);
            final String message = String.format("Used a memory cache. url = [%1$s]",  url);
            this.log(message);
            return;
        }

        // Reading the file cache decodes the image on the caller's thread. A null cache directory
        // makes this always miss.
        image = this.getFileCache(url, this.mCacheDir);

        if (image != null) {
            // A file cache hit is promoted to memory so the next call can skip decoding.
            this.setMemoryCache(url, image);
            final IDrawable<TView> drawer = this.mDrawer;
            drawer.draw(url, view, image);
            final String message = String.format("Used a file cache. url = [%1$s]",  url);
            this.log(message);
            return;
        }

        final Runnable task = this.createTask(url);

        // It is possible to delete a value from a task run immediately.
        // When complete the running task has been added.
        synchronized (this.mSyncRoot) {
            // Checking the map and inserting run in one lock, so a URL already being fetched gets
            // no second task. The view passed in that case replaces the recorded one and is drawn.
            if (!this.mTasks.containsKey(url)) {
                final ScheduledExecutorService executor = this.mExecutor;
                // Submitting while holding the lock means the task's own finally block, which
                // removes the entry, cannot run until this put has finished.
                final Future<?> future = executor.submit(task);

                if (future != null) {
                    final TaskInfo<TView> info = new TaskInfo<>(url, future, view);
                    this.mTasks.put(url, info);
                }
            } else {
                final TaskInfo<TView> pending = this.mTasks.get(url);
                this.mTasks.put(url, new TaskInfo<>(url, pending.future, view));
            }
        }

        final String message = String.format("Cache is not exist. url = [%1$s]",  url);
        this.log(message);
    }

    //endregion

    //region Private Method

    /**
     * <h1>Create a task.</h1>
     * Returns the instance variable is initialized.
     * @param url
     * Pictures URL.
     * @return
     * The download task.
     */
    private final Runnable createTask(final String url) {
        // This guard repeats displayImage's check, so that createTask stays correct if it is
        // called from elsewhere.
        if (StringUtility.isNullOrWhiteSpace(url)) {
            throw new IllegalArgumentException("URL is null or empty.");
        }

        final Object syncRoot = this.mSyncRoot;
        final HashMap<String, TaskInfo<TView>> tasks = this.mTasks;
        final Handler handler = this.mHandler;
        final IDrawable<TView> drawer = this.mDrawer;
        final File cacheDir = this.mCacheDir;

        final HttpImageManager manager = this;

        final Runnable retValue = new Runnable() {
            // The outer manager is captured to reach the private cache methods from the worker
            // thread.
            final HttpImageManager<TView> mRoot = HttpImageManager.this;

            @Override
            public final void run() {
                try {
                    final HttpDrawableRequest request = new HttpDrawableRequest(url, "GET");
                    // The download runs on the executor thread. GET is fixed here, so no method is
                    // passed through.
                    request.execute();
                    BitmapDrawable image = request.getResult();

                    // A null result, which a body that does not decode also gives, is not cached
                    // or drawn.
                    if (image != null) {
                        this.mRoot.setMemoryCache(url, image);
                        // The image is written to memory before disk, so a later displayImage can
                        // hit memory while the PNG is still being written.
                        this.mRoot.setFileCache(url, image, cacheDir);
                        // task getting for asynchronous. requires synchronization.
                        TaskInfo<TView> task;
                        synchronized (syncRoot) {
                            // The entry is read before the finally block removes it. It holds the
                            // view from the latest request for this URL.
                            task = tasks.get(url);
                        }
                        // The drawing is posted to the handler's thread, so views must only be
                        // touched there.
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (task != null) {
                                    drawer.draw(task.url, task.view, image);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    manager.log(e);

                } finally {
                    // The entry is removed on success, failure and exception alike, so a later
                    // displayImage can retry the URL.
                    synchronized (syncRoot) {
                        // For the task that is no longer needed deleted.
                        tasks.remove(url);
                    }
                }
            }
        };

        return retValue;
    }

    private final BitmapDrawable getMemoryCache(final String url) {
        return StringUtility.isNullOrWhiteSpace(url) ? null : mCache.getValue(url);
    }

    private final BitmapDrawable getFileCache(final String url, final File cacheDir) {
        BitmapDrawable retValue = null;

        if (!StringUtility.isNullOrWhiteSpace(url) && cacheDir != null) {
            final File file = this.getFile(url, cacheDir);

            if (file != null) {
                // decodeFile returns null for a missing or corrupt file, and this counts as a
                // miss.
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

                retValue = (bitmap != null) ? new BitmapDrawable(null, bitmap) : null;
            }
        }

        return retValue;
    }

    private final void setMemoryCache(final String url, final BitmapDrawable image) {
        if (!StringUtility.isNullOrWhiteSpace(url) && image != null) {
            mCache.setValue(url, image);
        }
    }

    private final void setFileCache(final String url
            , final BitmapDrawable image
            , final File cacheDir) {

        if (!StringUtility.isNullOrWhiteSpace(url) && image != null && cacheDir != null) {

            // The return value of mkdirs is ignored, because it is false when the directory
            // already exists. The exists check below is the real test.
            cacheDir.mkdirs();

            if (!cacheDir.exists()) {
                final String message = String.format("Failed to create cache directory. path = [%1$s]",  cacheDir.getPath());
                this.log(message);
                return;
            }

            File file = this.getFile(url, cacheDir);

            if (file != null) {
                final String path = file.getPath();
                // Any existing file is removed before the new one is written.
                IOUtility.deleteFiles(path);

                try {
                    final FileOutputStream out = new FileOutputStream(file);
                    try {
                        final Bitmap bitmap = image.getBitmap();
                        // The image is re-encoded as PNG. The quality value of 100 has no effect
                        // on PNG, which is lossless.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    }
                } catch (Exception e) {
                    // A write failure is logged only and leaves the memory cache entry in place.
                    this.log("Failed to file cache.", e);
                }
            }
        }
    }

    private final File getFile(final String url, final File cacheDir) {
        File retValue = null;

        if (!StringUtility.isNullOrWhiteSpace(url) && cacheDir != null) {
            // The file name is the URL's hashCode, so two URLs whose hashes collide share one file
            // and can show each other's image. For example, "Aa" and "BB" both hash to 2112.
            final String fileName = String.valueOf(url.hashCode());
            retValue = new File(cacheDir, fileName);
        }

        return retValue;
    }

    private final void log(final String message) {
        // Logging is off by default. setIsLogging turns it on at VERBOSE level.
        if (this.mIsLogging) {
            Logger.v(this.mClassName, message);
        }
    }

    private final void log(final String message, final Throwable tr) {
        if (this.mIsLogging) {
            Logger.v(this.mClassName, message, tr);
        }
    }

    private final void log(final Throwable tr) {
        if (this.mIsLogging) {
            Logger.v(this.mClassName, tr);
        }
    }

    //endregion

    //region Private Sub Types

    /**
     * <h1>Image download task infomations.</h1>
     * @param <TView>
     * The <b>View</b> object to the target of drawing.
     */
    private static final class TaskInfo<TView extends View> {

        //region Members

        private final String url;
        /**
         * The future is stored but not read anywhere in this class, so tasks are never cancelled
         * through it.
         */
        private final Future<?> future;
        private final TView view;

        //endregion

        //region Constructor

        /**
         * <h1>Constructor</h1>
         * @param url
         * Pictures URL.
         * @param future
         * Running task future.
         * @param view
         * The <b>View</b> object to the target of drawing.
         */
        TaskInfo(final String url, final Future<?> future, final TView view) {
            // The fields are final and set once, so a TaskInfo can be read after leaving the lock
            // without changing.
            super();
            this.url = url;
            this.future = future;
            this.view = view;
        }

        //endregion
    }

    //endregion
}
