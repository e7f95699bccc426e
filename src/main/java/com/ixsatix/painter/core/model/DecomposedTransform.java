/*
 * Breaks an ElementTransform's 2x2 part (a, b, c, d) into a rotation in radians, a scale, a skew
 * and a translation, with the translation copied straight from tx and ty. decompose builds its
 * basis from the first column (a, b) when that column is non-zero, and from the second column (c,
 * d) otherwise, then wraps the parts in a new instance.
 */
package com.ixsatix.painter.core.model;

import android.graphics.PointF;

/**
 * 将 ElementTransform 变换矩阵分解为平移，缩放，旋转，斜切（拉伸）的格式
 */
public class DecomposedTransform {

    // 旋转角度（弧度）
    private float rotation;

    private PointF scale;

    public float getRotation() {
        return rotation;
    }

    public PointF getScale() {
        return scale;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getTranslateX() {
        return translateX;
    }

    private PointF skew;

    private float translateX;

    private float translateY;

    public DecomposedTransform(float rotation, PointF scale, PointF skew, float translateX, float translateY) {
        this.rotation = rotation;
        this.scale = scale;
        this.skew = skew;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    // 分解 matrix 变换矩阵
    public static DecomposedTransform decompose(ElementTransform elementTransform) {
        float a = elementTransform.getA();
        float b = elementTransform.getB();
        float c = elementTransform.getC();
        float d = elementTransform.getD();

        // a*d - b*c is the determinant; dividing it by the length of the basis column gives the
        // scale along the other axis.
        float deltaAD = a * d;
        float deltaBC = b * c;
        float rotation;
        PointF skew = new PointF(0f, 0f);
        PointF scale = new PointF();
        // When a and b are both zero the first column has no direction, so the angle comes from
        // (c, d). An all-zero matrix yields rotation 0 and the default PointF scale of (0, 0).
        if (a == 0 && b == 0) {
            if (c == 0 && d == 0) {
                rotation = 0;
            } else {
                float deltaCD = (float) Math.sqrt(c * c + d * d);
                // acos only returns 0 to π, so the sign of d chooses the half-plane. Example: c =
                // 0, d = 1 gives acos(0) = π/2, so rotation is 0.
                rotation = (float) (Math.PI / 2 - (d > 0f ? Math.acos(-c / deltaCD) : -Math.acos(c / deltaCD)));
                scale = new PointF(((deltaAD - deltaBC) / deltaCD), deltaCD);
                skew.y = (float) Math.atan((a * c + b * d) / (deltaCD * deltaCD));
            }
        } else {
            float deltaAB = (float) Math.sqrt(a * a + b * b);
            // The sign of b picks the half-plane for acos. Example: a = 0, b = 2 gives a length of
            // 2 and acos(0) = π/2, so rotation is π/2.
            rotation = (float) (b > 0 ? Math.acos(a / deltaAB) : -Math.acos(a / deltaAB));
            skew.x = (float) Math.atan((a * c + b * d) / (deltaAB * deltaAB));
            // Example: a = 2, b = 0, c = 0, d = 3 gives a determinant of 6 and a length of 2, so
            // scale is (2, 3).
            scale = new PointF(deltaAB, ((deltaAD - deltaBC) / deltaAB));
        }
        return new DecomposedTransform(rotation, scale, skew, elementTransform.getTx(), elementTransform.getTy());
    }
}
