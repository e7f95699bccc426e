/*
 * Carries a Bitmap, its source path and the target FrameImageView back to a
 * JigsawResourceReadyCallback, and calls onResourceReadyInternal once when run. The bitmap
 * reference is stored as given.
 */
package com.ixsatix.videokit.template.widget;

import android.graphics.Bitmap;

public final class JigsawResourceReadyRunnable implements Runnable {
    public final JigsawResourceReadyCallback owner;
    public final FrameImageView view;
    public final Bitmap bitmap;
    public final String path;

    public JigsawResourceReadyRunnable(JigsawResourceReadyCallback owner, FrameImageView view, Bitmap bitmap, String path) {
        this.owner = owner;
        this.view = view;
        this.bitmap = bitmap;
        this.path = path;
    }

    @Override
    public final void run() {
        owner.onResourceReadyInternal(view, bitmap, path);
    }
}
