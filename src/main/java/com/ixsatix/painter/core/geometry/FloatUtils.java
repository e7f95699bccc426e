/*
 * Float checks for infinity or NaN and for near-equality.
 */
package com.ixsatix.painter.core.geometry;

public class FloatUtils {
    /**
     * 检测是否是非法的浮点数(无穷大或 NaN).
     */
    public static boolean isInvalidFloat(float f) {
        return Float.isInfinite(f) || Float.isNaN(f);
    }

    /**
     * 两个浮点数是否相等的判断
     */
    public static boolean isAlmostEqual(float f1, float f2) {
        // The tolerance is Float.MIN_NORMAL, about 1.18e-38, so 1e-7 is not treated as almost
        // zero.
        return Math.abs(f1 - f2) < Float.MIN_NORMAL;
    }

    public static boolean isAlmostZero(float f) {
        return isAlmostEqual(f, 0f);
    }
}
