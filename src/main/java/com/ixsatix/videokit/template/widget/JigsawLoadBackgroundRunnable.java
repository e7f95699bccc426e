/*
 * Captures a path and an index so that loadBackgroundInternal on the given JigsawModelLayout can
 * run later, on whichever thread executes this Runnable.
 */
package com.ixsatix.videokit.template.widget;

public final class JigsawLoadBackgroundRunnable implements Runnable {
    public final JigsawModelLayout layout;
    public final String path;
    public final int index;

    public JigsawLoadBackgroundRunnable(JigsawModelLayout layout, String path, int index) {
        this.layout = layout;
        this.path = path;
        this.index = index;
    }

    @Override
    public final void run() {
        layout.loadBackgroundInternal(path, index);
    }
}
