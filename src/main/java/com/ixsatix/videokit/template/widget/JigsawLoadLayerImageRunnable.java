/*
 * Bundles the arguments for JigsawModelLayout.loadLayerImage so the call can be posted as a
 * Runnable. Each field is fixed at construction and passed through in the same order when run
 * executes.
 */
package com.ixsatix.videokit.template.widget;

import com.ixsatix.videokit.template.entity.LayerResModel;

import java.util.concurrent.CountDownLatch;

public final class JigsawLoadLayerImageRunnable implements Runnable {
    public final JigsawModelLayout layout;
    public final String path;
    public final FrameImageView view;
    public final LayerResModel model;
    public final JigsawModelLayout.OnLoadImgListener listener;
    /**
     * The latch goes straight to loadLayerImage; this class never counts it down itself.
     */
    public final CountDownLatch latch;
    public final boolean visible;

    public JigsawLoadLayerImageRunnable(JigsawModelLayout layout, String path, FrameImageView view, LayerResModel model,
            JigsawModelLayout.OnLoadImgListener listener, CountDownLatch latch, boolean visible) {
        this.layout = layout;
        this.path = path;
        this.view = view;
        this.model = model;
        this.listener = listener;
        this.latch = latch;
        this.visible = visible;
    }

    @Override
    public final void run() {
        layout.loadLayerImage(path, view, model, listener, latch, visible);
    }
}
