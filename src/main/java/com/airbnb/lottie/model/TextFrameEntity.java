/*
 * Bundles an optional frame bitmap, the text's DocumentData and four corner points. The
 * constructor computes the text layer size and padding offsets once, and afterwards the class only
 * exposes getters. The size comes from the bitmap's pixel dimensions when a bitmap is present, and
 * from the document bounds scaled by Utils.dpScale() when it is not. The padding is the document's
 * paddingPosition scaled the same way, with Y shifted by three quarters of the font size.
 */
package com.airbnb.lottie.model;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.airbnb.lottie.utils.Utils;

public class TextFrameEntity {

    private Bitmap mFrame;
    private DocumentData mDocumentData;
    private float mTextLayerWidth;
    private float mTextLayerHeight;
    private float mPaddingX;
    private float mPaddingY;
    private PointF mLTPointF;
    private PointF mRTPointF;
    private PointF mLBPointF;
    private PointF mRBPointF;

    public TextFrameEntity(Bitmap mFrame, DocumentData mDocumentData, float fontSize, PointF LTPointF, PointF RTPointF, PointF LBPointF, PointF RBPointF) {
        this.mFrame = mFrame;
        this.mDocumentData = mDocumentData;
        this.mLTPointF = LTPointF;
        this.mRTPointF = RTPointF;
        this.mLBPointF = LBPointF;
        this.mRBPointF = RBPointF;
        // This must run after every field assignment, because init reads mFrame and mDocumentData.
        // Both methods dereference the document, so it must not be null.
        init(fontSize);
    }

    /**
     * Builds a rect at the origin sized by the bounds times dpScale. For example, bounds 100x40
     * with dpScale 2 give a rect of 200x80.
     */
    private RectF getOriBoundsRectF(DocumentData documentData){
        return new RectF(0, 0, (float) documentData.bounds.width() * Utils.dpScale(), (float) documentData.bounds.height() * Utils.dpScale());
    }

    private void init(float fontSize){
        if(null == mFrame){// no frame bitmap: size comes from the text bounds
            RectF rect = getOriBoundsRectF(mDocumentData);
            this.mTextLayerWidth = rect.width();
            this.mTextLayerHeight = rect.height();
        }else{
            // The bitmap's pixel size is used as it is and is not multiplied by dpScale, unlike
            // the bounds path.
            this.mTextLayerWidth = mFrame.getWidth();
            this.mTextLayerHeight = mFrame.getHeight();
        }

        this.mPaddingX = (float) mDocumentData.paddingPosition.x * Utils.dpScale();
        // Worked example: paddingPosition.y of 10, dpScale of 2 and fontSize of 40 give 20 - 30 =
        // -10.
        this.mPaddingY = (float) mDocumentData.paddingPosition.y * Utils.dpScale() - (fontSize  * .75f);
    }

    public DocumentData getDocumentData() {
        return mDocumentData;
    }

    public Bitmap getFrame() {
        return mFrame;
    }

    public PointF getLBPointF() {
        return mLBPointF;
    }

    public PointF getLTPointF() {
        return mLTPointF;
    }

    public float getPaddingX() {
        return mPaddingX;
    }

    public float getPaddingY() {
        return mPaddingY;
    }

    public PointF getRBPointF() {
        return mRBPointF;
    }

    public PointF getRTPointF() {
        return mRTPointF;
    }

    public float getTextLayerHeight() {
        return mTextLayerHeight;
    }

    public float getTextLayerWidth() {
        return mTextLayerWidth;
    }

    @Override
    public String toString() {
        return "TextFrameEntity{" +
                "mFrame=" + mFrame +
                ", mDocumentData=" + mDocumentData +
                ", mTextLayerWidth=" + mTextLayerWidth +
                ", mTextLayerHeight=" + mTextLayerHeight +
                ", mPaddingX=" + mPaddingX +
                ", mPaddingY=" + mPaddingY +
                ", mLTPointF=" + mLTPointF +
                ", mRTPointF=" + mRTPointF +
                ", mLBPointF=" + mLBPointF +
                ", mRBPointF=" + mRBPointF +
                '}';
    }
}
