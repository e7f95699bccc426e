/*
 * Immutable holder of three rotation angles, one per axis, set once in the constructor and only
 * read back through the getters.
 */
package com.airbnb.lottie.value;

/**
 * Rotation angles in degrees about the x, y and z axes.
 */
public class RotationXYZ {
    private final float rotationX;
    private final float rotationY;
    private final float rotationZ;

    public RotationXYZ(float rotationX, float rotationY, float rotationZ) {
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getRotationZ() {
        return rotationZ;
    }
}
