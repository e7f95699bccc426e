/*
 * When run, calls the static JigsawModelLayout.notifyLoadImgListener0 with the captured listener,
 * so that notification can be posted to another thread.
 */
package com.ixsatix.videokit.template.widget;

public final class JigsawNotifyListenerRunnable0 implements Runnable {
    public final JigsawModelLayout.OnLoadImgListener listener;

    public JigsawNotifyListenerRunnable0(JigsawModelLayout.OnLoadImgListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        JigsawModelLayout.notifyLoadImgListener0(listener);
    }
}
