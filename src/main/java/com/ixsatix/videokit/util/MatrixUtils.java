/*
 * Breaks an android.graphics.Matrix into translation, raw scale, a uniform scale and a rotation
 * angle in whole degrees. A null matrix gives a MatrixInfo with every field at zero.
 */
package com.ixsatix.videokit.util;

import android.graphics.Matrix;

public class MatrixUtils {

    public static MatrixInfo getMatrixInfo(Matrix matrix){
        MatrixInfo info = new MatrixInfo();
        if (matrix == null) {
            return info;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        info.translateX = values[Matrix.MTRANS_X];
        info.translateY = values[Matrix.MTRANS_Y];
        info.scaleX = values[Matrix.MSCALE_X];
        info.scaleY = values[Matrix.MSCALE_Y];

        float tempSx = values[Matrix.MSKEW_X];
        float tempSy = values[Matrix.MSKEW_Y];

        // The uniform scale is the length of the first column. For example, a 30 degree rotation
        // at scale 2 gives 1.732 and 1.0, so realScale is 2.
        info.realScale = (float) Math.sqrt(info.scaleX * info.scaleX + tempSy * tempSy);
        // For that rotation MSKEW_X is -1.0, so atan2 gives -30 degrees, and after rounding and
        // negation angle is 30.
        double tempRealRotate = Math.atan2(tempSx, info.scaleX);
        info.angle = -Math.round(Math.toDegrees(tempRealRotate));

        return info;
    }

    public static class MatrixInfo {
        public float translateX;
        public float translateY;
        public float realScale;
        public float scaleX;
        public float scaleY;
        public float angle;

        @Override
        public String toString() {
            return "MatrixInfo{" +
                    "translateX=" + translateX +
                    ", translateY=" + translateY +
                    ", realScale=" + realScale +
                    ", scaleX=" + scaleX +
                    ", scaleY=" + scaleY +
                    ", angle=" + angle +
                    '}';
        }
    }
}
