/*
 * Packs a loader, a path, an int width and height, and a callback into a Runnable, so the
 * GlideBitmapLoader call can be queued and made later.
 */
package com.ixsatix.painter.editor.cache;

public final class GlideBitmapLoaderRunnable2 implements Runnable
{
    public final GlideBitmapLoader loader;
	
    public final String path;
	
    public final int width;
	
    public final int height;
	
    public final BitmapCallback callback;
	
    public GlideBitmapLoaderRunnable2(final GlideBitmapLoader loader, final String path, final int width, final int height, final BitmapCallback callback) {
        this.loader = loader;
        this.path = path;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // Passes the fields unchanged in constructor order; they are final, so the values are
        // fixed when the runnable is built.
        GlideBitmapLoader._lambda$T_fHVTleIGzbMiyO6O1Y3UKyq4E(this.loader, this.path, this.width, this.height, this.callback);
    }
}
