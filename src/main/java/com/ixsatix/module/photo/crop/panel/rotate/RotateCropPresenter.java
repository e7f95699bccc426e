/*
 * Loads images through the shared image loader for the rotate-and-crop panel. cropImage loads the
 * file at its own reported size and hands the bitmap to a BitmapLoadCallback, which carries the
 * matrix, crop rectangle and angle into a background crop. loadBitmap loads at a size the caller
 * gives and passes the bitmap to the view on the UI thread. initImageLoader makes sure the output
 * directory reported by RecognizeResult exists.
 */
package com.ixsatix.module.photo.crop.panel.rotate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadListener;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadOptions;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.module.photo.foundation.utils.ImageSizeUtils;

public class RotateCropPresenter extends RotateCropContract.Presenter {

    public static void initImageLoader() {
        FileUtils.ensureDirectory(RecognizeResult.getOutputDir());
    }

    @Override
    public void cropImage(@NonNull String imagePath, @NonNull Matrix matrix, @NonNull RectF rectF, int angle) {
        // The size comes from the file itself, width at index 0 and height at index 1, so the crop
        // receives the image at that size rather than at a display size.
        int[] size = ImageSizeUtils.getImageSize(imagePath);
        ImageLoadOptions<Bitmap> request = new ImageLoadOptions<>();
        request.setWidth(size[0]);
        request.setHeight(size[1]);
        // A new callback per request holds this crop's matrix, rectangle and angle until the load
        // finishes.
        request.setListener(new BitmapLoadCallback(this, matrix, rectF, angle));
        ImageLoader.getInstance().load(imagePath, request);
    }

    @Override
    public void loadBitmap(@NonNull String imagePath, int width, int height) {
        ImageLoadOptions<Bitmap> request = new ImageLoadOptions<>();
        request.setWidth(width);
        request.setHeight(height);
        request.setListener(new ImageLoadListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap, boolean cached) {
                // A null bitmap ends the request quietly and the view gets no callback.
                if (bitmap == null) return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may detach while the load or the UI post is pending, so
                        // attachment is checked when the post actually runs.
                        if (isViewAttached()) {
                            getView().onLoadBitmapComplete(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
            }
        });

        ImageLoader.getInstance().load(imagePath, request);
    }
}
