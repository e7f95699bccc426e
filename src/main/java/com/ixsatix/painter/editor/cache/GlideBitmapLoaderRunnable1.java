/*
 * Packs a loader, a path, an int target width and height, x and y scale factors, and a callback
 * into a Runnable. The call to GlideBitmapLoader can then be posted to another thread or handler
 * and made later with the captured values.
 */
package com.ixsatix.painter.editor.cache;

public final class GlideBitmapLoaderRunnable1 implements Runnable
{
    public final GlideBitmapLoader loader;
	
    public final String path;
	
    public final int width;
	
    public final int height;
	
    public final BitmapCallback callback;
	
    public final float scaleX;
	
    public final float scaleY;
	
    public GlideBitmapLoaderRunnable1(final GlideBitmapLoader loader, final String path, final int width, final int height, final BitmapCallback callback, final float scaleX, final float scaleY) {
        this.loader = loader;
        this.path = path;
        this.width = width;
        this.height = height;
        this.callback = callback;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
    
    @Override
    public final void run() {
        // All seven fields are passed in constructor order, and because they are final, the call
        // uses exactly the values given at construction.
        GlideBitmapLoader._lambda$E5BjEG3WjSxrXdkxnu1rkyMMxFI(this.loader, this.path, this.width, this.height, this.callback, this.scaleX, this.scaleY);
    }
}
