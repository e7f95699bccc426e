/*
 * Receives the decoded content bitmap for one load and passes it to ImageBoxRenderer unless the
 * model's URL has changed since the load started. When the natural size was unknown, it records
 * the decoded size on the model. A bitmap larger than the computed target is scaled down on
 * TaskExecutor and sent back through ThreadUtils.runOnUiThread. Each branch ends by completing the
 * emitter, directly or through onContentBitmapLoadSuccess, so the merged load in setElement can
 * finish.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import io.reactivex.ObservableEmitter;

class ImageLoadCallback extends BitmapCallback {
    final ImageBoxRenderer renderer;
    final String url;
    final ElementLoadListener listener;
    final ObservableEmitter emitter;
    final boolean loadOriginBitmap;

    ImageLoadCallback(ImageBoxRenderer renderer, ObservableEmitter emitter, String url, boolean loadOriginBitmap, ElementLoadListener listener) {
        this.renderer = renderer;
        this.emitter = emitter;
        this.url = url;
        this.loadOriginBitmap = loadOriginBitmap;
        this.listener = listener;
    }

    /**
     * Reports the failure and still completes, letting the merged load finish.
     */
    @Override
    public void onFailure() {
        renderer.log("");
        listener.onLoadFail(new DataException(2203, "loadImageBitmap failed"));
        emitter.onComplete();
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        renderer.log("");
        if (renderer.mElementModel == null) {
            emitter.onComplete();
            return;
        }
        // Loads of the default drawable skip the URL check, because the model URL is empty for
        // them. Any other result is dropped when the model has moved to another image.
        if (url.startsWith("android.resource://")
                || TextUtils.equals(((ImageBoxElementModel) renderer.mElementModel).getUrl(), url)) {
            renderer.log("image bitmap 判断是否直接使用原图");
            if (!loadOriginBitmap) {
                renderer.onContentBitmapLoadSuccess(bitmap, listener, emitter);
                return;
            }
            renderer.log("image bitmap 计算是否需要压缩");

            int actualW = bitmap.getWidth();
            int actualH = bitmap.getHeight();
            ((ImageBoxElementModel) renderer.mElementModel).adaptNoImageNaturalSize(actualW, actualH);
            float globalScaleRate = renderer.mIsGenerate ? 1.0f : ((ImageBoxElementModel) renderer.mElementModel).getGlobalScale();
            // For example, 4000x3000 at global scale 1: if shrinkSizeToArea reduces the width to
            // 2000, scaleRate is 0.5 and the bitmap is scaled on a worker. A rate of 1 or more
            // uses the bitmap as it is.
            int newSize[] = new int[]{(int) (actualW * globalScaleRate), (int) (actualH * globalScaleRate)};
            BitmapUtils.shrinkSizeToArea(newSize, 2560);
            float scaleRate = newSize[0] * 1f / actualW;
            if (scaleRate >= 1) {
                renderer.onContentBitmapLoadSuccess(bitmap, listener, emitter);
                return;
            }
            renderer.log("");

            TaskExecutor.getInstance().execute(() -> {
                scaleAndLoadContent(bitmap, emitter, url, scaleRate, listener);
            });

        } else {
            emitter.onComplete();
        }
    }

    public void scaleAndLoadContent(Bitmap bitmap, ObservableEmitter emitter, String url, float scaleRate, ElementLoadListener listener) {
        if (bitmap.isRecycled()) {
            emitter.onComplete();
            return;
        }
        // Checked again because the model can change while the task waits in the queue.
        if (url.startsWith("android.resource://") || TextUtils.equals(((ImageBoxElementModel) renderer.mElementModel).getUrl(), url)) {
            renderer.log("");
            Matrix matrix = new Matrix();
            matrix.postScale(scaleRate, scaleRate);
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ThreadUtils.runOnUiThread(() -> loadContentOrComplete(scaled, listener, emitter));
        } else {
            emitter.onComplete();
        }
    }

    public void loadContentOrComplete(Bitmap scaled, ElementLoadListener listener, ObservableEmitter emitter) {
        if (scaled != null) {
            renderer.onContentBitmapLoadSuccess(scaled, listener, emitter);
        } else {
            emitter.onComplete();
        }
    }
}
