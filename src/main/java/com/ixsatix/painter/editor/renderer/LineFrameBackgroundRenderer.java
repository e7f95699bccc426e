/*
 * Draws a colour wash over the canvas with holes cut where masked, unfilled line frames sit.
 * setElement stores the model and a fresh paint and reports success at once. draw then collects
 * the qualifying frames, fills an offscreen layer with the model colour, and removes each frame's
 * inset oval or rounded rectangle from that layer before merging it back. The one paint is reset
 * before each pass, so the fill pass and the cut pass use it in turn.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 空心线框蒙版
 */
public class LineFrameBackgroundRenderer extends ElementRenderer<LineFrameBackgroundElementModel> {

    /**
     * Created anew in every setElement call and reset before each pass, so no setting carries over
     * from one pass to the next.
     */
    private GDPaint mPaint;

    /**
     * 渲染过程
     *
     * @param canvasWrapper 画布
     */
    private void doDraw(CanvasWrapper canvasWrapper) {
        // A null or empty result means nothing is drawn, not even the colour wash, because the
        // return comes before the layer is opened.
        List<LineFrameElementModel> models = getBlackenElement();
        if (models == null || models.isEmpty()) {
            return;
        }

        // The full-canvas layer keeps the cut from reaching content already on the canvas; only
        // the wash inside the layer gets holes, and restoreToCount merges it back.
        int count = canvasWrapper.getDelegate().saveLayer(0, 0, canvasWrapper.getWidth(), canvasWrapper.getHeight());
        mPaint.reset();
        // With no colour the layer stays transparent, so the cuts have nothing to remove and the
        // canvas is left unchanged.
        if (!TextUtils.isEmpty(mElementModel.getColor())) {
            mPaint.setColor(ColorUtils.parseColor(mElementModel.getColor()));
            canvasWrapper.getDelegate().drawPaint(mPaint);
        }
        drawHollowLineFrames(canvasWrapper, models);
        canvasWrapper.getDelegate().restoreToCount(count);
    }


    private void drawHollowLineFrames(CanvasWrapper canvasWrapper, LineFrameElementModel model) {
        // Straight lines and frames with a fill colour leave the wash intact; only hollow ovals
        // and rectangles are cut out.
        if (model.getShapeType().equals("line") || !TextUtils.isEmpty(model.getFill())) {
            return;
        }
        mPaint.reset();
        // DST_OUT：挖空线框区域
        mPaint.setXfermode(8);
        mPaint.setStyle(GDPaint.Style.FILL);
        switch (model.getShapeType()) {
            case "oval":
                canvasWrapper.getDelegate().drawOval(getFixedElementRect(model), mPaint);
                break;
            case "rect":
                canvasWrapper.getDelegate().drawRoundRect(getFixedElementRect(model),
                        model.getRadius(), model.getRadius(), mPaint);
                break;
            default:
        }
    }

    private void drawHollowLineFrames(CanvasWrapper canvasWrapper, List<LineFrameElementModel> models) {
        for (LineFrameElementModel model : models) {
            drawHollowLineFrames(canvasWrapper, model);
        }
    }


    /**
     * 获取所有带蒙版属性的线框
     *
     * @return 带蒙版属性的线框集合
     */
    private List<LineFrameElementModel> getBlackenElement() {
        if (mElementModel == null || mElementModel.getLineFrames() == null) {
            return null;
        }
        List<LineFrameElementModel> models = new ArrayList<>();
        List<LineFrameElementModel> lineFrameElementModels = mElementModel.getLineFrames();
        // Walks the frames from last to first and keeps those that have the mask enabled and are
        // not empty; when none qualify the result is an empty list, not null.
        for (int i = lineFrameElementModels.size() - 1; i >= 0; i--) {
            LineFrameElementModel lineFrameElementModel = lineFrameElementModels.get(i);
            if (lineFrameElementModel.isMaskEnable() && !lineFrameElementModel.isEmpty()) {
                models.add(lineFrameElementModel);
            }
        }
        return models;
    }

    /**
     * 获取线框在画布中的位置
     *
     * @return 位置
     */
    private RectF getFixedElementRect(LineFrameElementModel model) {
        // Scales the stroke width by the global scale while editing and uses it as is when
        // generating, then shrinks the rectangle by half of it on each side, e.g. stroke 4 at
        // scale 0.5 gives 2, so (0,0,100,50) becomes (1,1,99,49).
        float lineWidth = mIsGenerate ? model.getStrokeWidth() : model.getStrokeWidth() * mElementModel.getGlobalScale();
        float w = lineWidth / 2.f;
        RectF source = model.getElementRectInCanvas(!mIsGenerate, new RectF());
        RectF rectF = new RectF();
        rectF.left = source.left + w;
        rectF.top = source.top + w;
        rectF.right = source.right - w;
        rectF.bottom = source.bottom - w;
        return rectF;
    }

    @Override
    public void setElement(boolean isGenerate, LineFrameBackgroundElementModel lineFrameBackgroundElementModel, ElementLoadListener listener) {
        mIsGenerate = isGenerate;
        mElementModel = lineFrameBackgroundElementModel;
        mPaint = new GDPaint();
        listener.onLoadSuccess();
    }

    @Override
    public void draw(CanvasWrapper canvasWrapper) {
        if (mElementModel == null) {
            return;
        }
        doDraw(canvasWrapper);
    }


}
