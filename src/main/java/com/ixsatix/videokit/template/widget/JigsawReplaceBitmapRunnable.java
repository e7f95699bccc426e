/*
 * Captures everything replaceSelectedBitmapInternal needs: a load listener, the image path, an
 * index, a visibility flag and a thumbnail-update listener. When run executes, it forwards them in
 * one call, so the replacement can be scheduled instead of being done on the caller's stack.
 */
package com.ixsatix.videokit.template.widget;

public final class JigsawReplaceBitmapRunnable implements Runnable {
    public final JigsawModelLayout layout;
    public final JigsawModelLayout.OnLoadImgListener listener;
    public final String path;
    public final int index;
    public final boolean visible;
    public final JigsawModelLayout.OnUpdateThumbnailsListener thumbnailsListener;

    public JigsawReplaceBitmapRunnable(JigsawModelLayout layout, JigsawModelLayout.OnLoadImgListener listener, String path,
            int index, boolean visible, JigsawModelLayout.OnUpdateThumbnailsListener thumbnailsListener) {
        this.layout = layout;
        this.listener = listener;
        this.path = path;
        this.index = index;
        this.visible = visible;
        this.thumbnailsListener = thumbnailsListener;
    }

    @Override
    public final void run() {
        layout.replaceSelectedBitmapInternal(listener, path, index, visible, thumbnailsListener);
    }
}
