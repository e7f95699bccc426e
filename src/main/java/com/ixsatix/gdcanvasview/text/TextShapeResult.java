/*
 * Holds the two outputs of TextJNI.sizeThatFits: box size and render rectangle.
 */
package com.ixsatix.gdcanvasview.text;

import android.graphics.RectF;
import android.util.SizeF;

public class TextShapeResult {
    /**
     * 文本的容器大小
     */
    public SizeF boxSizeF;

    /**
     * 文本的布局矩形
     */
    public RectF renderRectF;
}
