/*
 * Packs a loader, a path and a callback into a Runnable; run passes them to a static
 * GlideBitmapLoader method, so the load can be posted as a task.
 */
package com.ixsatix.painter.editor.cache;

public final class GlideBitmapLoaderRunnable3 implements Runnable
{
    public final GlideBitmapLoader loader;
	
    public final String path;
	
    public final BitmapCallback callback;
	
    public GlideBitmapLoaderRunnable3(final GlideBitmapLoader loader, final String path, final BitmapCallback callback) {
        this.loader = loader;
        this.path = path;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        GlideBitmapLoader._lambda$oGhwrBfNdlTRGAELZlpqaV1WUP4(this.loader, this.path, this.callback);
    }
}
