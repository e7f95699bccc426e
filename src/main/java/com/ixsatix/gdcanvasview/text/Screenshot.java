/*
 * Holds the two outputs of TextJNI.textRender: the rendered bitmap and its render rectangle.
 */
package com.ixsatix.gdcanvasview.text;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class Screenshot {
    public Bitmap bitmap;

    public RectF renderRectF;
}
