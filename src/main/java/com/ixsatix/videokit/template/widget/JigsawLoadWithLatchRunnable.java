/*
 * Defers a call to JigsawModelLayout.loadLayerImageWithLatch with a fixed path, target view, layer
 * model, latch and visibility flag. Unlike the loadLayerImage wrapper, it carries no
 * OnLoadImgListener.
 */
package com.ixsatix.videokit.template.widget;

import com.ixsatix.videokit.template.entity.LayerResModel;

import java.util.concurrent.CountDownLatch;

public final class JigsawLoadWithLatchRunnable implements Runnable {
    public final JigsawModelLayout layout;
    public final String path;
    public final FrameImageView view;
    public final LayerResModel model;
    /**
     * Passed through untouched, because run does nothing beyond the single delegated call.
     */
    public final CountDownLatch latch;
    public final boolean visible;

    public JigsawLoadWithLatchRunnable(JigsawModelLayout layout, String path, FrameImageView view, LayerResModel model,
            CountDownLatch latch, boolean visible) {
        this.layout = layout;
        this.path = path;
        this.view = view;
        this.model = model;
        this.latch = latch;
        this.visible = visible;
    }

    @Override
    public final void run() {
        layout.loadLayerImageWithLatch(path, view, model, latch, visible);
    }
}
