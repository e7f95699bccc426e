/*
 * Draws a full-screen watermark by tiling the mark's show bitmap across the whole view, row by
 * row; it draws nothing until a full-screen mark is given.
 */
package com.ixsatix.module.tools.base.videotemplate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private WaterMark waterMark;
    /**
     * Reused for every tile, so drawing allocates no new rects.
     */
    private Rect rect = new Rect();

    public WaterView(Context context) {
        this(context, null);
    }

    public WaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 按行平铺水印，一行铺满后换到下一行
    private void drawWatermarkTiles(Canvas canvas, WaterMark mark) {
        Bitmap showBitmap = mark.getShowBitmap();
        // A missing or recycled bitmap can't be drawn, so the view stays empty instead.
        if (showBitmap == null || showBitmap.isRecycled()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int left = 0;
        int top = 0;
        do {
            rect.set(left, top, mark.getShowWidth() + left, mark.getShowHeight() + top);
            canvas.drawBitmap(showBitmap, null, rect, paint);
            // Example: width 250 with 100 px tiles draws at 0, 100 and 200, the last one clipped,
            // then starts the next row.
            left += mark.getShowWidth();
            if (left >= width) {
                top += mark.getShowHeight();
                left = 0;
            }
        } while (top < height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waterMark == null) {
            return;
        }
        if (waterMark.isIsFullScreen()) {
            drawWatermarkTiles(canvas, waterMark);
        }
    }

    public void setWaterMark(WaterMark waterMark) {
        // Null and non-full-screen marks are ignored and the previous mark is kept.
        if (waterMark == null) {
            return;
        }
        if (waterMark.isIsFullScreen()) {
            this.waterMark = waterMark;
            // postInvalidate lets this be called from any thread.
            postInvalidate();
        }
    }
}
