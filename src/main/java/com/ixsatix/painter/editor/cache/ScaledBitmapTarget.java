/*
 * A Glide target that delivers a bitmap at a requested float size. Glide decodes at the size
 * passed to the superclass. If the decoded bitmap already matches targetWidth by targetHeight
 * exactly, it goes straight to the callback. Otherwise it is rescaled with a Matrix on
 * TaskExecutor, and the copy is delivered through ThreadUtils.execute. Load errors and recycled
 * bitmaps become onFailure.
 */
package com.ixsatix.painter.editor.cache;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;

import javax.annotation.Nullable;

class ScaledBitmapTarget extends SimpleTarget {
    final int targetWidth;
    final int targetHeight;
    final GlideBitmapLoader outer;
    final BitmapCallback callback;
    final float scaleWidth;
    final float scaleHeight;

    /**
     * maxWidth and maxHeight set Glide's request size, width and height set the pass-through size,
     * and scaleWidth and scaleHeight set the final rescaled size. GlideBitmapLoader passes the
     * same ints for the first two pairs.
     */
    ScaledBitmapTarget(GlideBitmapLoader self, int maxWidth, int maxHeight, BitmapCallback nativeCallback,
                       int width, int height, float scaleWidth, float scaleHeight) {
        super(maxWidth, maxHeight);
        this.outer = self;
        this.callback = nativeCallback;
        this.targetWidth = width;
        this.targetHeight = height;
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
    }

    static private void scaleBitmap(Bitmap resource, final float scaleW, final float scaleH, final BitmapCallback callback) {
        int width = resource.getWidth();
        int height = resource.getHeight();
        Matrix matrix = new Matrix();
        // The float division keeps fractional factors. For example, a 1000x500 source with a
        // 400x200 target gives factors of 0.4 and 0.4, so the copy comes out near 400x200.
        matrix.postScale(scaleW / width, scaleH / height, width * 0.5f, height * 0.5f);

        // The last argument turns on filtering, which smooths the result when the bitmap is
        // scaled.
        final Bitmap scaled = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, true);
        // The scaled copy is passed to the callback through ThreadUtils rather than from the
        // TaskExecutor thread that made it.
        ThreadUtils.execute(() -> dispatchSuccess(callback, scaled));
    }

    static private void dispatchSuccess(BitmapCallback callback, Bitmap resource) {
        callback.onSuccess(resource);
    }

    public void applyBitmap(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        if (resource.isRecycled()) {
            callback.onFailure();
            return;
        }

        // Only an exact match skips the copy, so even a one-pixel difference triggers a rescale.
        if (resource.getWidth() == targetWidth && resource.getHeight() == targetHeight) {
            callback.onSuccess(resource);
            return;
        }
        TaskExecutor.getInstance().execute(() -> scaleBitmap(resource, scaleWidth, scaleHeight, callback));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        callback.onFailure();
    }

    @Override
    public void onResourceReady(Object resource, @Nullable Transition transition) {
        applyBitmap((Bitmap) resource, transition);
    }
}
