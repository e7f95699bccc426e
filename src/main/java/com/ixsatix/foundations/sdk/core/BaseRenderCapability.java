/*
 * Reads the nine matrix values and derives rotation, scale and translation from them. It assumes
 * the matrix holds only rotation, uniform scale and translation.
 */
package com.ixsatix.foundations.sdk.core;

import android.graphics.Matrix;

/**
 * Rotation, scale and translation of a transform matrix (rotation and uniform scale, no skew).
 */
public final class BaseRenderCapability {

    private BaseRenderCapability() {
    }

    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    /** Rotation in degrees (-180..180]. */
    public static float extractRotation(Matrix matrix) {
        float[] v = values(matrix);
        // For a 90° turn at scale 2, MSCALE_X is 0 and MSKEW_Y is 2, so atan2 gives 90.
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    public static float getRotateDegree(Matrix matrix) {
        return extractRotation(matrix);
    }

    public static float extractScale(Matrix matrix) {
        float[] v = values(matrix);
        // In the same example, hypot(0, 2) gives a scale of 2. Scale is read from the first column
        // only, so uniform scale is assumed.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public static float extractTranslateX(Matrix matrix) {
        return values(matrix)[Matrix.MTRANS_X];
    }

    public static float extractTranslateY(Matrix matrix) {
        return values(matrix)[Matrix.MTRANS_Y];
    }
}
