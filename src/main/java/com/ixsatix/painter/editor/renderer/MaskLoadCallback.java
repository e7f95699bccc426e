/*
 * Passes a loaded mask bitmap to the renderer only when the model still uses the same mask URL.
 * Stale results and failures just complete the emitter, and a failure first reports DataException
 * 2200 to the listener.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import io.reactivex.ObservableEmitter;

class MaskLoadCallback extends BitmapCallback {
    final ImageBoxRenderer renderer;
    final String maskUrl;
    final ObservableEmitter emitter;
    final ElementLoadListener listener;

    MaskLoadCallback(ImageBoxRenderer renderer, String maskUrl, ObservableEmitter emitter, ElementLoadListener listener) {
        this.renderer = renderer;
        this.maskUrl = maskUrl;
        this.emitter = emitter;
        this.listener = listener;
    }

    @Override
    public void onFailure() {
        listener.onLoadFail(new DataException(2200, "ImageBoxRenderer: maskBitmap load fail"));
        emitter.onComplete();
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        renderer.log("");
        // A null model or a changed mask URL means the result is stale, so it is dropped without
        // touching mMaskBitmap.
        if (renderer.mElementModel != null && TextUtils.equals(((ImageBoxElementModel) renderer.mElementModel).getMask(), maskUrl)) {
            renderer.onMaskBitmapLoadSuccess(bitmap, listener, emitter);
        } else {
            emitter.onComplete();
        }
    }
}
