/*
 * Packs a bitmap, x and y scale factors and a callback into a Runnable; run passes them in that
 * order to a static ScaledBitmapTarget method, so the work can be scheduled elsewhere.
 */
package com.ixsatix.painter.editor.cache;

import android.graphics.Bitmap;

public final class ScaledBitmapTargetScaleRunnable implements Runnable
{
    public final Bitmap bitmap;
	
    public final float scaleX;
	
    public final float scaleY;
	
    public final BitmapCallback callback;
	
    public ScaledBitmapTargetScaleRunnable(final Bitmap bitmap, final float scaleX, final float scaleY, final BitmapCallback callback) {
        this.bitmap = bitmap;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        ScaledBitmapTarget._lambda$jTCsToq3M1xqm0u7Cc50uJKPShw(this.bitmap, this.scaleX, this.scaleY, this.callback);
    }
}
