/*
 * Reads scale, rotation and translation out of an Android Matrix's nine values.
 */
package com.ixsatix.painter.core.geometry;

import android.graphics.Matrix;

public class MatrixValues {
    private static float getValueAt(Matrix matrix, int index) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[index];
    }

    public static float getScaleX(Matrix matrix) {
        // Length of the first column. A 2x scale rotated 90 degrees has MSCALE_X 0 and MSKEW_Y 2,
        // which gives 2.
        return (float) Math.sqrt(Math.pow(getValueAt(matrix, Matrix.MSCALE_X), 2) + Math.pow(getValueAt(matrix, Matrix.MSKEW_Y), 2));
    }

    public static float getRotationDegrees(Matrix matrix) {
        // A 30-degree rotation has MSKEW_X = -sin 30 and MSCALE_X = cos 30, so the negated atan2
        // gives 30.
        return (float) -(Math.atan2(getValueAt(matrix, Matrix.MSKEW_X), getValueAt(matrix, Matrix.MSCALE_X)) * (180 / Math.PI));
    }

    public static float getTranslateX(Matrix matrix) {
        return getValueAt(matrix, Matrix.MTRANS_X);
    }

    public static float getTranslateY(Matrix matrix) {
        return getValueAt(matrix, Matrix.MTRANS_Y);
    }
}
