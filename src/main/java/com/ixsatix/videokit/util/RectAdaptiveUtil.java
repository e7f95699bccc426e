/*
 * Fits one width:height ratio into an area, either inside it or covering it, and can centre one
 * rect on another. The covering helper builds on getCenterRectF, and the centred fit builds on
 * getAdaptiveArea. Sizes travel as two-element float arrays indexed by _W and _H. A zero height in
 * any input gives an infinite or NaN ratio.
 */
package com.ixsatix.videokit.util;

import android.graphics.Matrix;
import android.graphics.RectF;

public class RectAdaptiveUtil {
    public static final int _W = 0;
    public static final int _H = 1;

    /**
     * 获取按原宽高比适配到新区域内的宽高
     */
    public static float[] getAdaptiveArea(float[] oldDim, float[] newDim) {
        float newDimScale = newDim[_W] / newDim[_H];
        float oldDimScale = oldDim[_W] / oldDim[_H];
        float[] newDim3b = new float[2];
        // When the source is wider than the target, the width fills and the height follows the
        // ratio. For example, 400x100 into 200x200 gives 200x50, while 100x400 gives 50x200.
        if (oldDimScale > newDimScale) {
            newDim3b[_W] = newDim[_W];
            newDim3b[_H] = newDim[_W] * oldDim[_H] / oldDim[_W];
        } else {
            newDim3b[_W] = newDim[_H] * oldDim[_W] / oldDim[_H];
            newDim3b[_H] = newDim[_H];
        }
        return newDim3b;
    }

    /**
     * 获取区域中心新的宽高 适配区域
     */
    public static RectF getAdaptiveCenterRectF(RectF oldRect, RectF newRect) {
        float[] adaptiveBitmapArea = getAdaptiveArea(new float[]{oldRect.width(), oldRect.height()}, new float[]{newRect.width(), newRect.height()});
        RectF adaptiveBitmapRect = new RectF(0, 0, adaptiveBitmapArea[_W], adaptiveBitmapArea[_H]);
        Matrix bitmapMatrix = new Matrix();
        // The fitted rect is shifted by half the leftover space relative to newRect's own origin;
        // newRect's left and top are not added.
        bitmapMatrix.postTranslate((newRect.width() - adaptiveBitmapArea[_W]) / 2, (newRect.height() - adaptiveBitmapArea[_H]) / 2);
        bitmapMatrix.mapRect(adaptiveBitmapRect);
        return adaptiveBitmapRect;
    }

    /**
     * 获取适配缩放比例
     */
    public static float getAdaptiveScale(float[] bitmapRect, float[] adaptiveArea) {
        float scale = 1f;
        // Returns 1 when the bitmap already covers the area in both dimensions. Otherwise the
        // scale makes the bitmap cover the area: 100x50 into 200x200 gives 200/50 = 4, which makes
        // it 400x200.
        if (bitmapRect[_W] >= adaptiveArea[_W] && bitmapRect[_H] >= adaptiveArea[_H]) {
            return scale;
        } else {
            if ((bitmapRect[_W] / bitmapRect[_H]) > (adaptiveArea[_W] / adaptiveArea[_H])) {
                scale = adaptiveArea[_H] / bitmapRect[_H];
            } else {
                scale = adaptiveArea[_W] / bitmapRect[_W];
            }
        }
        return scale;
    }

    /**
     * 区域A居中区域B
     */
    public static RectF getCenterRectF(RectF a, RectF b) {
        RectF aRect = new RectF(a);
        Matrix matrix = new Matrix();
        // Only a translation is applied, so the copy of a keeps its size and b is left unchanged.
        float disX = b.centerX() - a.centerX();
        float disY = b.centerY() - a.centerY();
        matrix.postTranslate(disX, disY);
        matrix.mapRect(aRect);
        return aRect;
    }

    /**
     * 区域A包含 区域 B
     */
    public static RectF getIncludeRectF(float[] temp, RectF sourceRect) {
        float sourceRate = temp[_W] / temp[_H];
        float targetRate = sourceRect.width() / sourceRect.height();
        float[] adaptiveArea = new float[2];
        // Unlike getAdaptiveArea, the ratio is scaled to cover sourceRect. For example, a 2:1
        // ratio over 100x100 gives 200x100, which is then centred on sourceRect.
        if (sourceRate > targetRate) {
            adaptiveArea[_W] = sourceRect.height() * temp[_W] / temp[_H];
            adaptiveArea[_H] = sourceRect.height();
        } else {
            adaptiveArea[_W] = sourceRect.width();
            adaptiveArea[_H] = sourceRect.width() * temp[_H] / temp[_W];
        }

        RectF bitmapRatioF = new RectF(0, 0, adaptiveArea[_W], adaptiveArea[_H]);
        return getCenterRectF(bitmapRatioF, sourceRect);
    }

}
