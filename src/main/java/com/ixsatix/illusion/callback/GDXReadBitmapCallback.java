/*
 * Callback that receives one read Bitmap together with a pts value.
 */
package com.ixsatix.illusion.callback;

import android.graphics.Bitmap;

public interface GDXReadBitmapCallback {

    void onSuccess(Bitmap bitmap, long pts);

}
