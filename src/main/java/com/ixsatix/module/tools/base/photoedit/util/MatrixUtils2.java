/*
 * Reads translation, scale and rotation out of an Android Matrix, copying its nine values on every
 * lookup.
 */
package com.ixsatix.module.tools.base.photoedit.util;

import android.graphics.Matrix;

public class MatrixUtils2 {
    public static float getTranslateX(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MTRANS_X);
    }

    private static float getMatrixValue(Matrix matrix, int valueIndex) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[valueIndex];
    }

    public static float getTranslateY(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MTRANS_Y);
    }

    public static float getScale(Matrix matrix) {
        // This is the length of the transformed x axis, the square root of scaleX squared plus
        // skewY squared, which equals the scale factor for a matrix built from uniform scale and
        // rotation.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2.0d) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2.0d));
    }

    public static float getRotation(Matrix matrix) {
        // For scale s and rotation t, MSCALE_X is s·cos t and MSKEW_X is -s·sin t, so the negated
        // atan2 gives t, which is then converted from radians to degrees.
        return (float) -(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)) * 57.29577951308232d);
    }
}
