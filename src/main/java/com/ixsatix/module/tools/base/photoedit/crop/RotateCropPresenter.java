/*
 * Presenter for the rotate and crop screen. loadBitmap decodes the image at the requested size and
 * passes it to the view. cropBitmap decodes it at the size from ImageSizeUtils, runs
 * BitmapCropper.cropAndSave on a background task, and reports the saved path or a failure. Each
 * view call first checks isViewAttached, so results that arrive after the view has gone are
 * dropped. clearCropCache removes the folder that all saved crops are written to.
 */
package com.ixsatix.module.tools.base.photoedit.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.foundations.sdk.imageloader.LoadOptions;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.tools.base.photoedit.util.ImageSizeUtils;

public class RotateCropPresenter extends RotateCropContract.Presenter {
    /**
     * Deletes every file cropAndSave has written, so any path it returned earlier no longer
     * resolves.
     */
    public static void clearCropCache() {
        FileUtils.deleteByPath(BitmapCropper.getCropTempDir());
    }


    @Override
    public void loadBitmap(final String url, int w, int h) {
        LoadOptions<Object> options = new LoadOptions<>();
        options.overrideWidth(w);
        options.overrideHeight(h);
        options.callback(new LoadCallback() {
            public void onBitmapLoaded(final Bitmap bitmap, boolean isLocal) {
                // A null bitmap is dropped here, so the view gets no callback at all.
                if (bitmap == null) {
                    return;
                }
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().onLoadBitmapComplete(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(Object bitmap, boolean isLocal) {
                // The cast expects the loader to hand back a Bitmap for these options, and any
                // other type throws ClassCastException.
                onBitmapLoaded((Bitmap) bitmap, isLocal);
            }
        });
        ImageLoader.getInstance().load(url, options);
    }

    @Override
    public void cropBitmap(final String url, final Matrix matrix, final RectF clipRect, final int maxSize) {
        // The limited size comes back as width at index 0 and height at index 1.
        int[] realSize = ImageSizeUtils.getLimitedImageSize(url);
        LoadOptions<Object> options = new LoadOptions<>();
        options.overrideWidth(realSize[0]);
        options.overrideHeight(realSize[1]);
        options.callback(new LoadCallback() {
            // Unlike loadBitmap, there is no null check here, and cropAndSave returns null for a
            // null bitmap, so that case ends in onCropFailed.
            public void onBitmapLoaded(final Bitmap bitmap, boolean isLocal) {
                // Cropping and saving run off the main thread
                TaskExecutor.getInstance().execute("rotate-crop-bitmap", "image-mark", new Runnable() {
                    @Override
                    public void run() {
                        // matrix and clipRect are read when the task runs, not when cropBitmap was
                        // called.
                        final String croppedPath = BitmapCropper.cropAndSave(bitmap, matrix, clipRect, maxSize);
                        // isEmpty covers both the null result of any failed step and an empty
                        // path.
                        if (TextUtils.isEmpty(croppedPath)) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isViewAttached()) {
                                        getView().onCropFailed();
                                    }
                                }
                            });
                            return;
                        }
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    getView().onCropSuccess(croppedPath);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // A failed load gives the view the same callback as a failed crop.
                if (isViewAttached()) {
                    getView().onCropFailed();
                }
            }

            @Override
            public void onSuccess(Object bitmap, boolean isLocal) {
                onBitmapLoaded((Bitmap) bitmap, isLocal);
            }
        });
        ImageLoader.getInstance().load(url, options);
    }
}
