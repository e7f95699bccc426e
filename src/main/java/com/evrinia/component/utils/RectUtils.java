package com.evrinia.component.utils;

import android.graphics.Rect;

public class RectUtils {
    /**
     * The area two rects share, as a part (0..1) of the smaller one's area; 0 when they do not
     * meet or one is empty.
     */
    public static float overlapRatio(Rect a, Rect b) {
        Rect overlap = new Rect();
        long smaller = Math.min((long) a.width() * a.height(), (long) b.width() * b.height());
        if (smaller <= 0 || !overlap.setIntersect(a, b)) {
            return 0f;
        }
        return (float) overlap.width() * overlap.height() / smaller;
    }
}
