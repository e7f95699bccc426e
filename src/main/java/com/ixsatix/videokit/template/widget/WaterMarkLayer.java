/*
 * Layer that draws a WaterMark bitmap either tiled over an area or once at a given position,
 * chosen in dispatchDraw by the mark's full-screen flag and gated by a visibility flag.
 * setWaterMarkModels and updateWaterMark change the mark and request a redraw with postInvalidate.
 */
package com.ixsatix.videokit.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.module.tools.base.videotemplate.WaterMark;

public class WaterMarkLayer<M extends View> extends BaseLayer<M> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Rect rect = new Rect();
    private boolean mVisible = true;

    WaterMark mWaterMark;

    public WaterMarkLayer(Context context, AttributeSet attrs, M view) {
        super(view);
    }

    /**
     * Tiles row by row from the top-left; the area is the mark's view size, or the layer's size
     * where that is zero. E.g. a width of 1000 and tile width 300 puts tiles at 0, 300, 600 and
     * 900, the last running past the area.
     */
    private void drawFullWaterMark(Canvas canvas, WaterMark mark) {
        int width = mark.getViewWidth() == 0 ? getWidth() : mark.getViewWidth();
        int height = mark.getViewHeight() == 0 ? getHeight() : mark.getViewHeight();
        int leftTop = 0;
        int top = 0;
        // Without a bitmap and a positive tile size nothing is drawn; a zero tile size would
        // otherwise loop forever.
        if (mark.getShowBitmap() == null || mark.getShowWidth() <= 0 || mark.getShowHeight() <= 0) {
            return;
        }
        while (true) {
            rect.set(leftTop, top, leftTop + mark.getShowWidth(), top + mark.getShowHeight());
            canvas.drawBitmap(mark.getShowBitmap(), null, rect, mPaint);
            leftTop += mark.getShowWidth();
            if (leftTop >= width) {
                top += mark.getShowHeight();
                leftTop = 0;
            }
            // Checked after each tile, so once the last row is filled the loop ends.
            if (top >= height) {
                return;
            }
        }
    }

    private void drawWaterMark(Canvas canvas, WaterMark mark) {
        // A coordinate of -1 means no position has been set, and nothing is drawn.
        if (mark.getShowBitmap() != null && (mark.getShowX() != -1 && mark.getShowY() != -1)) {
            canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            // Bitmap is stretched into the show size at the show position.
            rect.set(mark.getShowX(), mark.getShowY(), mark.getShowX() + mark.getShowWidth(), mark.getShowY() + mark.getShowHeight());
            canvas.drawBitmap(mark.getShowBitmap(), null, rect, mPaint);
            canvas.restore();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isVisiable() && mWaterMark != null) {
            if (mWaterMark.isIsFullScreen()) {
                drawFullWaterMark(canvas, mWaterMark);
            } else {
                drawWaterMark(canvas, mWaterMark);
            }
        }

    }

    @Override
    public void onAttach(M view) {

    }

    @Override
    public void onDetach() {

    }

    public WaterMark getWaterMark() {
        return mWaterMark;
    }

    public boolean isVisiable() {
        return mVisible;
    }

    public void setVisiable(boolean visiable) {
        mVisible = visiable;
    }

    /**
     * A null mark clears the watermark; both cases request a redraw.
     */
    public void setWaterMarkModels(WaterMark waterMark) {
        mWaterMark = null;
        if (waterMark != null) {
            mWaterMark = waterMark;
            postInvalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Updates the single-mark position and the area used for tiling; fractional values are
     * truncated by the int casts. Does nothing before a mark is set.
     */
    public void updateWaterMark(float x, float y, float width, float height) {
        if (mWaterMark == null) {
            return;
        }
        mWaterMark.setShowX((int) x);
        mWaterMark.setShowY((int) y);
        mWaterMark.setViewWidth((int) width);
        mWaterMark.setViewHeight((int) height);
        postInvalidate();
    }
}
