/*
 * Draws a watermark image, optionally tinted. Without a colour, the parent renderer draws it
 * unchanged. With a colour, the image is drawn into a saved layer and a rectangle is filled over
 * it with the tint paint, whose transfer mode 5 decides how the colour combines with the image,
 * before the layer is restored.
 */
package com.ixsatix.painter.editor.renderer;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.editor.model.watermark.WatermarkImageElementModel;

public class WatermarkImageRenderer extends ImageBoxRenderer<WatermarkImageElementModel> {

    private GDPaint mTintPaint;

    public WatermarkImageRenderer() {
        mTintPaint = new GDPaint();
        mTintPaint.setAntiAlias(true);
        mTintPaint.setXfermode(5);
    }

    @Override
    public void draw(CanvasWrapper canvasWrapper) {

        String color = mElementModel.getColor();

        if (TextUtils.isEmpty(color)) {
            super.draw(canvasWrapper);
            return;
        }

        float width;
        float height;
        // When generating, the layer covers the element's own size; in preview it covers the whole
        // canvas.
        if (mIsGenerate) {
            width = getElementWidth();
            height = getElementHeight();
        } else {
            width = canvasWrapper.getWidth();
            height = canvasWrapper.getHeight();
        }

        // The returned save index is what restoreToCount uses below to merge the layer back.
        int index = canvasWrapper.getDelegate().saveLayer(0, 0, width, height);
        super.draw(canvasWrapper);
        mTintPaint.setColor(ColorUtils.parseColor(color));
        canvasWrapper.getDelegate().drawRectCoords(0, 0, width, height, mTintPaint);
        canvasWrapper.getDelegate().restoreToCount(index);
    }
}
