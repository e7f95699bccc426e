/*
 * Defers loading an image bitmap: when subscribe is called, it forwards the stored
 * ImageRenderer.Callback and ImageRenderProperties, plus the k it was given, to the renderer's
 * _lambda$loadImageBitmap$0$ImageRenderer.
 */
package com.ixsatix.painter.editor.renderer.primary.image;

import com.ixsatix.painter.core.render.properties.image.ImageRenderProperties;

import io.reactivex.k;
import io.reactivex.l;

final class ImageRendererBitmapSubscriber implements l {
    private final ImageRenderer renderer;
    private final ImageRenderer.Callback callback;
    private final ImageRenderProperties properties;

    ImageRendererBitmapSubscriber(ImageRenderer renderer, ImageRenderer.Callback callback, ImageRenderProperties properties) {
        this.renderer = renderer;
        this.callback = callback;
        this.properties = properties;
    }

    @Override
    public final void subscribe(k emitter) throws Exception {
        // Holds no state beyond its constructor arguments, so the renderer alone decides what
        // reaches the k.
        this.renderer._lambda$loadImageBitmap$0$ImageRenderer(this.callback, this.properties, emitter);
    }
}
