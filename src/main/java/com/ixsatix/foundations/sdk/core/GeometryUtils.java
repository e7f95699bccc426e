package com.ixsatix.foundations.sdk.core;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Points, distances and angles; point arrays are {x0, y0, x1, y1, ...}.
 */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** The distance between point a and point b ({x, y} each). */
    public static float distance(float[] a, float[] b) {
        return distanceBetween(a[0], a[1], b[0], b[1]);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return distanceBetween(x1, y1, x2, y2);
    }

    /** The angle in degrees of the line from (cx, cy) to (x, y), clockwise from the x axis. */
    public static float angleDegrees(float cx, float cy, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    public static float[] midpoint(float x1, float y1, float x2, float y2) {
        return new float[]{(x1 + x2) / 2f, (y1 + y2) / 2f};
    }

    /** A deep copy of a list of points. */
    public static List<float[]> copyPoints(List<float[]> points) {
        List<float[]> copy = new ArrayList<>();
        if (points != null) {
            for (float[] p : points) {
                copy.add(p == null ? null : p.clone());
            }
        }
        return copy;
    }

    /** The four corners of rect: top-left, top-right, bottom-right, bottom-left. */
    public static float[] getCorners(RectF rect) {
        return new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
    }

    public static float[] rectToPoints(RectF rect) {
        return getCorners(rect);
    }

    public static float[] getCenter(RectF rect) {
        return new float[]{rect.centerX(), rect.centerY()};
    }

    /** The smallest rectangle holding all the points. */
    public static RectF getBounds(float[] points) {
        RectF r = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < points.length; i += 2) {
            r.left = Math.min(r.left, points[i - 1]);
            r.right = Math.max(r.right, points[i - 1]);
            r.top = Math.min(r.top, points[i]);
            r.bottom = Math.max(r.bottom, points[i]);
        }
        return r;
    }

    /** {width, height} of a quadrilateral given by its four corners (as getCorners orders them). */
    public static float[] getSides(float[] corners) {
        return new float[]{distanceBetween(corners[0], corners[1], corners[2], corners[3]),
                distanceBetween(corners[2], corners[3], corners[4], corners[5])};
    }
}
