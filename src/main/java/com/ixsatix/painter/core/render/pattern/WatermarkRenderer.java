/*
 * Covers a scene with a fullscreen watermark bitmap laid out in a grid of fixed 300x250 dp tiles,
 * filled row by row from the top-left. bind chooses where the scene size comes from and fetches
 * the bitmap from the container bridge. draw skips a missing element or a null or recycled bitmap,
 * then clips tiles to the scene.
 */
package com.ixsatix.painter.core.render.pattern;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.shadowinterface.manager.ShadowManager;

public class WatermarkRenderer<T extends BaseElement> {
    private boolean useElementSize;
    private T element;

    private Bitmap watermarkBitmap;
    private RectF destRect = new RectF();

    public void draw(CanvasWrapper canvas) {
        if (element == null) {
            return;
        }

        if (watermarkBitmap == null || watermarkBitmap.isRecycled()) {
            return;
        }

        // When useElementSize is set, the element's size bounds the grid; otherwise the canvas
        // size does.
        float sceneWidth = useElementSize ? element.getWidth() : canvas.getWidth();
        float sceneHeight = useElementSize ? element.getHeight() : canvas.getHeight();
        // Tile size is converted from dp to pixels and does not depend on the bitmap's own size,
        // because drawBitmap scales the bitmap into destRect.
        int watermarkBitmapWidth = DensityUtils.dp2px(IxsatixApplication.getContext(), 300.0F);
        int watermarkBitmapHeight = DensityUtils.dp2px(IxsatixApplication.getContext(), 250.0F);

        canvas.getDelegate().save();
        canvas.getDelegate().clipRect(0, 0, sceneWidth, sceneHeight);

        int runningWidth = 0;
        int runningHeight = 0;

        // 左到右，上到下横排的水印布局
        do {
            // The do-while draws at least one tile even on an empty scene. A row wraps once a
            // tile's right edge reaches sceneWidth: with a 700 px scene and 300 px tiles, tiles go
            // at 0, 300 and 600, then the next row starts.
            destRect.set(runningWidth, runningHeight, runningWidth + watermarkBitmapWidth, runningHeight + watermarkBitmapHeight);
            canvas.getDelegate().drawBitmap(watermarkBitmap, null, destRect, null);

            if (runningWidth + watermarkBitmapWidth >= sceneWidth) {
                runningWidth = 0;
                runningHeight += watermarkBitmapHeight;
            } else {
                runningWidth += watermarkBitmapWidth;
            }
        } while (runningHeight < sceneHeight);

        canvas.getDelegate().restore();
    }

    public void bind(boolean useElementSize, T element) {
        this.useElementSize = useElementSize;
        this.element = element;
        this.watermarkBitmap = ShadowManager.getContainerBridge().getFullscreenWatermarkBitmap();
    }
}
