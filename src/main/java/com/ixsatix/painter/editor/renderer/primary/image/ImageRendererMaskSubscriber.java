/*
 * Defers loading a mask bitmap: subscribe passes the stored ImageRenderProperties and the incoming
 * k to the renderer's _lambda$loadMaskBitmap$1$ImageRenderer. Unlike the bitmap subscriber, it
 * carries no callback.
 */
package com.ixsatix.painter.editor.renderer.primary.image;

import com.ixsatix.painter.core.render.properties.image.ImageRenderProperties;

import io.reactivex.k;
import io.reactivex.l;

final class ImageRendererMaskSubscriber implements l {
    private final ImageRenderer renderer;
    private final ImageRenderProperties properties;

    ImageRendererMaskSubscriber(ImageRenderer renderer, ImageRenderProperties properties) {
        this.renderer = renderer;
        this.properties = properties;
    }

    @Override
    public final void subscribe(k emitter) throws Exception {
        this.renderer._lambda$loadMaskBitmap$1$ImageRenderer(this.properties, emitter);
    }
}
