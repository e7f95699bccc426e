/*
 * Stores a 2D affine transform as six floats, where a point maps to (a·x + c·y + tx, b·x + d·y +
 * ty). Each post operation builds an Android Matrix, applies the change and writes the result back
 * through updateFromMatrix. That method drops any result containing an invalid float and keeps the
 * old values. Three transient fields hold the decomposed scale and rotation; postScale and
 * postRotate update them alongside the matrix, and prepare recomputes them from the six values.
 */
package com.ixsatix.painter.core.model;

import android.graphics.Matrix;

import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.geometry.MatrixValues;

import java.io.Serializable;

public final class ElementTransform implements Serializable, Cloneable {

    /**
     * These fields are transient, so Java serialization skips them and a deserialized instance
     * reads 0 here until prepare or postScale runs. isHorizontalFlipped and getUnFlippedTransform
     * rely on these values.
     */
    private transient float decomposeScaleX = 1f;
    private transient float decomposeScaleY = 1f;
    private transient float rotation = 0f;


    private float matrixA = 1f;
    private float matrixB;
    private float matrixC;
    private float matrixD = 1f;
    private float tx;
    private float ty;

    private Matrix toMatrix() {
        Matrix matrix = new Matrix();
        // Android's setValues takes row-major order. matrixC therefore goes in the x-skew slot and
        // matrixB in the y-skew slot, and the last row is fixed at 0, 0, 1.
        matrix.setValues(new float[]{matrixA, matrixC, tx, matrixB, matrixD, ty, 0, 0, 1});
        return matrix;
    }

    private void updateFromMatrix(Matrix source) {
        float[] values = new float[9];
        source.getValues(values);
        // Checking every entry before writing makes the update all-or-nothing: one rejected entry
        // leaves all six stored values as they were. The perspective entries are checked but never
        // stored.
        for (float value : values) {
            if (FloatUtils.isInvalidFloat(value)) {
                return;
            }
        }

        matrixA = values[Matrix.MSCALE_X];
        matrixB = values[Matrix.MSKEW_Y];
        matrixC = values[Matrix.MSKEW_X];
        matrixD = values[Matrix.MSCALE_Y];
        tx = values[Matrix.MTRANS_X];
        ty = values[Matrix.MTRANS_Y];
    }

    public void clearRotation() {
        Matrix matrix = getMatrixCopy();
        // Rotating by 360 minus the current angle brings the total back to a whole turn; for
        // example, a transform at 30 degrees gets a further 330. The result goes through
        // setMatrix, so the transient rotation and scale fields are left as they were.
        matrix.postRotate(360 - getRotationDegree());
        setMatrix(matrix);
    }

    @Override
    public ElementTransform clone() {
        ElementTransform cloneInstance;
        try {
            cloneInstance = (ElementTransform) super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            cloneInstance = null;
        }
        return cloneInstance;
    }

    public float getA() {
        return matrixA;
    }

    public float getB() {
        return matrixB;
    }

    public float getC() {
        return matrixC;
    }

    public float getD() {
        return matrixD;
    }

    public float getDecomposeScaleX() {
        return decomposeScaleX;
    }

    public float getDecomposeScaleY() {
        return decomposeScaleY;
    }

    public Matrix getMatrixCopy() {
        return toMatrix();
    }

    public float getRotationDegree() {
        Matrix matrix = getMatrixCopy();
        return MatrixValues.getRotationDegrees(matrix);
    }

    public float getRotationRadians() {
        return (float) Math.toRadians(getRotationDegree());
    }

    public float getScale() {
        Matrix matrix = getMatrixCopy();
        return MatrixValues.getScaleX(matrix);
    }

    public float getTx() {
        return tx;
    }

    public float getTy() {
        return ty;
    }

    public ElementTransform getUnFlippedTransform() {
        ElementTransform transform = clone();
        // Negating the first column (a, b) undoes an x flip, and negating the second column (c, d)
        // undoes a y flip. For example, a = -2 with decomposeScaleX of -2 becomes a = 2. The work
        // is done on a clone, so this transform is unchanged.
        if (transform.getDecomposeScaleX() < 0) {
            transform.setA(-transform.getA());
            transform.setB(-transform.getB());
        }
        if (transform.getDecomposeScaleY() < 0) {
            transform.setC(-transform.getC());
            transform.setD(-transform.getD());
        }
        return transform;
    }


    /**
     * @return 是否经过了水平翻转
     */
    public boolean isHorizontalFlipped() {
        return getDecomposeScaleX() < 0;
    }

    public boolean isIdentify() {
        Matrix matrix = getMatrixCopy();
        return matrix.isIdentity();
    }

    public boolean isNaN() {
        Matrix source = getMatrixCopy();
        float[] values = new float[9];
        source.getValues(values);
        for (float value : values) {
            if (Float.isNaN(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Post-concatenation applies this transform first and otherTransform second. A null argument
     * leaves this transform unchanged.
     */
    public void postConcat(ElementTransform otherTransform) {
        if (otherTransform == null) {
            return;
        }
        Matrix target = toMatrix();
        target.postConcat(otherTransform.getMatrixCopy());
        updateFromMatrix(target);
    }

    public void postRotate(float degrees) {
        if (FloatUtils.isInvalidFloat(degrees)) {
            return;
        }
        Matrix matrix = toMatrix();
        matrix.postRotate(degrees);
        updateFromMatrix(matrix);
        this.rotation += degrees;
    }

    public void postScale(float sx, float sy) {
        if (FloatUtils.isInvalidFloat(sx) || FloatUtils.isInvalidFloat(sy)) {
            return;
        }
        Matrix matrix = toMatrix();
        matrix.postScale(sx, sy);
        updateFromMatrix(matrix);
        // Multiplying tracks flips without calling prepare: starting from 1, postScale(-1, 1)
        // makes decomposeScaleX -1, so isHorizontalFlipped returns true.
        this.decomposeScaleX *= sx;
        this.decomposeScaleY *= sy;
    }

    public void postTranslate(float dx, float dy) {
        if (FloatUtils.isInvalidFloat(dx) || FloatUtils.isInvalidFloat(dy)) {
            return;
        }
        Matrix matrix = toMatrix();
        matrix.postTranslate(dx, dy);
        updateFromMatrix(matrix);
    }

    public void prepare() {
        float a = matrixA;
        float b = matrixB;
        float c = matrixC;
        float d = matrixD;

        float delta = a * d - b * c;

        // Uses the second column (c, d) when it is non-zero, giving rotation in radians. For
        // example, a = 2, b = 0, c = 0, d = 3 gives r = 3, rotation π/2 - acos(0) = 0,
        // decomposeScaleX = 6 / 3 = 2 and decomposeScaleY = 3. A negative determinant lands on
        // decomposeScaleX, so a = -1, d = 1 yields -1.
        if (c != 0 || d != 0) {
            float r = (float) Math.sqrt(c * c + d * d);
            rotation = (float) ((float) Math.PI * 0.5 - (d > 0 ? Math.acos(-c / r) : -Math.acos(c / r)));
            decomposeScaleX = delta / r;
            decomposeScaleY = r;
        } else if (a != 0 || b != 0) {
            float r = (float) Math.sqrt(a * a + b * b);
            rotation = (float) (b > 0 ? Math.acos(a / r) : -Math.acos(a / r));
            decomposeScaleX = r;
            decomposeScaleY = delta / r;
        } else {
            rotation = 0f;
            decomposeScaleX = 0f;
            decomposeScaleY = 0f;
        }
    }

    public void reset() {
        // A new Matrix is the identity, so a and d become 1 and the other four values 0. The
        // transient fields are not touched.
        updateFromMatrix(new Matrix());
    }

    public void setA(float a) {
        this.matrixA = a;
    }

    public void setB(float b) {
        this.matrixB = b;
    }

    public void setC(float c) {
        this.matrixC = c;
    }

    public void setD(float d) {
        this.matrixD = d;
    }

    public void setMatrix(Matrix matrix) {
        if (matrix == null) {
            matrix = new Matrix();
        }
        updateFromMatrix(matrix);
    }

    public void setTx(float tx) {
        this.tx = tx;
    }

    public void setTy(float ty) {
        this.ty = ty;
    }

    @Override
    public String toString() {
        return String.format("(a = %1$f, b = %2$f, c = %3$f, d = %4$f, tx = %5$f, ty = %6$f)", matrixA, matrixB, matrixC, matrixD, tx, ty);
    }

    /**
     * Uses exact float equality, unlike ElementFilter's tolerant compare, so tiny rounding
     * differences make two transforms unequal.
     */
    public boolean valueEquals(ElementTransform o) {
        if (o == null) {
            return false;
        }
        return o.matrixA == matrixA &&
                o.matrixB == matrixB &&
                o.matrixC == matrixC &&
                o.matrixD == matrixD &&
                o.tx == tx &&
                o.ty == ty;
    }

}
