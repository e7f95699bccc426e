/*
 * Loads images through Glide into an ImageView, a bitmap callback or a saved file, with each
 * request driven by a LoadOptions object. The public load methods first write the model into the
 * options. Http string URLs then go through loadUrl, which appends x-oss-process resize and webp
 * parameters unless the URL already has them; all other models go straight to applyRequestOptions.
 * That method builds the Glide request from the options, adds transformations through
 * applyTransformations, registers progress and result listeners, and starts the load into an
 * ImageViewTarget or a target that ignores the result. Bitmap, SVG and download calls run on
 * TaskExecutor and block on Glide futures there; the bitmap and SVG paths pass results on with
 * ThreadUtils.post. The single instance keeps the last string model in currentUrl, and
 * ImageViewTarget reads it when it is created to find the matching progress listener.
 */
package com.ixsatix.foundations.sdk.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.core.ForegroundChecker;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp;
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideRequest;
import com.ixsatix.foundations.sdk.imageloader.glideModule.NetworkCacheManager;
import com.ixsatix.foundations.sdk.imageloader.glideModule.ProgressListener;
import com.ixsatix.foundations.sdk.imageloader.transformation.BlurTransformation;
import com.ixsatix.foundations.sdk.imageloader.transformation.CircleCropTransformation;
import com.ixsatix.foundations.sdk.imageloader.transformation.RoundedCornersTransformation;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Singleton loader. The currentUrl field is shared by every request made through the one instance,
 * so overlapping load calls see whichever string model was set last.
 */
public class ImageLoader2 {
    private static ImageLoader2 instance;

    /**
     * Set by applyRequestOptions whenever the model is a String, and read by getCurrentUrl. Within
     * one applyRequestOptions call it is assigned before NetworkCacheManager.addListener and
     * before the ImageViewTarget is built, so both use the same key.
     */
    private String currentUrl;

    /**
     * Query prefix for image processing. substring(1) drops the leading '?', so the same text can
     * be searched for in a URL or joined to an existing query with '&'.
     */
    private String ossPrefix = "?x-oss-process=image";
    /**
     * Appended after the prefix only when a width or height is given.
     */
    private String resizeSuffix = "/resize";
    /**
     * Always appended last, so every URL built here asks for webp output.
     */
    private String formatSuffix = "/format,webp";

    /**
     * Rasterises a drawable at its intrinsic size and is used for SVG PictureDrawables. Non-opaque
     * drawables get ARGB_8888 to keep alpha; opaque ones get RGB_565, which uses half the memory
     * per pixel. Bitmap.createBitmap throws for a size of zero or less, so a drawable with no
     * intrinsic size (-1) fails here.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(
                w,
                h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
        );
        Canvas canvas = new Canvas(bitmap);
        // draw paints into the drawable's bounds, so the bounds must match the bitmap for the
        // whole image to land on the canvas.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Lazy singleton; the private constructor makes this the only way to get an instance.
     */
    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    private ImageLoader2() {
    }

    /**
     * Collects Glide transformations in a fixed order: first the crop (circle takes precedence
     * over center), then every non-null custom transformation, then at most one bitmap transform
     * chosen from options.transforms. The request object is returned, and the list is applied to
     * it through applyTransformList.
     */
    private GlideRequest<Drawable> applyTransformations(Context appContext, GlideRequest<Drawable> glideRequest, LoadOptions options, ImageView imageView) {
        // Fast path: with no Transform list, no custom transformations and skipTransform false,
        // nothing needs to be added.
        if (options.transforms == null && !options.skipTransform && options.customTransformations == null) {
            return glideRequest;
        }
        List<Transformation> transformationList = new ArrayList<>(5);
        BitmapTransformation centerCrop = null;
        // When both circleCrop and centerCrop are set, only CircleCrop goes into the list.
        if (options.circleCrop) {
            centerCrop = new CircleCrop();
        } else if (options.centerCrop) {
            centerCrop = new CenterCrop();
        }
        if (centerCrop != null) {
            transformationList.add(centerCrop);
        }
        if (options.customTransformations != null) {
            for (Transformation item : options.customTransformations) {
                if (item != null) {
                    transformationList.add(item);
                }
            }
        }
        // Transform entries are handled only when there is an ImageView, because the radius and
        // circle cases may configure an IxsatixImageView instead of changing the bitmap.
        if (options.transforms != null && imageView != null) {
            // only the last transformation that was set is applied
            BitmapTransformation topTransform = null;
            for (Object transform : options.transforms) {
                // The list is iterated as Object, and entries that are not Transform values are
                // skipped.
                if (!(transform instanceof Transform)) {
                    continue;
                }
                // Example: transforms [blur, radius] on a plain ImageView ends with
                // RoundedCornersTransformation only. On an IxsatixImageView, the radius case
                // configures the view and breaks, so the BlurTransformation from the first entry
                // stays as topTransform.
                switch ((Transform) transform) {
                    case blur:
                        topTransform = new BlurTransformation(appContext, options.blurRadius, options.blurSampling);
                        break;
                    case radius:
                        // A IxsatixImageView draws the corners itself, so the bitmap transform is
                        // skipped by breaking early. The border is set only when borderWidth is
                        // positive.
                        if (imageView instanceof IxsatixImageView) {
                            IxsatixImageView ixsatixImageView = (IxsatixImageView) imageView;
                            ((IxsatixImageView) imageView).setRadius(options.radius);
                            if (options.borderWidth > 0) {
                                ixsatixImageView.setBorderWidth(options.borderWidth);
                                ixsatixImageView.setBorderColor(options.borderColor);
                            }
                            break;
                        }
                        // On a plain ImageView the corners and border are drawn into the bitmap;
                        // the border arguments are passed on even when borderWidth is 0.
                        topTransform = new RoundedCornersTransformation(appContext, options.radius, options.borderWidth, options.borderColor);
                        break;
                    case circle:
                        // Same pattern as radius: an IxsatixImageView is switched to circle mode
                        // and draws any border itself, and an earlier topTransform is kept.
                        if (imageView instanceof IxsatixImageView) {
                            IxsatixImageView ixsatixImageView = (IxsatixImageView) imageView;
                            ((IxsatixImageView) imageView).setCircle(true);
                            if (options.borderWidth > 0) {
                                ixsatixImageView.setBorderWidth(options.borderWidth);
                                ixsatixImageView.setBorderColor(options.borderColor);
                            }
                            break;
                        }
                        topTransform = new CircleCropTransformation(appContext, options.borderWidth, options.borderColor);
                        break;
                }
            }
            if (topTransform != null) {
                transformationList.add(topTransform);
            }
        }
        // An empty list leaves the request unchanged.
        if (transformationList.size() > 0) {
            applyTransformList(glideRequest, transformationList, options);
        }
        return glideRequest;
    }

    /**
     * Every ImageView load, including loadResource, ends here. It sets the source, caches,
     * placeholder, animation, crop, format and size, then transformations and listeners, and
     * finally starts the load with into(). A null model returns before anything starts, so no
     * callback fires.
     */
    private void applyRequestOptions(final Context context, final LoadOptions options, GlideRequest<Drawable> glideRequest, ImageView imageView) {
        if (options.model == null) {
            return;
        }
        // Only String models update currentUrl. A Uri or resource model leaves the previous value,
        // which then keys the progress listener and the target.
        if (options.model instanceof String) {
            currentUrl = (String) options.model;
        }
        // Both cache flags default to true in LoadOptions, which gives AUTOMATIC disk caching;
        // cache(false) turns both caches off.
        glideRequest = glideRequest.load(options.model)
                .skipMemoryCache(!options.memoryCacheEnabled)
                .diskCacheStrategy(options.diskCacheEnabled ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
        // 0 means no placeholder, which matches the field's default.
        if (options.placeholderId != 0) {
            glideRequest = glideRequest.placeholder(options.placeholderId);
        }
        if (!options.disableCrossFade) {
            glideRequest = glideRequest.transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()));
        }

        if (options.noAnimation) {
            glideRequest = glideRequest.dontAnimate();
        }
        if (options.circleCrop) {
            glideRequest = glideRequest.circleCrop();
        }
        if (options.centerCrop) {
            glideRequest = glideRequest.centerCrop();
        }
        if (options.decodeFormat != null) {
            glideRequest = glideRequest.format(options.decodeFormat);
        }

        // resize takes precedence over override. A resize side of zero or less becomes
        // Integer.MIN_VALUE, Glide's Target.SIZE_ORIGINAL, so resize(300, 0) gives override(300,
        // SIZE_ORIGINAL): width 300, height left at the source size.
        if (options.resizeWidth != 0 || options.resizeHeight != 0) {
            glideRequest = glideRequest.override(options.resizeWidth > 0 ? options.resizeWidth : Integer.MIN_VALUE, options.resizeHeight > 0 ? options.resizeHeight : Integer.MIN_VALUE);
        } else if (options.overrideWidth > 0 && options.overrideHeight > 0) {
            glideRequest = glideRequest.override(options.overrideWidth, options.overrideHeight);
        }

        // Runs after the crop calls. A transform() call replaces the crop set above, and
        // applyTransformations puts the crop first in its list so that it still takes effect.
        glideRequest = applyTransformations(context, glideRequest, options, imageView);

        // Registered under currentUrl before the load starts. ImageViewTarget reports 100% and
        // removes the listener on success or failure.
        if (options.progressListener != null) {
            NetworkCacheManager.addListener(currentUrl, options.progressListener);
        }
        if (options.callback != null) {
            // Both callbacks return false, so Glide still notifies the target and the ImageView
            // gets its image or error drawable. onSuccess receives a bitmap converted from the
            // drawable, with isFirstResource passed as the isInstant flag.
            glideRequest = glideRequest.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    options.callback.onError(e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    options.callback.onSuccess(ImageUtils.drawableToBitmap(resource), isFirstResource);
                    return false;
                }
            });
        }

        // Without an ImageView the load still runs and the callback listener still fires, but the
        // target discards the drawable.
        if (imageView != null) {
            glideRequest.into(new ImageViewTarget(imageView, options));
        } else {
            glideRequest.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {

                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                }
            });
        }
    }

    /**
     * DrawableImageViewTarget that finishes progress reporting and sets up GIF playback before the
     * drawable reaches the view. It is an inner class, so its constructor can read the loader's
     * currentUrl.
     */
    private class ImageViewTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget {
        LoadOptions options;
        String url;

        ImageViewTarget(ImageView view, LoadOptions options) {
            super(view);
            this.options = options;
            // Captured now because currentUrl changes with the next string load; the progress
            // listener is found later through this copy.
            this.url = getCurrentUrl();
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
            // A final 100% progress update is sent, then the listener is unregistered. This is
            // keyed by the url captured when this target was created for its request.
            ProgressListener listener = NetworkCacheManager.getListener(url);
            if (null != listener) {
                listener.onProgress(true, 100, 0L, 0L);
                NetworkCacheManager.removeListener(url);
            }

            // loopCount 0 means loop forever and maps to Integer.MAX_VALUE; a value such as 3 is
            // passed through unchanged. autoStart defaults to true.
            if (resource instanceof GifDrawable) {
                GifDrawable drawable = (GifDrawable) resource;
                drawable.setLoopCount(options.loopCount == 0 ? Integer.MAX_VALUE : options.loopCount);

                if (options.autoStart) {
                    drawable.start();
                }
            }
            // Called last so the drawable is fully set up before the view shows it.
            super.onResourceReady(resource, transition);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // A failure also reports 100%, so progress listeners see a finished state on both
            // outcomes before being removed.
            ProgressListener listener = NetworkCacheManager.getListener(url);
            if (null != listener) {
                listener.onProgress(true, 100, 0L, 0L);
                NetworkCacheManager.removeListener(url);
            }
            super.onLoadFailed(errorDrawable);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
        }

    }

    /**
     * Must run off the main thread, because Glide's future get() blocks until the load finishes
     * and refuses to run on the main thread. Results reach the callback through ThreadUtils.post
     * from the listener, not through a return value. options may be null.
     */
    private void loadBitmapBlocking(final Context appContext,
                                    final Object model,
                                    final LoadCallback<Bitmap>
                                            callback,
                                    final LoadOptions options) {
        try {
            GlideRequest<Bitmap> bitmapRequest = GlideApp.with(appContext)
                    .asBitmap()
                    .load(model)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, final boolean isFirstResource) {
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(resource, isFirstResource);
                                    }
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(final GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onError(e);
                                    }
                                }
                            });
                            return false;
                        }
                    });
            // A zero or absent override side falls back to SIZE_ORIGINAL; for example,
            // overrideWidth 200 and overrideHeight 0 submit (200, Integer.MIN_VALUE). Exceptions
            // from get() are only printed; load failures also reach onError through the listener.
            bitmapRequest.submit(options != null && options.overrideWidth != 0 ? options.overrideWidth : Integer.MIN_VALUE, options != null && options.overrideHeight != 0 ? options.overrideHeight : Integer.MIN_VALUE).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or non-http URLs return silently. URLs that already carry the x-oss-process parameter
     * load as given; all others get resize and webp parameters appended first.
     */
    private void loadUrl(Context appContext, String url, LoadOptions options, com.ixsatix.foundations.sdk.imageloader.glideModule.GlideRequest<Drawable> glideRequest, ImageView imageView) {
        if (url == null || !url.startsWith("http")) {
            return;
        }
        // The check uses the prefix without its '?', so it also matches the parameter when it
        // follows '&'.
        if (url.contains(ossPrefix.substring(1))) {
            applyRequestOptions(appContext, options, glideRequest, imageView);
        } else {
            if (imageView != null) {
                // The rewritten URL replaces options.model, so applyRequestOptions loads it and
                // records it as currentUrl in place of the caller's URL.
                options.model = buildOssUrlWithScale(url, options == null ? 0 : options.overrideWidth, options == null ? 0 : options.overrideHeight, imageView);
            } else {
                options.model = buildOssUrl(url, options == null ? 0 : options.overrideWidth, options == null ? 0 : options.overrideHeight);
            }
            Logger.log("GlideImageLoader", "final image url: " + options.model);
            applyRequestOptions(appContext, options, glideRequest, imageView);
        }
    }

    /**
     * Applies the collected list in one transform() call. It checks options.transforms again, so
     * the list takes effect only when Transform entries were requested.
     */
    private void applyTransformList(com.ixsatix.foundations.sdk.imageloader.glideModule.GlideRequest<Drawable> glideRequest, List<Transformation> transformationList, LoadOptions options) {
        if (options.transforms != null && !transformationList.isEmpty()) {
            Transformation[] transformations = new Transformation[transformationList.size()];
            glideRequest.transform((Transformation[]) transformationList.toArray(transformations));
        }
    }

    /**
     * Loads the model as a PictureDrawable and posts a rasterised bitmap to the callback. It
     * blocks on get() like loadBitmapBlocking; both callers in this class run it inside
     * TaskExecutor runnables.
     */
    private void loadSvgBitmap(final Context appContext, final Object model, final LoadCallback<Bitmap> callback) {
        GlideRequest<PictureDrawable> requestBuilder = GlideApp.with(appContext)
                .as(PictureDrawable.class)
                .listener(new RequestListener<PictureDrawable>() {
                    @Override
                    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The drawable is rasterised here, before posting, and only the bitmap is
                        // handed to the posted runnable.
                        final Bitmap bitmap = drawableToBitmap(resource);
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(bitmap, isFirstResource);
                                }
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(final GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            }
                        });
                        return false;
                    }
                })
                .load(model);
        try {
            requestBuilder.submit().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an asset synchronously. It returns null if the asset cannot be opened or
     * decodeStream fails, and the stream is closed in every case.
     */
    public Bitmap loadAssetBitmap(Context context, String fileName) {
        Bitmap tempBitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            tempBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeAndLog(inputStream);
        }
        return tempBitmap;
    }

    /**
     * Two-pass decode: the first pass reads only the header, then the full decode uses the value
     * from ImageUtils.calculateLimitSampleSize as inSampleSize. For example, 2 keeps every second
     * pixel on each side, a quarter of the pixels.
     */
    public Bitmap decodeSampledBitmap(String path) {
        final int reqWidth = ImageUtils.calculateLimitSampleSize(path);

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        // Must be reset, or the second decode would again return only the bounds and no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = reqWidth;

        return BitmapFactory.decodeFile(path, options);
    }

    protected Uri getResourceUri(final Context context, final int resourceId) {
        return Uri.parse(String.format("android.resource://%s/%s", context.getPackageName(), resourceId));
    }


    public String buildOssUrl(String url, int width, int height) {
        return buildOssUrlWithScale(url, width, height, null);
    }

    /**
     * Joins with '&' instead of '?' when the URL already has a query. Example: a.jpg?v=1 with
     * width 200, height 0 and a FIT_XY view gives
     * a.jpg?v=1&x-oss-process=image/resize,m_fixed,w_200/format,webp. With no view the mode part
     * is left out; with width and height both 0 only /format,webp follows the prefix.
     */
    public String buildOssUrlWithScale(String url, int width, int height, ImageView imageView) {
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append(url.contains("?") ? "&" + ossPrefix.substring(1) : ossPrefix);
        if (width != 0 || height != 0) {
            urlBuilder.append(resizeSuffix);
            if (imageView != null) {
                if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) { // 根据 scaleType 限定缩放策略
                    urlBuilder.append(",m_fill");
                } else if (imageView.getScaleType() == ImageView.ScaleType.FIT_XY) {
                    urlBuilder.append(",m_fixed");
                } else {
                    // Every scale type other than CENTER_CROP and FIT_XY uses m_lfit.
                    urlBuilder.append(",m_lfit");
                }
            }
            if (width != 0) {
                urlBuilder.append(",w_").append(width);
            }
            if (height != 0) {
                urlBuilder.append(",h_").append(height);
            }
        }
        urlBuilder.append(formatSuffix);
        return urlBuilder.toString();
    }

    private static String extensionOf(String url) {
        // Returns the extension with its dot only when the last dot comes after the last slash:
        // "/a.b/c" gives "" and "/c.png" gives ".png". A query stays attached, so "c.png?x=1"
        // gives ".png?x=1".
        int dot = url.lastIndexOf(".");
        return dot > url.lastIndexOf("/") ? url.substring(dot) : "";
    }

    /**
     * Clears only Glide's memory cache, not its disk cache. Glide requires clearMemory on the main
     * thread; any exception is printed.
     */
    public void clearGlideCache(Context appContext) {
        try {
            Glide.get(appContext).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a resource id as an android.resource Uri and skips the URL rewriting. Unlike load, it
     * does no null or finishing-Activity check on the context.
     */
    public void loadResource(Context context, int resourceId, ImageView imageView, LoadOptions options) {
        final Context appContext = context;
        if (options == null) {
            options = new LoadOptions();
        }
        options.model(getResourceUri(appContext, resourceId));
        applyRequestOptions(appContext, options, GlideApp.with(context).asDrawable(), imageView);
    }

    /**
     * Returns without loading for a null model, a null context, or an Activity that is finishing
     * or destroyed; Glide rejects loads started for a destroyed Activity. The caller's options
     * object is changed (model, and possibly a rewritten URL), so reusing one LoadOptions across
     * calls carries that state over.
     */
    public void load(final Context context, final Object url, ImageView imageView, LoadOptions options) {
        if (url == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        final Context appContext = context;
        if (options == null) {
            options = new LoadOptions();
        }
        options.model(url);

        com.ixsatix.foundations.sdk.imageloader.glideModule.GlideRequest<Drawable> glideRequest = GlideApp.with(appContext).asDrawable();

        // Only strings starting with "http", which includes "https", go through the URL rewriting.
        if (url instanceof String && ((String) url).startsWith("http")) {
            loadUrl(appContext, (String) url, options, glideRequest, imageView);
        } else {
            applyRequestOptions(appContext, options, glideRequest, imageView);
        }
    }

    /**
     * Same flow as load, but the request follows the fragment's lifecycle. It has no finishing
     * check and passes fragment.getContext() for transformations.
     */
    public void loadForFragment(Fragment fragment, final Object url, ImageView imageView, LoadOptions options) {
        if (url == null) {
            return;
        }
        if (options == null) {
            options = new LoadOptions();
        }
        options.model(url);

        com.ixsatix.foundations.sdk.imageloader.glideModule.GlideRequest<Drawable> glideRequest = GlideApp.with(fragment).asDrawable();

        if (url instanceof String && ((String) url).startsWith("http")) {
            loadUrl(fragment.getContext(), (String) url, options, glideRequest, imageView);
        } else {
            applyRequestOptions(fragment.getContext(), options, glideRequest, imageView);
        }
    }

    /**
     * 转 bitmap
     */
    public void loadToBitmap(final Context appContext, final Object url, final LoadCallback<Bitmap> callback) {
        // Runs on TaskExecutor because both branches block. A non-null model is cast to String for
        // the ".svg" check, so only String models reach the loaders.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (null == url) {
                    if (callback != null) {
                        callback.onError(new Exception("LoadImageToBitmap failed for url is null!"));
                    }
                    return;
                }

                if (((String) url).endsWith(".svg")) {
                    loadSvgBitmap(appContext, url, callback);
                } else {
                    loadBitmapBlocking(appContext, url, callback, null);
                }
            }
        });
    }

    /**
     * Works out a destination path, has Glide download the original into its cache, then copies
     * that file to the destination. file takes precedence over filePath; with neither, the path is
     * an external files location named by the current time.
     */
    public void downloadImage(final Context context, final String url, final File file, final String filePath, final LoadCallback<String> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // If the app is not in the foreground, onError gets an Exception with no message
                // and nothing is downloaded.
                if (!ForegroundChecker.isForeground(context)) {
                    if (callback != null) {
                        callback.onError(new Exception());
                    }
                    return;
                }
                String imagePath = null;
                if (file != null) {
                    imagePath = file.getAbsolutePath();
                } else if (filePath != null) {
                    imagePath = filePath;
                }
                if (null == imagePath) {
                    imagePath = StoragePaths.getExternalFilePath(
                            context,
                            System.currentTimeMillis() + extensionOf(url)
                    );
                } else {
                    // imagePath is a name prefix, not a directory. "dir/" yields
                    // "dir/<millis>.png" while "dir" yields "dir<millis>.png". The extension is
                    // taken from the last path segment, if it has one.
                    imagePath = imagePath + System.currentTimeMillis() + extensionOf(url);
                }
                InputStream iStream = null;
                FileInputStream fis = null;
                FileOutputStream fos = null;
                String savePath = imagePath;
                try {
                    // Blocking get on the worker thread. SIZE_ORIGINAL on both sides keeps the
                    // file at full size, and the returned File lives in Glide's disk cache.
                    String cachePath = Glide.with(context).download(url).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get().getAbsolutePath();

                    // If the cache file is missing, nothing is copied, but onSuccess still reports
                    // savePath.
                    if (new File(cachePath).exists()) {
                        iStream = new FileInputStream(cachePath);
                        fis = (FileInputStream) iStream;
                        fos = new FileOutputStream(savePath);
                        byte[] buf = new byte[1024];
                        int len = 0;
                        int temp = 0;
                        while ((len = fis.read(buf)) != -1) {
                            temp += len;
                            System.out.println(temp);
                            fos.write(buf, 0, len);
                        }
                    }

                    // The callback runs on the TaskExecutor thread and is not posted like the
                    // bitmap loaders' callbacks.
                    if (callback != null) {
                        callback.onSuccess(savePath, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e);
                    }
                } finally {
                    try {
                        if (null != fos) {
                            fos.close();
                        }
                        if (null != iStream) {
                            // fis and iStream are the same stream, so closing iStream closes both.
                            iStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Like loadToBitmap, but it uses the application context from AppContext and takes the
     * callback and override size from options. options must be non-null and url must be a String;
     * both are read inside the runnable.
     */
    public void loadWithOptions(final Object url, final LoadOptions options) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (((String) url).endsWith(".svg")) {
                    loadSvgBitmap(AppContext.getContext(), url, options.callback);
                } else {
                    loadBitmapBlocking(AppContext.getContext(), url, options.callback, options);
                }
            }
        });
    }

    public String getCurrentUrl() {
        // The last String model seen by applyRequestOptions across all requests, or null before
        // any.
        return currentUrl;
    }
}
