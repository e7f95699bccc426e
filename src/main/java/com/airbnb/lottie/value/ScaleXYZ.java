/*
 * Immutable per-axis scale factors. The no-argument constructor gives 1 on every axis, which means
 * no scaling, and toString joins the values with "x", for example 1.0x2.0x1.0.
 */
package com.airbnb.lottie.value;

/**
 * Scale factors along three axes; 1 is the original size.
 */
public class ScaleXYZ {
    private final float scaleX;
    private final float scaleY;
    private final float scaleZ;

    public ScaleXYZ() {
        this(1f, 1f, 1f);
    }

    public ScaleXYZ(float scaleX, float scaleY, float scaleZ) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleZ = scaleZ;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    @Override
    public String toString() {
        return scaleX + "x" + scaleY + "x" + scaleZ;
    }
}
