/*
 * Serializable, cloneable record of a photo crop: the source image path, a transform matrix, an
 * operate matrix, the crop rectangle and a ratio rectangle, plus a ratio code, mRuleViewValue and
 * an x scale. Matrices and rectangles are stored as plain float arrays, either nine matrix values
 * or left, top, right, bottom. Each getter builds a new Matrix or RectF from them, so changing a
 * returned object does not change the bean. The operate matrix is the only value that can be set
 * after construction.
 */
package com.ixsatix.module.tools.base.photoedit.bean;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.Serializable;

public class CropInfoBean implements Serializable, Cloneable {
    private float[] mCropRationRectF;
    private float[] mCropRectF;
    private float mDecomposeScaleX;
    private String mOriginalImagePath;
    private float[] mOperateMatrix;
    private float mRuleViewValue;
    private float[] mTransformMatrix;
    private int mCropRatio;

    public CropInfoBean(String originalImagePath) {
        // Defaults: no matrices or rectangles, ratio code 0, mRuleViewValue 0 and decompose scale
        // 1.
        this(originalImagePath, null, null, null, 0, 0.0f, 1.0f);
    }

    public CropInfoBean(String originalImagePath, Matrix matrix, RectF cropRectF, RectF CropRatioRectF, int cropRatio, float ruleViewValue, float decomposeScaleX) {
        this.mOriginalImagePath = originalImagePath;
        if (matrix == null) {
            this.mTransformMatrix = null;
        } else {
            // Matrix.getValues writes the nine entries in row-major order, the same layout that
            // setValues reads back in the getters.
            float[] matrixValue = new float[9];
            matrix.getValues(matrixValue);
            this.mTransformMatrix = matrixValue;
        }
        // A null rectangle leaves the array null, so the matching getter returns null.
        if (cropRectF != null) {
            this.mCropRectF = new float[]{cropRectF.left, cropRectF.top, cropRectF.right, cropRectF.bottom};
        }
        this.mCropRatio = cropRatio;
        if (CropRatioRectF != null) {
            this.mCropRationRectF = new float[]{CropRatioRectF.left, CropRatioRectF.top, CropRatioRectF.right, CropRatioRectF.bottom};
        }
        this.mRuleViewValue = ruleViewValue;
        this.mDecomposeScaleX = decomposeScaleX;
    }

    @Override
    public CropInfoBean clone() {
        CropInfoBean bean = null;
        try {
            // super.clone copies fields shallowly, so the transform, crop and ratio arrays are
            // copied next to keep the clone's arrays separate from this bean's.
            bean = (CropInfoBean) super.clone();
            if (this.mTransformMatrix != null) {
                bean.mTransformMatrix = (float[]) this.mTransformMatrix.clone();
            }
            if (this.mCropRectF != null) {
                bean.mCropRectF = (float[]) this.mCropRectF.clone();
            }
            if (this.mCropRationRectF != null) {
                bean.mCropRationRectF = (float[]) this.mCropRationRectF.clone();
            }
            return bean;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return bean;
        }
    }

    public int getCropRatio() {
        return this.mCropRatio;
    }

    public RectF getCropRationRectF() {
        if (this.mCropRationRectF == null) {
            return null;
        }
        float[] fArr = this.mCropRationRectF;
        return new RectF(fArr[0], fArr[1], fArr[2], fArr[3]);
    }

    public RectF getCropRectF() {
        if (this.mCropRectF == null) {
            return null;
        }
        float[] fArr = this.mCropRectF;
        return new RectF(fArr[0], fArr[1], fArr[2], fArr[3]);
    }

    public float getDecomposeScaleX() {
        return this.mDecomposeScaleX;
    }

    public Matrix getOperateMatrix() {
        if (this.mOperateMatrix == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(this.mOperateMatrix);
        return matrix;
    }

    public String getOriginalImagePath() {
        return this.mOriginalImagePath;
    }

    public float getRuleViewValue() {
        return this.mRuleViewValue;
    }

    public Matrix getTransformMatrix() {
        if (this.mTransformMatrix == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(this.mTransformMatrix);
        return matrix;
    }

    public void setOperateMatrix(Matrix matrix) {
        // Null clears the stored operate matrix, after which getOperateMatrix returns null.
        if (matrix == null) {
            this.mOperateMatrix = null;
            return;
        }
        float[] matrixValue = new float[9];
        matrix.getValues(matrixValue);
        this.mOperateMatrix = matrixValue;
    }
}
