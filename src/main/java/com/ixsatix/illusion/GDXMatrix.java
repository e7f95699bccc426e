/*
 * Forwards camera and model transforms for a native object to JNI. Each call passes the native
 * pointer together with a type code, so the same native entry points serve both source and layer
 * objects. Every method runs check() first, and the chainable ones return this even when the check
 * fails. transform2D() builds an Android 3x3 matrix, expands it into a 16-element 4x4 array and
 * sends it through setModelMatrix().
 */
package com.ixsatix.illusion;

import android.graphics.Matrix;

public class GDXMatrix {

    /**
     * The type code sent with every native call; MATRIX_TYPE_ERROR makes check() refuse all calls.
     */
    public static final int MATRIX_TYPE_ERROR = 0;
    public static final int MATRIX_TYPE_SOURCE = 1;
    public static final int MATRIX_TYPE_LAYER = 2;

    /**
     * Set once in the constructor and never changed, so this object cannot see when its owner
     * frees or resets the native pointer.
     */
    private long mNativePtr;
    private int mType;

    public GDXMatrix(long nativePtr, int type) {
        mNativePtr = nativePtr;
        mType = type;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                               camera
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Sets the camera from an eye point, a centre point and an up vector.
     */
    public GDXMatrix camera(float eyeX, float eyeY, float eyeZ,
                            float centerX, float centerY, float centerZ,
                            float upX, float upY, float upZ) {
        if (!check()) return this;

        nativeCamera(
                mNativePtr, mType,
                eyeX, eyeY, eyeZ,
                centerX, centerY, centerZ,
                upX, upY, upZ
        );
        return this;
    }

    public GDXMatrix resetCamera() {
        if (check()) {
            nativeResetCamera(mNativePtr, mType);
        }

        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                              model
    ///////////////////////////////////////////////////////////////////////////

    public GDXMatrix setRoom(int width, int height, int depth) {
        if (!check()) return this;

        nativeSetRoom(mNativePtr, mType, width, height, depth);

        return this;
    }

    /**
     * anchor of model center
     */
    public GDXMatrix anchor(float centerX, float centerY, float centerZ) {
        if (!check()) return this;

        nativeAnchor(mNativePtr, mType, centerX, centerY, centerZ);

        return this;
    }

    public GDXMatrix rotate(float degreeX, float degreeY,float degreeZ) {
        if (!check()) return this;

        nativeRotation(mNativePtr, mType, degreeX, degreeY, degreeZ);

        return this;
    }

    public GDXMatrix scale(float sx, float sy, float sz) {
        if (!check()) return this;

        nativeScale(mNativePtr, mType, sx, sy, sz);

        return this;
    }

    public GDXMatrix translate(float dx, float dy, float dz) {
        if (!check()) return this;

        nativeTranslate(mNativePtr, mType, dx, dy, dz);

        return this;
    }

    public float[] getRotate(){
        if (!check()) return new float[]{0, 0, 0};

        return nativeGetRotation(mNativePtr, mType);
    }

    public float[] getScale(){
        if (!check()) return new float[]{1.0f, 1.0f, 1.0f};

        return nativeGetScale(mNativePtr, mType);
    }

    public float[] getTranslate(){
        if (!check()) return new float[]{0, 0, 0};

        return nativeGetTranslate(mNativePtr, mType);
    }

    /**
     * Builds a 4x4 model matrix from a 2D transform (translation, rotation in
     * degrees, scale) and applies it.
     */
    public void transform2D(float translateX, float translateY,
                            float scaleX, float scaleY,
                            float rotateAngle) {
        if (!check()) return;

        // The pre-operations compose as T·R·S, so a point is scaled first, then rotated, then
        // translated.
        Matrix matrix = new Matrix();
        matrix.preTranslate(translateX, translateY);
        matrix.preRotate(rotateAngle);
        matrix.preScale(scaleX, scaleY);

        // getValues() fills only the first nine slots, in row-major 3x3 order: scale and skew in
        // x, translate x, skew and scale in y, translate y, then the three perspective terms.
        float[] values = new float[16];
        matrix.getValues(values);
        float[] newMatrix = new float[16];
        // The values are laid out column-major for a 4x4 matrix, with the translation in slots 12
        // and 13. For example, translate (10,20), scale 2 and rotation 0 give values
        // {2,0,10,0,2,20,0,0,1}, which map to [0]=2, [5]=2, [12]=10, [13]=20, [10]=1 and [15]=1.
        newMatrix[0] = values[0];
        newMatrix[4] = values[1];
        newMatrix[8] = 0;
        newMatrix[12] = values[2];
        newMatrix[1] = values[3];
        newMatrix[5] = values[4];
        newMatrix[9] = 0;
        newMatrix[13] = values[5];
        // The z row and column are kept as identity, so z passes through unchanged.
        newMatrix[2] = 0;
        newMatrix[6] = 0;
        newMatrix[10] = 1;
        newMatrix[14] = 0;
        // The 3x3 perspective row goes into slots 3, 7 and 15, which keeps any projective part of
        // the 2D matrix.
        newMatrix[3] = values[6];
        newMatrix[7] = values[7];
        newMatrix[11] = 0;
        newMatrix[15] = values[8];

        setModelMatrix(newMatrix);
    }

    /**
     * Sends the 16 elements in array order; a null array or one with fewer than 16 elements throws
     * before anything reaches native code.
     */
    public void setModelMatrix(float[] matrix) {
        if (!check()) return;

        nativeSetModelMatrix(mNativePtr, mType,
                matrix[0], matrix[1], matrix[2], matrix[3],
                matrix[4], matrix[5], matrix[6], matrix[7],
                matrix[8], matrix[9], matrix[10], matrix[11],
                matrix[12], matrix[13], matrix[14], matrix[15]);
    }

    public GDXMatrix resetModel() {
        if (check()) {
            nativeResetModel(mNativePtr, mType);
        }

        return this;
    }

    public GDXMatrix resetTransform() {
        if (check()) {
            nativeResetTransform(mNativePtr, mType);
        }

        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///                               JNI
    ///////////////////////////////////////////////////////////////////////////

    public synchronized boolean check() {
        if (mNativePtr == 0) {
            XXXLog.e("[GDXMatrix|check] deleted.");
            return false;
        } else if (mType == MATRIX_TYPE_ERROR) {
            XXXLog.e("[GDXMatrix|check] error type.");
            return false;
        }

        return true;
    }

    private native void nativeCamera(long ptr, int type,
                                    float eyeX, float eyeY, float eyeZ,
                                    float centerX, float centerY, float centerZ,
                                    float upX, float upY, float upZ);
    private native void nativeResetCamera(long ptr, int type);

    private native void nativeRotation(long ptr, int type, float ax, float ay, float az);

    private native void nativeScale(long ptr, int type, float sx, float sy, float sz);

    private native void nativeSetRoom(long ptr, int type, int width, int height, int depth);

    private native void nativeAnchor(long ptr, int type, float centerX, float centerY, float centerZ);

    private native void nativeTranslate(long ptr, int type, float tx, float ty, float tz);

    private native float[] nativeGetRotation(long ptr, int type);

    private native float[] nativeGetScale(long ptr, int type);

    private native float[] nativeGetTranslate(long ptr, int type);

    private native void nativeSetModelMatrix(long ptr, int type,
                                           float m00, float m01, float m02, float m03,
                                           float m10, float m11, float m12, float m13,
                                           float m20, float m21, float m22, float m23,
                                           float m30, float m31, float m32, float m33);

    private native void nativeResetModel(long ptr, int type);

    private native void nativeResetTransform(long ptr, int type);


}
