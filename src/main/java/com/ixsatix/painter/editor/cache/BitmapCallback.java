/*
 * Bitmap load callback whose no-op defaults let callers override only the outcomes they need.
 */
package com.ixsatix.painter.editor.cache;

import android.graphics.Bitmap;

public class BitmapCallback {
    public void onSuccess(Bitmap bitmap) {
    }

    public void onFailure() {
    }
}
