/*
 * A Runnable whose only work is to call the layout's onPostLayout.
 */
package com.ixsatix.painter.core.view;

final class PainterLayoutPostRunnable implements Runnable {
    private final PainterLayout layout;

    PainterLayoutPostRunnable(PainterLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.onPostLayout();
    }
}
