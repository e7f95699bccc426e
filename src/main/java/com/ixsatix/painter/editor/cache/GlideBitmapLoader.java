/*
 * Loads bitmaps for the editor and reports each result to a BitmapCallback as either a live bitmap
 * or a failure. Each public entry point first maps the url to a local path with
 * ImageFileCache.resolvePath. Most entry points then start a Glide request built by buildRequest
 * inside ThreadUtils.execute, while loadBitmap goes through the shared ImageLoader instead. Sized
 * loads turn float dimensions into ints and check them before loading: loadScaledBitmap falls back
 * to a full-size load when a side is not positive, and loadFilteredSizedCached fails instead and
 * hands post-processing to ScaledBitmapTarget.
 */
package com.ixsatix.painter.editor.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.model.ElementFilter;

import javax.annotation.Nullable;

public class GlideBitmapLoader implements BitmapProvider {

    /**
     * The JVM creates INSTANCE only when this holder class is first touched, which happens on the
     * first getInstance call.
     */
    static class SingletonHolder {
        static GlideBitmapLoader INSTANCE = new GlideBitmapLoader();
    }

    public static GlideBitmapLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GlideBitmapLoader() {

    }

    /**
     * Every Glide load here goes through this builder, so requests always use the application
     * context, decode to Bitmap and ask for the frame at time 0 when the source is a video. Only
     * http urls get DiskCacheStrategy.DATA, which keeps the downloaded source bytes on disk; local
     * paths keep Glide's default strategy.
     */
    private RequestBuilder<Bitmap> buildRequest(String url) {
        boolean isRemote = UrlChecks.isHttpUrl(url);
        RequestBuilder<Bitmap> request = Glide.with(IxsatixApplication.getContext())
                .applyDefaultRequestOptions(new RequestOptions()
                        .frame(0L))
                .asBitmap();
        if (isRemote) {
            request = request.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        return request.load(url);
    }

    /**
     * Asks Glide for a bitmap sized for width by height and passes it through unchanged, so the
     * delivered size is whatever Glide's downsampling produces, not an exact match.
     */
    private void loadSized(final String path, final int width, int height, final BitmapCallback callback) {
        buildRequest(path).into(new SimpleTarget(width, height) {
            @Override
            public void onResourceReady(Object resource, @Nullable Transition transition) {
                applyBitmap((Bitmap) resource, transition);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onFailure();
            }

            private void applyBitmap(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A bitmap that is already recycled cannot be drawn, so it is reported as a
                // failure rather than handed to the caller.
                if (resource.isRecycled()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(resource);
                }
            }
        });
    }

    /**
     * The int size is passed twice: once as Glide's request size and once as the exact size
     * ScaledBitmapTarget compares against. maxWidth and maxHeight are the float sizes it rescales
     * to when the decoded bitmap does not match.
     */
    private void loadScaled(String path, int width, int height, BitmapCallback callback, float maxWidth, float maxHeight) {
        buildRequest(path).into(new ScaledBitmapTarget(this, width, height, callback, width, height, maxWidth, maxHeight));
    }

    private void loadOriginal(String path, BitmapCallback callback) {
        // The no-argument SimpleTarget requests the bitmap at its original size.
        buildRequest(path).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, @Nullable Transition transition) {
                applyBitmap((Bitmap) resource, transition);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onFailure();
            }

            private void applyBitmap(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource.isRecycled()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(resource);
                }
            }
        });
    }

    public void loadScaledBitmap(String url, @Nullable ElementFilter filter, float width, float height, float maxPixels, BitmapCallback callback) {
        // The casts truncate toward zero, so a width of 0.9 becomes 0.
        int[] wH = new int[]{(int) width, (int) height};
        // The helper may change wH in place; the checks below read the values it leaves.
        BitmapUtils.shrinkSizeToArea(wH, maxPixels);
        final int scaleW = wH[0];
        final int scaleH = wH[1];
        // A side that is not positive, from the input or from the shrink, means no usable size, so
        // the image is loaded at full size instead of failing.
        if (scaleW <= 0 || scaleH <= 0) {
            loadFiltered(url, filter, callback);
            return;
        }

        final String path = ImageFileCache.getInstance().resolvePath(url);
        ThreadUtils.execute(() -> loadSized(path, scaleW, scaleH, callback));
    }

    @Override
    public void loadFilteredSized(final String url, @Nullable ElementFilter filter, float maxWidth, float maxHeight, BitmapCallback callback) {
        // Uses a fixed maxPixels of 2560 for loadScaledBitmap.
        loadScaledBitmap(url, filter, maxWidth, maxHeight, 2560, callback);
    }

    @Override
    public void loadFiltered(String url, @Nullable ElementFilter filter, BitmapCallback callback) {
        final String path = ImageFileCache.getInstance().resolvePath(url);
        ThreadUtils.execute(() -> loadOriginal(path, callback));
    }

    @Override
    public void loadBitmap(String url, BitmapCallback callback) {
        final String path = ImageFileCache.getInstance().resolvePath(url);
        // Unlike the Glide paths, this calls ImageLoader directly on the caller's thread, and it
        // ignores whether the result came from cache.
        ImageLoader.getInstance().load(path, new LoadCallback() {
            @Override
            public void onSuccess(Object resource, boolean isFromCache) {
                applyBitmap((Bitmap) resource, isFromCache);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure();
            }

            private void applyBitmap(Bitmap resource, boolean isFromCache) {
                if (resource.isRecycled()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(resource);
                }
            }
        });
    }

    @Override
    public void loadFilteredSizedCached(String url, @Nullable ElementFilter filter, float maxWidth, float maxHeight, BitmapCallback callback) {
        // No area shrink happens here. A side that truncates to 0 or less, for example maxWidth
        // 0.8, fails right away instead of falling back to a full-size load.
        final int scaleW = (int) maxWidth;
        final int scaleH = (int) maxHeight;
        if (scaleW <= 0 || scaleH <= 0) {
            callback.onFailure();
            return;
        }
        final String path = ImageFileCache.getInstance().resolvePath(url);
        ThreadUtils.execute(() -> loadScaled(path, scaleW, scaleH, callback, maxWidth, maxHeight));
    }
}
