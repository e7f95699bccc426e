/*
 * Base class for one element of a photo template, keeping two rectangles: mOriginalRect in
 * template coordinates, parsed from the resource frame and offset by a base point, and
 * mContentByMatrix, that rectangle mapped through the background's matrix for on-screen use. Each
 * setter that moves, resizes or insets the element rebuilds or changes mOriginalRect and then
 * remaps it through the background matrix, and onNotify remaps it when the background matrix
 * changes. Touch handling records the down point and calls onClick on release when isTouch accepts
 * the point; here isTouch always returns false and onClick is empty. Focus switches the stroke
 * paint between red and blue.
 */
package com.ixsatix.module.tools.base.photo.template.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;

/**
 * 模板元素基类
 */
public class TemElement extends TemNode {
    public final boolean DEBUG = false;

    protected int mEditingType;
    private float baseX, baseY;

    private Matrix mDefaultMatrix;

    private boolean isClear = false;

    /**
     * Built once and then cached, so later changes to the content size do not reach it. The pre-
     * and post-translation by half the width and height make the resource transform act about the
     * centre of a box of the current content size placed at the origin.
     */
    protected Matrix getDefaultMatrix() {
        if (mDefaultMatrix == null) {
            mDefaultMatrix = elementRes.transform != null ? elementRes.transform.getMatrix() : new Matrix();
            mDefaultMatrix.preTranslate(-mContentByMatrix.width() / 2, -mContentByMatrix.height() / 2);
            mDefaultMatrix.postTranslate(mContentByMatrix.width() / 2, mContentByMatrix.height() / 2);
        }
        return mDefaultMatrix;
    }

    public TemplateDetailsResource.Element getResource() {
        return null;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastPoints[0] = x;
                lastPoints[1] = y;
                break;
            case MotionEvent.ACTION_UP:
                if (isTouch(x, y)) {
                    onClick();
                }
                break;
        }
    }

    @Override
    public boolean isTouch(float x, float y) {
        return false;
    }

    protected void onClick() {

    }

    @Override
    public void updata() {

    }

    public void postInvalidate() {
        if (mContentByMatrix != null) {
            // The 5-pixel margin on every side widens the redrawn area beyond the mapped bounds,
            // which are truncated to int.
            parentView.postInvalidate((int) mContentByMatrix.left - 5
                    , (int) mContentByMatrix.top - 5
                    , (int) mContentByMatrix.right + 5
                    , (int) mContentByMatrix.bottom + 5);
        }
    }

    public TemElement(TemplateEditView parentView, float baseX, float baseY, TemplateDetailsResource.Element elementRes, int type) {
        this.parentView = parentView;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        // Created before any mapping, because updataByMatrix writes into this existing rectangle
        // and skips the mapping while it is null.
        mContentByMatrix = new RectF();
        mEditingType = type;
        // With no resource, mOriginalRect stays null, so setInterval returns early and
        // updataByMatrix maps nothing.
        if (elementRes != null) {
            this.baseX = baseX;
            this.baseY = baseY;
            this.elementRes = elementRes;
            initOriginalRect();
            // A missing background passes a null matrix, which leaves mContentByMatrix empty until
            // onNotify supplies one.
            updataByMatrix(parentView.getTemBackground() == null ? null : parentView.getTemBackground().mMatrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {

    }

    /**
     * 计算导出图片时候元素的位置
     */
    protected RectF calculationExportImageDrawRect(Canvas canvas) {
        // Needs a background to be set. For example, a 1080-pixel-wide canvas over a 540-wide
        // background gives scaleX 2, and with a matching height ratio the rect (10,20,110,220)
        // maps to (20,40,220,440).
        Matrix m = new Matrix();
        float scaleX = (float) canvas.getWidth() / (parentView.getTemBackground().mWidth);
        float scaleY = (float) canvas.getHeight() / (parentView.getTemBackground().mHeight);
        m.postScale(scaleX, scaleX == 1 ? 1 : scaleY);
        RectF targetRect = new RectF();
        m.mapRect(targetRect, mOriginalRect);
        return targetRect;
    }

    @Override
    public void exportImage(Canvas canvas) {

    }

    @Override
    public void clear() {
        // Afterwards isClear() reports true and elementRes is null.
        isClear = true;
        elementRes = null;
    }

    public boolean isClear() {
        return isClear;
    }

    protected void initOriginalRect() {
        // Re-parsed from the frame on each call, so repeated calls never build on earlier offsets
        // or scaling.
        mOriginalRect = ValueParser.parseRectIgnoringUnits(elementRes.frame);
        mOriginalRect.offset(baseX, baseY);
    }

    @Override
    public void setFocus(boolean isFocus) {
        this.isFocus = isFocus;
        if (this.isFocus) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.BLUE);
        }
    }

    @Override
    public void setInterval(float interval) {
        if (mOriginalRect == null) return;
        // Resets the rect first, so each interval insets the unscaled frame and is not applied on
        // top of an earlier one.
        initOriginalRect();
        // Both axes use the width ratio. A width of 100 with an interval of 10 gives scale 0.8, so
        // a 100x200 rect becomes 80x160 about its centre.
        float scale = (mOriginalRect.width() - interval * 2) / mOriginalRect.width();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, mOriginalRect.centerX(), mOriginalRect.centerY());
        matrix.mapRect(mOriginalRect);
        updataByMatrix(parentView.getTemBackground().mMatrix);
    }

    @Override
    public void setPosition(float x, float y) {
        // Offsets the fresh frame by x,y without updating baseX/baseY, which initOriginalRect
        // keeps using later.
        mOriginalRect = ValueParser.parseRectIgnoringUnits(elementRes.frame);
        mOriginalRect.offset(x, y);
        updataByMatrix(parentView.getTemBackground().mMatrix);
    }

    @Override
    public void setWH(float w, float h) {
        // Treats w and h as amounts added to the right and bottom edges, so calls add up:
        // (0,0,100,50) with setWH(20,10) becomes (0,0,120,60).
        mOriginalRect.set(
                mOriginalRect.left,
                mOriginalRect.top,
                mOriginalRect.right + w,
                mOriginalRect.bottom + h
        );
        updataByMatrix(parentView.getTemBackground().mMatrix);
    }

    @Override
    public void onNotify(Matrix matrix) {
        // Takes the background's new matrix and remaps the element through it.
        updataByMatrix(matrix);
    }

    public void updataByMatrix(Matrix matrix) {
        // Writes into the existing mContentByMatrix, and does nothing while the matrix or either
        // rectangle is null.
        if (matrix != null && mContentByMatrix != null && mOriginalRect != null) {
            matrix.mapRect(mContentByMatrix, mOriginalRect);
        }
    }

}
