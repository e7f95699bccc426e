/*
 * Stores a material's canvas placement: a current transform matrix and a minimum one, both as
 * float arrays, plus the X/Y translation kept both as pixels and as ratios. clone copies both
 * arrays, so a copied canvas can be transformed without touching the source. The getters and
 * setters hand over the array references themselves.
 */
package com.ixsatix.video.clip.old.model;

import java.io.Serializable;

/**
 * 素材编辑
 */
public class CanvasEntity implements Serializable, Cloneable {
    private float[] mCanvasTransform;//当前矩阵变换
    private float[] mCanvasMinTransform;//最小矩阵变换
    private float mTransRatioX;//X轴位移尺寸比例
    private float mTransRatioY;//Y轴位移尺寸比例
    private float mTransX;//X轴位移像素
    private float mTransY;//Y轴位移像素

    public CanvasEntity() {
    }

    @Override
    public CanvasEntity clone() {
        CanvasEntity entity = null;
        try {
            // super.clone copies only the array references, so each non-null array is cloned to
            // give the copy its own storage; null arrays stay null.
            entity = (CanvasEntity) super.clone();
            if (mCanvasTransform != null) {
                entity.mCanvasTransform = mCanvasTransform.clone();
            }
            if (mCanvasMinTransform != null) {
                entity.mCanvasMinTransform = mCanvasMinTransform.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Returns the stored array itself, so writing into it changes this entity's matrix.
     */
    public float[] getCanvasMinTransform() {
        return mCanvasMinTransform;
    }

    public float[] getCanvasTransform() {
        return mCanvasTransform;
    }

    public float getTransRatioX() {
        return mTransRatioX;
    }

    public float getTransRatioY() {
        return mTransRatioY;
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    public void setCanvasMinTransform(float[] canvasMinTransform) {
        mCanvasMinTransform = canvasMinTransform;
    }

    public void setCanvasTransform(float[] canvasTransform) {
        mCanvasTransform = canvasTransform;
    }

    public void setTransRatioX(float transRatioX) {
        mTransRatioX = transRatioX;
    }

    public void setTransRatioY(float transRatioY) {
        mTransRatioY = transRatioY;
    }

    public void setTransX(float transX) {
        mTransX = transX;
    }

    public void setTransY(float transY) {
        mTransY = transY;
    }
}
