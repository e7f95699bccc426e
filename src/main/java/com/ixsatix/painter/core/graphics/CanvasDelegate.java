/*
 * Forwards CanvasApi calls to an Android Canvas, converting each GDPaint into one reused Android
 * Paint just before the draw. Transform, clip and save calls pass straight through. Layer calls
 * fill in the remaining Canvas arguments. Only the size queries tolerate a missing canvas.
 */
package com.ixsatix.painter.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 代理画布
 *
 */
final class CanvasDelegate implements CanvasApi{

    /**
     * Target of every call, replaced by setCanvas; only getWidth and getHeight handle null, all
     * other methods require a canvas to be set.
     */
    private Canvas canvas;
    /**
     * Single Paint shared by every draw call on this instance, so its state is only meaningful for
     * the draw it was prepared for.
     */
    private Paint paintSG;

    CanvasDelegate(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Creates the Paint on first use, then either copies all GDPaint settings onto it (applyPaint
     * resets it first) or, for a null GDPaint, resets it to Android defaults, so no setting leaks
     * from a previous draw.
     */
    private Paint preparePaint(GDPaint paint) {
        if (this.paintSG == null) {
            paintSG = new Paint();
        }
        if (paint != null) {
            PaintUtils.applyPaint(paintSG, paint);
        } else {
            paintSG.reset();
        }
        return paintSG;
    }

    /**
     * Returns the save count from before the layer, for restoreToCount.
     */
    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha) {
        return this.canvas.saveLayerAlpha(left, top, right, bottom, alpha, 31);
}

    @Override
    public void save() {
        this.canvas.save();
    }

    @Override
    public void rotate(float degrees) {
        this.canvas.rotate(degrees);
    }

    @Override
    public void translate(float dx, float dy) {
        this.canvas.translate(dx, dy);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, GDPaint paint) {
        this.canvas.drawLine(startX, startY, stopX, stopY, preparePaint(paint));
    }

    @Override
    public void drawColor(int color) {
        this.canvas.drawColor(color);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.canvas.setBitmap(bitmap);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, GDPaint paint) {
        this.canvas.drawBitmap(bitmap, left, top, preparePaint(paint));
    }

    @Override
    public void drawBitmapMatrix(Bitmap bitmap, Matrix matrix, GDPaint paint) {
        this.canvas.drawBitmap(bitmap,matrix,preparePaint(paint));
    }

    @Override
    public void drawBitmapRect(Bitmap bitmap, Rect src, Rect dst, GDPaint paint) {
        this.canvas.drawBitmap(bitmap, src, dst, preparePaint(paint));
    }

    @Override
    public void drawBitmapRectF(Bitmap bitmap, Rect src, RectF dst, GDPaint paint) {
        this.canvas.drawBitmap(bitmap, src, dst, preparePaint(paint));
    }

    /**
     * Only the target changes; the cached Paint is kept and re-prepared on the next draw.
     */
    @Override
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void setDrawFilter(DrawFilter drawFilter) {
        this.canvas.setDrawFilter(drawFilter);
    }

    @Override
    public void concat(Matrix matrix) {
        this.canvas.concat(matrix);
    }

    @Override
    public void drawPath(Path path, GDPaint paint) {
        this.canvas.drawPath(path, preparePaint(paint));
    }

    @Override
    public void drawRect(Rect rect, GDPaint paint) {
        this.canvas.drawRect(rect, preparePaint(paint));
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, GDPaint paint) {
        this.canvas.drawRoundRect(rect, rx, ry, preparePaint(paint));
    }

    @Override
    public void drawOval(RectF oval, GDPaint paint) {
        this.canvas.drawOval(oval, preparePaint(paint));
    }

    @Override
    public void drawPaint(GDPaint paint) {
        this.canvas.drawPaint(preparePaint(paint));
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        return this.canvas.clipRect(left, top, right, bottom);
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom) {
        return this.canvas.saveLayer(left, top, right, bottom, null, 31);
    }

    @Override
    public void restore() {
        this.canvas.restore();
    }

    @Override
    public void scale(float sx, float sy) {
        this.canvas.scale(sx, sy);
    }

    @Override
    public void drawRectCoords(float left, float top, float right, float bottom, GDPaint paint) {
        this.canvas.drawRect(left, top, right, bottom, preparePaint(paint));
    }

    @Override
    public void restoreToCount(int saveCount) {
        this.canvas.restoreToCount(saveCount);
    }

    @Override
    public void drawRectF(RectF rect, GDPaint paint) {
        this.canvas.drawRect(rect, preparePaint(paint));
    }

    @Override
    public int getWidth() {
        // Reports 0 instead of failing when no canvas has been set.
        return this.canvas != null ? this.canvas.getWidth() : 0;
    }

    /**
     * getClipBounds gives the current clip as integer bounds in local coordinates. For example, a
     * clip of 0,0,100,50 with alpha 128 opens a layer over that area, drawn back at half opacity
     * on restore.
     */
    @Override
    public int saveClipBounds(int alpha) {
        Rect bounds = this.canvas.getClipBounds();
        return saveLayerAlpha(bounds.left, bounds.top, bounds.right, bounds.bottom, alpha);
    }

    @Override
    public int getHeight() {
        return this.canvas != null ? this.canvas.getHeight() : 0;
    }
}
