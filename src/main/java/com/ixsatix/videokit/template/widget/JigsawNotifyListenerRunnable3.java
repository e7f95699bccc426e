/*
 * Wraps a listener so the static notifyLoadImgListener3 on JigsawModelLayout can be invoked later
 * through the Runnable interface.
 */
package com.ixsatix.videokit.template.widget;

public final class JigsawNotifyListenerRunnable3 implements Runnable {
    public final JigsawModelLayout.OnLoadImgListener listener;

    public JigsawNotifyListenerRunnable3(JigsawModelLayout.OnLoadImgListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        JigsawModelLayout.notifyLoadImgListener3(listener);
    }
}
