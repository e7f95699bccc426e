/*
 * Decides whether a tap on an element should pass through because the element's bitmap is
 * transparent around the tap point. hitTestAlphaPixel checks the element's pass-through flag and
 * that the bitmap is still live. It then calls hasOpaquePixelNear, which maps the canvas point
 * back through the inverse transforms of the element and its enclosing groups. That point is made
 * relative to the element's canvas rectangle, and a square of bitmap pixels around it is sampled.
 */
package com.ixsatix.painter.core.geometry;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.ElementContainer;

public class AlphaHitTester {
    /**
     * Returns true only when the element opts into alpha pass-through and every sampled pixel near
     * the point is transparent. A null element, a null or recycled bitmap, or the flag being off
     * all give false.
     */
    public static boolean hitTestAlphaPixel(BaseElement element, Bitmap canvasBitmap, float canvasX, float canvasY) {
        // 位图可能已经被回收
        if (element != null && canvasBitmap != null && !canvasBitmap.isRecycled() && element.isClickAlphaPixelPassThrough()) {
            return hasOpaquePixelNear(element, canvasBitmap, canvasX, canvasY);
        }
        return false;
    }

    /**
     * 检查点击点周围的像素, 周围全部透明时返回 true, 有不透明像素时返回 false
     */
    private static boolean hasOpaquePixelNear(BaseElement element, Bitmap canvasBitmap, float canvasX, float canvasY) {
        if (element == null || canvasBitmap == null || canvasBitmap.isRecycled()) {
            return false;
        }
        // Starts as the identity matrix. Each preConcat multiplies on the right, so the outermost
        // group's inverse is applied to the point first and the element's own inverse last.
        final Matrix matrixToView = new Matrix();
        final Matrix inverse = new Matrix();

        // 元素自身变换的逆变换
        element.getSelfTransformMatrix(true, false).invert(inverse);
        matrixToView.preConcat(inverse);

        // 父级的变换
        ElementContainer parent = element.getParent();
        // Walks up only while the parent is a group; the first non-group container ends the chain
        // and adds no transform.
        while (parent instanceof BaseGroupElement) {
            BaseGroupElement g = (BaseGroupElement) parent;
            final Matrix groupInverse = new Matrix();
            g.getSelfTransformMatrix(true, false).invert(groupInverse);
            matrixToView.preConcat(groupInverse);

            parent = g.getParent();
        }

        // 将点击点映射到元素未变换的坐标系中
        float[] transformed = new float[] { canvasX, canvasY };
        matrixToView.mapPoints(transformed);

        // 减去元素在画布上的位置, 得到相对于元素左上角的点
        RectF videoRect = element.getElementRectInCanvas(true, new RectF());
        // The point is now relative to the element's top-left corner in its untransformed frame.
        float touchX = transformed[0] - videoRect.left;
        float touchY = transformed[1] - videoRect.top;

        // 检测点击点周围 5dp 范围内是否有不透明像素
        float delta = DensityUtils.dp2px(IxsatixApplication.getApplication(), 5.0F);
        // 检测范围的边界
        float left = touchX - delta;
        float top = touchY - delta;
        float right = touchX + delta;
        float bottom = touchY + delta;

        // 元素显示尺寸与位图尺寸的缩放比
        float displayScale = Math.min(videoRect.width() / canvasBitmap.getWidth(), videoRect.height() / canvasBitmap.getHeight());
        // Both bounds are inclusive after truncation. With delta 15px at (100,40), this visits x
        // 85..115 and y 25..55, which is 961 samples.
        for (int x = (int) left; x <= (int) right; x++) {
            for (int y = (int) top; y <= (int) bottom; y++) {
                final int xInBitmap = (int) (x / displayScale);
                final int yInBitmap = (int) (y / displayScale);

                // 映射到位图坐标后取像素
                if (xInBitmap >= 0 && xInBitmap < canvasBitmap.getWidth()
                        && yInBitmap >= 0 && yInBitmap < canvasBitmap.getHeight()
                        && canvasBitmap.getPixel(xInBitmap, yInBitmap) != Color.TRANSPARENT
                ) {
                    // Offsets that map outside the bitmap are skipped, so only in-bounds pixels
                    // whose value is not Color.TRANSPARENT (0) count as opaque. The first such
                    // pixel ends the scan.
                    return false;
                }
            }
        }
        return true;
    }
}
