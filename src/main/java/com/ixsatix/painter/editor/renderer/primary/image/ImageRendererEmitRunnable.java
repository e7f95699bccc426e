/*
 * Runnable that, when run on whatever thread executes it, hands its stored k to the owning
 * ImageRenderer$1's _lambda$null$0$ImageRenderer$1.
 */
package com.ixsatix.painter.editor.renderer.primary.image;

import io.reactivex.k;

final class ImageRendererEmitRunnable implements Runnable {
    private final ImageRenderer$1 owner;
    private final k emitter;

    ImageRendererEmitRunnable(ImageRenderer$1 owner, k emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public final void run() {
        owner._lambda$null$0$ImageRenderer$1(emitter);
    }
}
