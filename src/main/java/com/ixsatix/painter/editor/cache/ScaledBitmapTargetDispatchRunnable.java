/*
 * Packs a callback and a bitmap into a Runnable, so handing over the bitmap can be posted as a
 * task; run passes both to a static ScaledBitmapTarget method.
 */
package com.ixsatix.painter.editor.cache;

import android.graphics.Bitmap;

public final class ScaledBitmapTargetDispatchRunnable implements Runnable
{
    public final BitmapCallback callback;
	
    public final Bitmap bitmap;
	
    public ScaledBitmapTargetDispatchRunnable(final BitmapCallback callback, final Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }
    
    @Override
    public final void run() {
        ScaledBitmapTarget._lambda$82_gFGc2zMQMILXeS8ATmM9Kyhs(this.callback, this.bitmap);
    }
}
