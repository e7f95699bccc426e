package com.airbnb.lottie.model;

/**
 * A point in three dimensions, as the 3D layers of the modified Lottie use for anchors and
 * positions.
 */
public class CubicPointF {
    public float x;
    public float y;
    public float z;

    public CubicPointF() {
    }

    public CubicPointF(float x, float y, float z) {
        set(x, y, z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "CubicPointF(" + x + ", " + y + ", " + z + ")";
    }
}
