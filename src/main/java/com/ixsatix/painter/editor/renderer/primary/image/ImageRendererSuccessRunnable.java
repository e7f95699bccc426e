/*
 * Runnable that captures a loaded Bitmap, its url, a scale value and a k, and when run passes all
 * four to the owning ImageRenderer$1's _lambda$onSuccess$1$ImageRenderer$1, so that call happens
 * on whichever thread runs it.
 */
package com.ixsatix.painter.editor.renderer.primary.image;

import android.graphics.Bitmap;

import io.reactivex.k;

final class ImageRendererSuccessRunnable implements Runnable {
    private final Bitmap bitmap;
    private final float scale;
    private final k emitter;
    private final ImageRenderer$1 owner;
    private final String url;

    ImageRendererSuccessRunnable(ImageRenderer$1 owner, Bitmap bitmap, String url, float scale, k emitter) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.url = url;
        this.scale = scale;
        this.emitter = emitter;
    }

    @Override
    public final void run() {
        owner._lambda$onSuccess$1$ImageRenderer$1(this.bitmap, this.url, this.scale, this.emitter);
    }
}
