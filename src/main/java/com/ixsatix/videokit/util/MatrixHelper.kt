/*
 * Finds the translation part of a Matrix about a pivot. It rebuilds only the scale and rotation
 * from MatrixUtils info around (px, py), maps the pivot through both matrices, and returns the
 * difference as {dx, dy}.
 */
package com.ixsatix.videokit.util

import android.graphics.Matrix

class MatrixHelper {

    companion object {
        fun getRealMatrixTranslate(matrix: Matrix, px: Float, py: Float): FloatArray {
            val matInfo = MatrixUtils.getMatrixInfo(matrix)
            val mat2 = Matrix()
            mat2.postScale(matInfo.realScale, matInfo.realScale, px, py)
            mat2.postRotate(matInfo.angle, px, py)
            val src = floatArrayOf(px, py)
            val dst = floatArrayOf(px, py)
            matrix.mapPoints(src)
            mat2.mapPoints(dst)
            return floatArrayOf(src[0] - dst[0], src[1] - dst[1])
        }
    }
}
