/*
 * Shows a single watermark on a square of baseSize model units, scaled so its height fills the
 * view and centred both ways. It draws the background, then the text laid out for the current
 * layout. When the logo is chosen and the model has a default logo, it draws the logo on top.
 */
package com.evrinia.daydaytobusiness.view.Sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

public class SingleStickerContent extends StickerContent2 {
    /**
     * Side of the square model space; bounds and the layout frames are in these units.
     */
    protected float baseSize = 200;

    public SingleStickerContent(StickerParentView parentView, WaterMarkContentModel contentModel) {
        this.parentView = parentView;
        model = contentModel;
        layoutIndex = contentModel.layoutIndex;
        bounds = new RectF(0, 0, baseSize, baseSize);
        WaterMarkContentModel.Layout layout = contentModel.layout.get(contentModel.layoutIndex);
        textLayer = new StickerText(this, contentModel.curves);
        backgroundLayer = new BackgroundLayer(this, layout);
        // Without a default logo no logo layer exists, so choosing the logo later draws no logo.
        if (contentModel.logo != null && contentModel.logo.logoDefault != null) {
            logoLayer = new StickerLogo(this, contentModel.logo);
        }
    }

    @Override
    protected void measure(int width, int height) {
        matrix = new Matrix();
        // Scale comes from the height only; e.g. a 600-high view gives scale 3, and the 600-pixel
        // square is centred horizontally with offsetX (width - 600) / 2.
        scale = 1.0f * height / this.baseSize;
        float offsetX = (parentView.getWidth() - this.baseSize * scale) / 2;
        float offsetY = (parentView.getHeight() - this.baseSize * scale) / 2;
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        displayRect = new RectF();
        matrix.mapRect(displayRect, bounds);
    }

    @Override
    protected void draw(Canvas canvas) {
        WaterMarkContentModel.Layout layout = model.layout.get(layoutIndex);
        backgroundLayer.drawBackground(canvas, layout);
        textLayer.drawLayout(canvas, layout, logoChosen);
        if (logoChosen && logoLayer != null) {
            logoLayer.draw(canvas, layout);
        }
    }

}
