/*
 * Holds four public filter amounts and compares them with FloatUtils.isAlmostEqual rather than
 * exact equality. A filter counts as active when any amount differs from zero.
 */
package com.ixsatix.painter.core.model;

import com.ixsatix.painter.core.geometry.FloatUtils;

import java.io.Serializable;

public class ElementFilter implements Serializable, Cloneable {


    public float hueRotate;

    public float saturate;

    public float brightness;

    public float gaussianBlur;


    @Override
    protected ElementFilter clone() throws CloneNotSupportedException {
        return (ElementFilter) super.clone();
    }


    /**
     * Null-tolerant comparison: the same reference or two nulls give true, and exactly one null
     * gives false. Otherwise the four values are compared within the FloatUtils tolerance.
     */
    public static boolean equals(ElementFilter a, ElementFilter b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        return a.valueEquals(b);
    }


    /**
     * Returns false only when all four amounts are near zero, so a default-constructed filter has
     * no effect.
     */
    public boolean hasEffect() {
        return !FloatUtils.isAlmostEqual(hueRotate, 0) ||
                !FloatUtils.isAlmostEqual(saturate, 0) ||
                !FloatUtils.isAlmostEqual(brightness, 0) ||
                !FloatUtils.isAlmostEqual(gaussianBlur, 0);
    }

    @Override
    public String toString() {
        return String.format("(hueRotate = %1$f, saturate = %2$f, brightness = %3$f, gaussianBlur = %4$f)", hueRotate, saturate, brightness, gaussianBlur);
    }

    public boolean valueEquals(ElementFilter o) {
        if (o == null) {
            return false;
        }
        return FloatUtils.isAlmostEqual(hueRotate, o.hueRotate) &&
                FloatUtils.isAlmostEqual(saturate, o.saturate) &&
                FloatUtils.isAlmostEqual(brightness, o.brightness) &&
                FloatUtils.isAlmostEqual(gaussianBlur, o.gaussianBlur);
    }
}
