/*
 * Records a layer's gesture state: the nine matrix values, accumulated translation, degree, the
 * preview width the state was recorded at, gesture types and the real translation. Scratch Matrix
 * and RectF objects are transient, and both the constructor and readObject recreate them, so after
 * deserialization they are empty rather than null. update copies the persistent fields from
 * another entity, while equals compares only part of the matrix plus the out width.
 */
package com.ixsatix.videokit.template.gesture;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class GestureEntity implements Serializable {
    /**
     * This holds the nine values of a 3x3 Matrix and starts as the identity.
     */
    private float[] mValues;
    //单指拖动后叠加记录
    private float mTotalTransX;//x轴方向的上一次总平移量
    private float mTotalTransY;//y轴方向的上一次总平移量
    private float mDegree;
    private float mOutWidth;
    private ArrayList<GestureType> mGestureTypes;
    //两个手指按下状态下移动时实时的手势数据变化记录
    private transient Matrix mOperateMatrix;
    private float mNewTransX;
    private float mNewTransY;
    private transient Matrix mTransformMatrix;
    private transient RectF mRectF;
    private transient RectF mCropRatioRectF;//裁剪后的裁剪区间的原始范围区域

    public GestureEntity() {
        new Matrix().getValues(mValues = new float[9]);
        mGestureTypes = new ArrayList<>();
        mTransformMatrix = new Matrix();
        mOperateMatrix = new Matrix();
        mRectF = new RectF();
        mCropRatioRectF = new RectF();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The non-transient fields are restored first, then the transient matrices and rects are
        // rebuilt empty, so their earlier contents do not survive serialization.
        in.defaultReadObject();
        mTransformMatrix = new Matrix();
        mOperateMatrix = new Matrix();
        mRectF = new RectF();
        mCropRatioRectF = new RectF();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GestureEntity) {
            GestureEntity entity = (GestureEntity) obj;
            // Only indices 0 to 5 of the matrix are compared, plus the out width. Indices 6 to 8,
            // degree, totals, gesture types and newTrans values are ignored.
            boolean valuesEquals = this.mValues[0] == entity.getValues()[0];
            valuesEquals = valuesEquals && this.mValues[1] == entity.getValues()[1];
            valuesEquals = valuesEquals && this.mValues[2] == entity.getValues()[2];
            valuesEquals = valuesEquals && this.mValues[3] == entity.getValues()[3];
            valuesEquals = valuesEquals && this.mValues[4] == entity.getValues()[4];
            valuesEquals = valuesEquals && this.mValues[5] == entity.getValues()[5];
            boolean eqOutWidth = entity.getOutWidth() == this.getOutWidth();
            return eqOutWidth && valuesEquals;
        }
        return false;
    }

    public RectF getCropRatioRectF() {
        return mCropRatioRectF;
    }

    public float getDegree() {
        return mDegree;
    }

    public ArrayList<GestureType> getGestureTypes() {
        return mGestureTypes;
    }

    public float getNewTransX() {
        return mNewTransX;
    }

    public float getNewTransY() {
        return mNewTransY;
    }

    public Matrix getOperateMatrix() {
        return mOperateMatrix;
    }

    //记录建立的页面宽
    public float getOutWidth() {
        return mOutWidth;
    }

    public RectF getRectF() {
        return mRectF;
    }

    public float getTotalTransX() {
        return mTotalTransX;
    }

    public float getTotalTransY() {
        return mTotalTransY;
    }

    public Matrix getTransformMatrix() {
        return mTransformMatrix;
    }

    public float[] getValues() {
        return mValues;
    }

    public void resetEntity() {
        this.mTotalTransX = 0f;
        this.mTotalTransY = 0f;
        this.mDegree = 0f;
        this.mOutWidth = 0f;
        // The identity is written into the existing array in place, so any other holder of the
        // same array reference is reset too. The transient matrices and rects are left as they
        // are.
        new Matrix().getValues(mValues);
        this.mGestureTypes.clear();
        this.mNewTransX = 0f;
        this.mNewTransY = 0f;
    }

    public void setCropRatioRectF(RectF frame) {
        this.mCropRatioRectF = frame;
    }

    public void setDegree(float degree) {
        mDegree = degree;
    }

    public void setGestureTypes(ArrayList<GestureType> gestureTypes) {
        // The list is cleared before the copy, so passing this entity's own list leaves it empty.
        mGestureTypes.clear();
        mGestureTypes.addAll(gestureTypes);
    }

    public void setNewTransX(float newTransX) {
        mNewTransX = newTransX;
    }

    public void setNewTransY(float newTransY) {
        mNewTransY = newTransY;
    }

    public void setOperateMatrix(Matrix operateMatrix) {
        this.mOperateMatrix = operateMatrix;
    }

    public void setOutWidth(float outWidth) {
        mOutWidth = outWidth;
    }

    public void setRectF(RectF rectF) {
        this.mRectF = rectF;
    }

    public void setTotalTransX(float totalX) {
        mTotalTransX = totalX;
    }

    public void setTotalTransY(float totalY) {
        mTotalTransY = totalY;
    }

    public void setTransformMatrix(Matrix values) {
        mTransformMatrix = values;
    }

    public void setValues(float[] values) {
        // The array is stored by reference with no copy.
        mValues = values;
    }

    @Override
    public String toString() {
        Matrix mMatrix = new Matrix();
        mMatrix.setValues(mValues);
        return "GestureEntity { \n" +
                "  matrix = " + mMatrix + " " +
                "mTotalTransX = " + mTotalTransX + " " +
                "mTotalTransY = " + mTotalTransY + " " +
                "mDegree = " + mDegree + " " +
                "mOutWidth = " + mOutWidth + " \n" +
                " } ";
    }

    public void update(GestureEntity gestureEntity) {
        // The values array becomes shared with the source, and gesture types are copied element by
        // element. The transient matrices and rects are not copied.
        setValues(gestureEntity.getValues());
        setTotalTransX(gestureEntity.getTotalTransX());
        setTotalTransY(gestureEntity.getTotalTransY());
        setDegree(gestureEntity.getDegree());
        setOutWidth(gestureEntity.getOutWidth());
        setGestureTypes(gestureEntity.getGestureTypes());
        setNewTransX(gestureEntity.getNewTransX());
        setNewTransY(gestureEntity.getNewTransY());

    }

}
