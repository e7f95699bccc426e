/*
 * Defers applyRemoveLogo on the given layout, using a visibility flag fixed at construction so
 * later changes by the caller have no effect.
 */
package com.ixsatix.videokit.template.widget;

public final class JigsawModelLayoutLogoRunnable implements Runnable {
    public final JigsawModelLayout layout;
    public final boolean visible;

    public JigsawModelLayoutLogoRunnable(JigsawModelLayout layout, boolean visible) {
        this.layout = layout;
        this.visible = visible;
    }

    @Override
    public final void run() {
        layout.applyRemoveLogo(visible);
    }
}
