/*
 * Runs on a worker thread to crop and save the loaded bitmap, using the matrix, rectangle and
 * rotation stored on its BitmapLoadCallback. It then reports the saved path, or a failure, to the
 * presenter's view.
 */
package com.ixsatix.module.photo.crop.panel.rotate;

import android.graphics.Bitmap;
import android.text.TextUtils;

class CropRunnable implements Runnable {
    final BitmapLoadCallback callback;
    final Bitmap bitmap;

    CropRunnable(BitmapLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    private void postCropSuccess(String resultPath) {
        if (callback.presenter.isViewAttached()) {
            callback.presenter.getView().onCropSuccess(resultPath);
        }
    }

    @Override
    public void run() {
        String resultPath = RecognizeResult.cropAndSave(bitmap, callback.matrix, callback.rectF, callback.rotation);
        // A null or empty path from cropAndSave counts as failure.
        if (TextUtils.isEmpty(resultPath)) {
            callback.presenter.runOnUiThread(() -> {
                if (callback.presenter.isViewAttached()) {
                    callback.presenter.getView().onCropFailed();
                }
            });
            return;
        }

        // Success is posted to the UI thread, and postCropSuccess checks attachment again at
        // delivery time.
        callback.presenter.runOnUiThread(() -> postCropSuccess(resultPath));
    }
}
