/*
 * Static helpers that turn a RectF into a flat x,y corner array, measure two adjacent edges of
 * such an array, and reduce any flat point list back to its axis-aligned bounds.
 */
package com.ixsatix.painter.core.geometry;

import android.graphics.RectF;

/**
 * Rect의 코너 포인트, 변 길이, 바운딩박스 계산을 제공한다.
 */
public class RectGeometry {
    public static float[] toCornerPoints(RectF rect) {
        return new float[]
                {rect.left, rect.top,
                        rect.right, rect.top,
                        rect.right, rect.bottom,
                        rect.left, rect.bottom};
    }
    /**
     * Reads only the first three points, edge 0 to 1 and edge 1 to 2. For toCornerPoints of
     * (0,0,4,3) it gives [4, 3], width then height.
     */
    public static float[] edgeLengths(float[] calPts) {
        float[] edgeLength = new float[]{

                (float) Math.sqrt(Math.pow(calPts[0] - calPts[2], 2) + Math.pow(calPts[1] - calPts[3],
                        2)),


                (float) Math.sqrt(Math.pow(calPts[2] - calPts[4], 2) + Math.pow(calPts[3] - calPts[5],
                        2))};
        return edgeLength;
    }

    public static RectF boundsOfPoints(float[] calPts) {
        final RectF bounds = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < calPts.length; i += 2) {
            float x = calPts[i - 1];
            float y = calPts[i];

            // Coordinates are snapped to one decimal first, so 1.26 becomes 1.3 via round(12.6) =
            // 13.
            x = Math.round(x * 10.0f) / 10.0f;
            y = Math.round(y * 10.0f) / 10.0f;


            bounds.left = x < bounds.left ? x : bounds.left;
            bounds.top = y < bounds.top ? y : bounds.top;
            bounds.right = x > bounds.right ? x : bounds.right;
            bounds.bottom = y > bounds.bottom ? y : bounds.bottom;
        }
        bounds.sort();
        return bounds;
    }
    public static float[] centerPoint(RectF rect) {
        return new float[]{rect.centerX(), rect.centerY()};
    }
}
