/*
 * Static helpers for crop geometry that convert between a RectF and a flat array of x,y pairs. The
 * array runs clockwise from the top-left corner: top-left, top-right, bottom-right, bottom-left.
 * edgeLengths reads that same layout to measure the top and right edges. pointsToRect takes the
 * bounding box of any such array, so a rotated quad can be turned back into an axis-aligned rect.
 */
package com.ixsatix.module.tools.base.photoedit.crop.view;

import android.graphics.RectF;

/**
 * 几何运算类
 */
public class GeometryUtils {

    /**
     * 矩形转坐标
     *
     * @param rect 矩形
     * @return 坐标
     */
    public static float[] rectToPoints(RectF rect) {
        return new float[]{
                rect.left, rect.top,
                rect.right, rect.top,
                rect.right, rect.bottom,
                rect.left, rect.bottom
        };
    }

    /**
     * 获取边长
     *
     * @param points 坐标
     * @return [上边长, 右边长]
     */
    public static float[] edgeLengths(float[] points) {
        //上边长
        float left = (float) Math.sqrt(Math.pow(points[0] - points[2], 2) + Math.pow(points[1] - points[3], 2));
        //右边长
        float right = (float) Math.sqrt(Math.pow(points[2] - points[4], 2) + Math.pow(points[3] - points[5], 2));
        // Both values are Euclidean distances, so they stay correct after the points are rotated;
        // only indices 0 to 5 are read.
        return new float[]{left, right};
    }

    /**
     * 坐标转矩形
     *
     * @param coords 坐标
     * @return 矩形
     */
    public static RectF pointsToRect(float[] coords) {
        RectF rectF = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // Each coordinate is rounded to one decimal first (10.04 becomes 10.0), so float noise
        // from rotation does not widen the box; an odd trailing value is skipped, and an empty
        // array lets sort() swap the infinite start values into an infinite rect.
        for (int i = 1; i < coords.length; i += 2) {
            float x = Math.round(coords[i - 1] * 10) / 10f;
            float y = Math.round(coords[i] * 10) / 10f;
            rectF.left = x < rectF.left ? x : rectF.left;
            rectF.top = y < rectF.top ? y : rectF.top;
            rectF.right = x > rectF.right ? x : rectF.right;
            rectF.bottom = y > rectF.bottom ? y : rectF.bottom;
        }
        rectF.sort();
        return rectF;
    }

    /**
     * 获取中点
     *
     * @param rectF 矩形
     * @return 中点坐标
     */
    public static float[] getCenter(RectF rectF) {
        return new float[]{(rectF.centerX()), (rectF.centerY())};
    }
}
