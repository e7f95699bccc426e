/*
 * Receives the full-size bitmap for one crop request and keeps that request's matrix, rectangle
 * and rotation as fields, which CropRunnable reads. On success it moves the crop to a background
 * task. On error it reports a crop failure to the view if the view is still attached.
 */
package com.ixsatix.module.photo.crop.panel.rotate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.UiThread;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadListener;

class BitmapLoadCallback implements ImageLoadListener<Bitmap> {
    final RotateCropPresenter presenter;
    final Matrix matrix;
    final RectF rectF;
    final int rotation;

    BitmapLoadCallback(RotateCropPresenter presenter, Matrix matrix, RectF rectF, int rotation) {
        this.presenter = presenter;
        this.matrix = matrix;
        this.rectF = rectF;
        this.rotation = rotation;
    }

    @UiThread
    @Override
    public void onSuccess(Bitmap resource, boolean isCached) {
        // Cropping and saving are handed to the task executor so this listener returns without
        // doing that work on its own thread.
        TaskExecutor.getInstance().execute("rotate-crop-bitmap", "image-mark", new CropRunnable(this, resource));
    }

    @Override
    public void onError(Exception e) {
        // A failed load is reported to the view as a failed crop, with no separate load-error
        // callback.
        if (presenter.isViewAttached()) {
            presenter.getView().onCropFailed();
        }
    }
}
