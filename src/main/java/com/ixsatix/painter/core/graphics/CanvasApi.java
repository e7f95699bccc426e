/*
 * Abstracts Android Canvas drawing behind calls that take a GDPaint instead of a Paint;
 * CanvasDelegate implements it by converting each GDPaint and forwarding to a real Canvas. Where
 * Canvas overloads one name, the abstract methods use distinct names (drawBitmapMatrix, drawRectF
 * and others). Default methods restore the overloaded names by forwarding to them, so an
 * implementation supplies one method per variant. Save methods return a count meant for
 * restoreToCount.
 */
package com.ixsatix.painter.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 封装画布API
 */
public interface CanvasApi {
    /**
     * Opens a layer over the given bounds that is composited back with the given alpha on restore;
     * the returned save count can be passed to restoreToCount.
     */
    int saveLayerAlpha(float l, float t, float r, float b, int alpha);

    void save();

    void rotate(float degrees);

    void translate(float dx, float dy);

    void drawLine(float startX, float startY, float stopX, float stopY, GDPaint gdPaint);

    void drawColor(int color);

    void setBitmap(Bitmap bitmap);

    void drawBitmap(Bitmap bitmap, float left, float top, GDPaint gdPaint);

    void drawBitmapMatrix(Bitmap bitmap, Matrix matrix, GDPaint gdPaint);

    void drawBitmapRect(Bitmap bitmap, Rect src, Rect dst, GDPaint gdPaint);

    void drawBitmapRectF(Bitmap bitmap, Rect src, RectF dst, GDPaint gdPaint);

    /**
     * Same as drawBitmapMatrix, under Canvas's overloaded name.
     */
    default void drawBitmap(Bitmap bitmap, Matrix matrix, GDPaint gdPaint) {
        drawBitmapMatrix(bitmap, matrix, gdPaint);
    }

    /**
     * Same as drawBitmapRect, under Canvas's overloaded name.
     */
    default void drawBitmap(Bitmap bitmap, Rect src, Rect dst, GDPaint gdPaint) {
        drawBitmapRect(bitmap, src, dst, gdPaint);
    }

    /**
     * Same as drawBitmapRectF, under Canvas's overloaded name.
     */
    default void drawBitmap(Bitmap bitmap, Rect src, RectF dst, GDPaint gdPaint) {
        drawBitmapRectF(bitmap, src, dst, gdPaint);
    }

    /**
     * Retargets every later call to another Canvas without creating a new implementation.
     */
    void setCanvas(Canvas canvas);

    void setDrawFilter(DrawFilter drawFilter);

    void concat(Matrix matrix);

    void drawPath(Path path, GDPaint gdPaint);

    void drawRect(Rect rect, GDPaint gdPaint);

    void drawRoundRect(RectF rect, float rx, float ry, GDPaint gdPaint);

    void drawOval(RectF oval, GDPaint gdPaint);

    void drawPaint(GDPaint gdPaint);

    boolean clipRect(float left, float top, float right, float bottom);

    /**
     * Returns the save count from before the layer, so restoreToCount with it pops the layer and
     * anything saved above it.
     */
    int saveLayer(float left, float top, float right, float bottom);

    void restore();

    void scale(float sx, float sy);

    void drawRectCoords(float left, float top, float right, float bottom, GDPaint gdPaint);

    void restoreToCount(int saveCount);

    void drawRectF(RectF rect, GDPaint gdPaint);

    /**
     * Same as drawRectF, under Canvas's overloaded name.
     */
    default void drawRect(RectF rect, GDPaint gdPaint) {
        drawRectF(rect, gdPaint);
    }

    /**
     * Same as drawRectCoords, under Canvas's overloaded name.
     */
    default void drawRect(float left, float top, float right, float bottom, GDPaint gdPaint) {
        drawRectCoords(left, top, right, bottom, gdPaint);
    }

    int getWidth();

    /**
     * Like saveLayerAlpha, but the bounds are the current clip bounds instead of caller-given
     * coordinates.
     */
    int saveClipBounds(int alpha);

    int getHeight();
}
