package com.ixsatix.painter.core.geometry;

import android.graphics.Matrix;
import android.graphics.PointF;

public class GeometryUtils {

    /**
     * 两点间距离
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        double x = (x1 - x2);
        double y = (y1 - y2);
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float getRotation(Matrix matrix) {
        // Angle in degrees, in (-180, 180]. setRotate(30) stores -sin30 at index 1, so this
        // returns 30.
        return (float) -(Math.atan2(getMatrixValue(matrix, 1),
                getMatrixValue(matrix, 0)) * (180 / Math.PI));
    }

    public static float getMatrixValue(Matrix matrix, int index) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[index];
    }

    /**
     * 三点夹角角度（角p0的大小）
     */
    public static float angleBetweenPoints(PointF p0, PointF p1, PointF p2) {
        double a = distance(p0.x, p0.y, p1.x, p1.y);
        double b = distance(p1.x, p1.y, p2.x, p2.y);
        double c = distance(p0.x, p0.y, p2.x, p2.y);
        // Law of cosines at p0, with b the side opposite it. The cosine is clamped at 1 against
        // rounding, and at -1 likewise. If p1 or p2 equals p0, the result is NaN.
        double cosp1 = (a * a + c * c - b * b) / (a * 2 * c);
        float angle = (float) Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosp1))));

        // 通过叉乘判断夹角方向
        PointF vector0 = new PointF(p1.x - p0.x, p1.y - p0.y);
        PointF vector1 = new PointF(p2.x - p0.x, p2.y - p0.y);
        float cross = vector0.x * vector1.y - vector0.y * vector1.x;
        // The sign follows the cross product: p1(1,0) and p2(0,1) around the origin give +90.
        if (cross < 0) {
            angle = -angle;
        }

        return angle;
    }
}
