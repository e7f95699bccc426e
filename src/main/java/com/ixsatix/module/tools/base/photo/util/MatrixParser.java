/*
 * Reads an android.graphics.Matrix into its translation, its raw scale entries, an overall scale
 * and a rotation angle in whole degrees.
 */
package com.ixsatix.module.tools.base.photo.util;

import android.graphics.Matrix;

public class MatrixParser {

    public static MatrixInfo fromMatrix(Matrix matrix) {
        MatrixInfo info = new MatrixInfo();
        float[] values = new float[9];
        matrix.getValues(values);

        info.translateX = values[Matrix.MTRANS_X];
        info.translateY = values[Matrix.MTRANS_Y];

        info.scaleX = values[Matrix.MSCALE_X];
        info.scaleY = values[Matrix.MSCALE_Y];

        float skewY = values[Matrix.MSKEW_Y];
        float skewX = values[Matrix.MSKEW_X];

        // realScale is the length of the first column (scaleX, skewY); for uniform scale s rotated
        // by any angle this equals s. For example, s=2 at 90° gives the column (0, 2) and
        // realScale 2.
        info.realScale = (float) Math.sqrt(info.scaleX * info.scaleX + skewY * skewY);
        // For a rotation by θ, skewX is -s·sinθ and scaleX is s·cosθ, so atan2 yields -θ and the
        // negation gives θ; for example, 30° gives 30.
        info.angle = -Math.round(Math.atan2(skewX, info.scaleX) * (180 / Math.PI));

        return info;
    }

    /**
     * scaleX and scaleY are raw matrix entries, which equal the scale only when there is no
     * rotation.
     */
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
