/*
 * Lays out a column watermark whose model size comes from fullColumnInfo. It scales the watermark
 * uniformly to fit the view and centres it vertically, while keeping it at the left edge. Drawing
 * paints the background and then the text of the current layout.
 */
package com.evrinia.daydaytobusiness.view.Sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

public class ColumnStickerContent extends StickerContent2 {


    public ColumnStickerContent(StickerParentView parentView, WaterMarkContentModel contentModel) {
        this.parentView = parentView;
        model = contentModel;
        layoutIndex = contentModel.layoutIndex;
        bounds = new RectF(0, 0, contentModel.fullColumnInfo.waterWidth, contentModel.fullColumnInfo.waterHeight);
        WaterMarkContentModel.Layout layout = contentModel.layout.get(contentModel.layoutIndex);
        textLayer = new StickerText(this, contentModel.curves);
        backgroundLayer = new BackgroundLayer(this, layout);
    }

    @Override
    protected void measure(int width, int height) {
        matrix = new Matrix();
        WaterMarkContentModel.FullColumnInfo info = model.fullColumnInfo;

        float scaleX = 1.0f * width / info.waterWidth;
        float scaleY = 1.0f * height / info.waterHeight;
        // Taking the smaller factor keeps the whole watermark inside the view; e.g. a 400x200
        // watermark in a 1000x1000 view gives scaleX 2.5 and scaleY 5, so scale is 2.5.
        scale = scaleX < scaleY ? scaleX : scaleY;

        // With the numbers above in a 1000-high view: (1000 - 200 * 2.5) / 2 = 250.
        float offsetY = (parentView.getHeight() - info.waterHeight * scale) * 1.0f / 2;

        matrix.postScale(scale, scale);
        matrix.postTranslate(0, offsetY);

        displayRect = new RectF();
        // displayRect is the on-screen area used for repaints and for cropping the export.
        matrix.mapRect(displayRect, bounds);
    }

    @Override
    protected void draw(Canvas canvas) {
        WaterMarkContentModel.Layout layout = model.layout.get(layoutIndex);
        backgroundLayer.drawBackground(canvas, layout);
        textLayer.draw(canvas, layout);
    }

}
