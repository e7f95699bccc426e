package com.evrinia.component.utils;

public class PointUtils {
    /** Distance between the points (x1, y1) and (x2, y2). */
    public static float distance(float x1, float y1, float x2, float y2) {
        return MathUtils.distance(x1, y1, x2, y2);
    }
}
