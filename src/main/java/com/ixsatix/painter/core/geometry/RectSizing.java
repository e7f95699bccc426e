/*
 * Edits RectF values in place or derives corner arrays from them; enforceMinSize only ever grows a
 * side shorter than minSize, keeping that side's center.
 */
package com.ixsatix.painter.core.geometry;

import android.graphics.RectF;

/**
 * Rect 최소 크기 설정 같은 기하학적 계산을 제공한다.
 */
public class RectSizing {

    public static void enforceMinSize(final RectF rect, float minSize) {
        final float width = rect.width();
        final float height = rect.height();

        // A rect that meets minSize in both directions is left untouched. Each dimension is
        // handled alone: rect (0,0,10,40) with minSize 20 becomes (-5,0,15,40), and its height is
        // unchanged.
        if (width < minSize || height < minSize) {
            final float centerX = rect.centerX();
            final float centerY = rect.centerY();

            float resizedLeft = rect.left;
            float resizedTop = rect.top;
            float resizedRight = rect.right;
            float resizedBottom = rect.bottom;

            if (width < minSize) {
                resizedLeft = centerX - minSize / 2f;
                resizedRight = centerX + minSize / 2f;
            }

            if (height < minSize) {
                resizedTop = centerY - minSize / 2f;
                resizedBottom = centerY + minSize / 2f;
            }

            rect.set(resizedLeft, resizedTop, resizedRight, resizedBottom);
        }
    }
    /**
     * Corners run left-top, right-top, right-bottom, left-bottom, each as x then y.
     */
    public static float[] toCornerPoints(RectF rect) {
        return new float[]
                {rect.left, rect.top,
                        rect.right, rect.top,
                        rect.right, rect.bottom,
                        rect.left, rect.bottom};
    }

    /**
     * Grows the rect by padding on every side, in place.
     */
    public static void applyPadding(RectF rect, float padding) {
        rect.inset(-padding, -padding);
    }
}
