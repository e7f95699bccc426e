/*
 * Wraps Glide behind one shared instance with two paths. View loads build a request tied to the
 * view, fragment or context, optionally shaped by LoadOptions or ImageLoadOptions, and skip views
 * whose activity is finishing or destroyed. Callback loads are started through
 * ThreadUtils.runOnUiThread against the application context. Glide's RequestListener takes each
 * result and passes it on through the private Delivery adapter, dropping it when the activity
 * given to bind is gone. Small helpers decode files and assets directly, build resize URLs and
 * clear Glide's caches.
 */
package com.ixsatix.foundations.sdk.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Loads images (URLs, files, resource ids, uris) with Glide: into an ImageView, or as a Bitmap or a
 * downloaded file to a callback on the main thread.
 */
public class ImageLoader {

    /**
     * One instance for the app, so the bound activity below is shared by every caller of
     * getInstance.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    private WeakReference<Activity> boundActivity;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Callback loads use the application context so the request follows the application's
     * lifecycle, not a screen's.
     */
    private static Context app() {
        return AppContext.getContext().getApplicationContext();
    }

    /**
     * Only an Activity can count as gone; an application context, any other context or null
     * passes, so the load proceeds.
     */
    private static boolean gone(Context context) {
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    // ---- into views ----

    public void load(Object model, ImageView view) {
        // Glide refuses to start loads for a destroyed activity, so such views are skipped
        // quietly, as is a null view.
        if (view == null || gone(view.getContext())) {
            return;
        }
        Glide.with(view).load(model).into(view);
    }

    public void load(Object model, ImageView view, LoadOptions options) {
        if (view == null || gone(view.getContext())) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(view).load(model);
        if (options != null) {
            if (options.placeholderId != 0) {
                request = request.placeholder(options.placeholderId);
            }
            if (options.errorId != 0) {
                request = request.error(options.errorId);
            }
            // resize wins when set, else override: resizeWidth 0 and overrideWidth 200 give w 200.
            // The size is applied only when both sides come out above 0.
            int w = options.resizeWidth != 0 ? options.resizeWidth : options.overrideWidth;
            int h = options.resizeHeight != 0 ? options.resizeHeight : options.overrideHeight;
            if (w > 0 && h > 0) {
                request = request.override(w, h);
            }
            if (options.radius > 0) {
                request = request.transform(new RoundedCorners(options.radius));
            }
            // Both cache flags must be on for that cache to be used; off skips it for this
            // request.
            if (!options.memoryCacheEnabled) {
                request = request.skipMemoryCache(true);
            }
            if (!options.diskCacheEnabled) {
                request = request.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
        }
        request.into(view);
    }

    public void load(Object model, ImageView view, ImageLoadOptions options) {
        if (view == null || gone(view.getContext())) {
            return;
        }
        apply(Glide.with(view).load(model), options).into(view);
    }

    public void load(Fragment fragment, Object model, ImageView view, LoadOptions options) {
        // Only an attached fragment has a context; the load then goes through the view overload,
        // so Glide is tied to the view.
        if (fragment.getContext() != null && view != null) {
            load(model, view, options);
        }
    }

    public void load(Fragment fragment, Object model, ImageView view, ImageLoadOptions options) {
        if (fragment.getContext() != null && view != null) {
            // Here Glide is tied to the fragment, so the request follows the fragment's lifecycle.
            apply(Glide.with(fragment).load(model), options).into(view);
        }
    }

    public void loadImage(Context context, Object model, ImageView view, ImageLoadOptions options) {
        if (view == null || gone(context)) {
            return;
        }
        apply(Glide.with(context).load(model), options).into(view);
    }

    public void loadImage(Object model, ImageView view, ImageLoadOptions options) {
        load(model, view, options);
    }

    public void loadImage(Object model, ImageView view) {
        load(model, view);
    }

    public void display(Object model, ImageView view) {
        load(model, view);
    }

    public void displayImage(int resId, ImageView view) {
        load(resId, view);
    }

    public void loadResource(int resId, ImageView view) {
        load(resId, view);
    }

    /** Loads the image with rounded corners (4 dp). */
    public void loadRound(Object model, ImageView view) {
        if (view == null || gone(view.getContext())) {
            return;
        }
        // 4 dp in pixels, rounded: at density 2.75, 4 * 2.75 + 0.5 = 11.5, truncated to 11 px.
        int radius = (int) (4 * view.getResources().getDisplayMetrics().density + 0.5f);
        Glide.with(view).load(model).transform(new RoundedCorners(radius)).into(view);
    }

    /** Plays the GIF of a resource (or any GIF model) in the view. */
    public void loadGif(Context context, Object model, ImageView view) {
        if (view == null || gone(context)) {
            return;
        }
        Glide.with(context).asGif().load(model).into(view);
    }

    /**
     * Applies only what is set: a zero placeholder or a non-positive size or radius leave the
     * request as it is, and the size needs both sides above 0. Null options return the request
     * unchanged.
     */
    private static <R> RequestBuilder<R> apply(RequestBuilder<R> request, ImageLoadOptions options) {
        if (options == null) {
            return request;
        }
        if (options.placeholderId != 0) {
            request = request.placeholder(options.placeholderId);
        }
        if (options.width > 0 && options.height > 0) {
            request = request.override(options.width, options.height);
        }
        if (options.cornerRadius > 0) {
            request = request.transform(new RoundedCorners(options.cornerRadius));
        }
        if (options.skipMemoryCache) {
            request = request.skipMemoryCache(true);
        }
        if (!options.animate) {
            request = request.dontAnimate();
        }
        return request;
    }

    // ---- to callbacks ----

    /** Ties later callback loads to the activity: results after it is gone are dropped. */
    public void bind(Activity activity) {
        // Held weakly so the loader never keeps the activity alive; a later bind replaces the
        // earlier one.
        boundActivity = new WeakReference<>(activity);
    }

    /**
     * True only while a bound activity still exists and is finishing or destroyed; never bound or
     * already collected gives false and results are delivered. Checked as each result arrives, so
     * it also covers loads started before bind.
     */
    private boolean unbound() {
        Activity activity = boundActivity == null ? null : boundActivity.get();
        return activity != null && gone(activity);
    }

    /**
     * Lets the four bitmap callback entry points share loadBitmap while each forwards to its own
     * callback type.
     */
    private interface Delivery {
        void success(Bitmap bitmap, boolean fromCache);

        void error(Exception e);
    }

    private void loadBitmap(final Object model, final int width, final int height, final Delivery delivery) {
        ThreadUtils.runOnUiThread(() -> {
            RequestManager manager = Glide.with(app());
            // A width or height of 0 or less becomes Target.SIZE_ORIGINAL for that side.
            manager.asBitmap().load(model)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object m, Target<Bitmap> target, boolean first) {
                            // A failure may come with a null GlideException, so a plain exception
                            // naming the model is made instead.
                            if (!unbound()) {
                                delivery.error(e != null ? e : new Exception("load failed: " + model));
                            }
                            // Returning true tells Glide the listener has handled the result, so
                            // the CustomTarget below is not given it; delivery happens only here.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object m, Target<Bitmap> target,
                                                       DataSource source, boolean first) {
                            if (!unbound()) {
                                // fromCache is true for the memory cache and both disk caches;
                                // LOCAL or REMOTE sources give false.
                                delivery.success(resource, source == DataSource.MEMORY_CACHE
                                        || source == DataSource.DATA_DISK_CACHE || source == DataSource.RESOURCE_DISK_CACHE);
                            }
                            return true;
                        }
                    })
                    .into(new CustomTarget<Bitmap>(width > 0 ? width : Target.SIZE_ORIGINAL,
                            height > 0 ? height : Target.SIZE_ORIGINAL) {
                        // Left empty because the listener above already delivered the bitmap.
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        });
    }

    @SuppressWarnings("unchecked")
    public void load(Object model, final LoadCallback callback) {
        // No callback means no one to tell, so no load starts.
        if (callback == null) {
            return;
        }
        loadBitmap(model, 0, 0, new Delivery() {
            public void success(Bitmap bitmap, boolean fromCache) { callback.onSuccess(bitmap, fromCache); }
            public void error(Exception e) { callback.onError(e); }
        });
    }

    @SuppressWarnings("unchecked")
    public void load(Object model, final ImageLoadCallback callback) {
        if (callback == null) {
            return;
        }
        loadBitmap(model, 0, 0, new Delivery() {
            public void success(Bitmap bitmap, boolean fromCache) { callback.onSuccess(bitmap, fromCache); }
            public void error(Exception e) { callback.onError(e); }
        });
    }

    /** The Bitmap, sized by the options, goes to the options' callback. */
    @SuppressWarnings("unchecked")
    public void load(Object model, final LoadOptions options) {
        if (options == null || options.callback == null) {
            return;
        }
        // Same size rule as the view load: resize wins over override when non-zero; a result of 0
        // or less loads that side at original size.
        int w = options.resizeWidth != 0 ? options.resizeWidth : options.overrideWidth;
        int h = options.resizeHeight != 0 ? options.resizeHeight : options.overrideHeight;
        final LoadCallback callback = options.callback;
        loadBitmap(model, w, h, new Delivery() {
            public void success(Bitmap bitmap, boolean fromCache) { callback.onSuccess(bitmap, fromCache); }
            public void error(Exception e) { callback.onError(e); }
        });
    }

    /** The Bitmap, sized by the options, goes to the options' listener. */
    @SuppressWarnings("unchecked")
    public void load(Object model, final ImageLoadOptions options) {
        if (options == null || options.listener == null) {
            return;
        }
        final ImageLoadListener listener = options.listener;
        // Width and height are passed as given; either at 0 or below loads that side at original
        // size.
        loadBitmap(model, options.width, options.height, new Delivery() {
            public void success(Bitmap bitmap, boolean fromCache) { listener.onSuccess(bitmap, fromCache); }
            public void error(Exception e) { listener.onError(e); }
        });
    }

    /** Downloads the image and hands over the path of the local file. */
    @SuppressWarnings("unchecked")
    public void load(Context context, final Object model, final LoadCallback callback) {
        // This path checks the given activity once, before starting; bind is not consulted when
        // the file arrives.
        if (callback == null || gone(context)) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> Glide.with(app()).downloadOnly().load(model)
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // fromCache is always false here, whatever Glide's source was.
                        callback.onSuccess(resource.getAbsolutePath(), false);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A target is given no exception, so a plain one naming the model is made.
                        callback.onError(new Exception("download failed: " + model));
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                }));
    }

    public void loadBitmap(Object model, LoadCallback callback) {
        load(model, callback);
    }

    public void loadImage(Object model, LoadCallback callback) {
        load(model, callback);
    }

    public void loadUrl(String url, ImageLoadCallback callback) {
        load(url, callback);
    }

    /** Decodes an image file at once (null when it can't). */
    public Bitmap getBitmap(String path) {
        // Decoded on the calling thread at full size.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Decodes an image of the app's assets at once (null when it can't). */
    public Bitmap getAssetBitmap(Context context, String fileName) {
        // try-with-resources closes the stream; a missing asset or any other exception yields
        // null.
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Glide's address of url at the given size: an OSS resize to webp. */
    public String buildUrl(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        // Joins with & when url already has a query, else ?. buildUrl("a.jpg", 100, 0) gives
        // a.jpg?x-oss-process=image/resize,w_100/format,webp; with both sizes 0 the resize step is
        // left out.
        StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') >= 0 ? '&' : '?').append("x-oss-process=image");
        if (width != 0 || height != 0) {
            sb.append("/resize");
            if (width != 0) {
                sb.append(",w_").append(width);
            }
            if (height != 0) {
                sb.append(",h_").append(height);
            }
        }
        return sb.append("/format,webp").toString();
    }

    public void init(Context context) {
        // Glide.get builds Glide's singleton on first use, so calling this early moves that cost
        // to start-up.
        Glide.get(context.getApplicationContext());
    }

    public void clearMemory(Context context) {
        Glide.get(context.getApplicationContext()).clearMemory();
    }

    public void clearMemoryCache(Context context) {
        clearMemory(context);
    }

    /** Empties the memory cache now and the disk cache in the background. */
    public void clearCache(Context context) {
        final Context app = context.getApplicationContext();
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // split.
        Glide.get(app).clearMemory();
        new Thread(() -> Glide.get(app).clearDiskCache(), "glide-clear").start();
    }
}
