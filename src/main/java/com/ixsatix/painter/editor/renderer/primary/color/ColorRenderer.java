/*
 * Fills a solid-colour rectangle. setInfo caches the content inset and sets the inherited paint's
 * colour from the properties' colour string. draw then paints a rectangle from the inset's
 * top-left corner, sized by the mode-dependent width and height.
 */
package com.ixsatix.painter.editor.renderer.primary.color;

import android.graphics.RectF;

import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.painter.core.graphics.CanvasApi;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.render.properties.color.SolidColorProperties;
import com.ixsatix.painter.editor.renderer.primary.BasePrimaryRender;

/**
 * 纯色渲染
 */
public class ColorRenderer extends BasePrimaryRender {
    private SolidColorProperties mInfo;
    private RectF mContentInset;

    public ColorRenderer(boolean isGenerateMode, SolidColorProperties renderInfo) {
        super(isGenerateMode);
        setInfo(renderInfo);
    }

    @Override
    public void draw(CanvasWrapper canvasWrapper) {


        boolean isGenerateMode = isGenerate();
        //绘制纯色矩形
        CanvasApi canvas = canvasWrapper.getDelegate();
        final float left = mContentInset.left;
        final float top = mContentInset.top;
        // Right and bottom are the inset origin plus the size, not the inset's own right and
        // bottom; for example, inset left 10 and width 100 give right 110.
        final float right = mContentInset.left + mInfo.getWidthByMode(isGenerateMode);
        final float bottom = mContentInset.top + mInfo.getHeightByMode(isGenerateMode);
        canvas.drawRectCoords(left, top, right, bottom, mPaint);
    }


    public void setInfo(SolidColorProperties info) {
        mInfo = info;
        mContentInset = mInfo.getContentInset(isGenerate());
        mPaint.setColor(ColorUtils.parseColor(mInfo.getSoildColor()));
    }
}
