/*
 * Draws the watermark bitmap from WatermarkHolder as a single row or column of equal tiles across
 * an element, centered so that one tile sits in the middle. bind must run first to store the
 * element, the insets flag and the bitmap. draw returns early if the element or bitmap is missing,
 * the bitmap is recycled, or the area has no size. Drawing is clipped to the tile area and wrapped
 * in save and restore.
 */
package com.ixsatix.painter.core.render.pattern;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixsatix.painter.core.geometry.WatermarkHolder;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;

public class TiledPatternRenderer<T extends BaseElement> {
    private boolean includeInsets;
    private T element;

    private Bitmap bitmap;
    private RectF destRect = new RectF();

    public void draw(CanvasWrapper canvas) {
        if (element == null) {
            return;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Both rectangle queries pass the negation of includeInsets. This rectangle fixes the size
        // of the tiled area.
        RectF elementRect = element.getElementRectNoInsetsInParent(!includeInsets, new RectF());
        float width = elementRect.width();
        float height = elementRect.height();
        // 尺寸不为正时无法平铺，直接跳过
        if (width <= 0 || height <= 0) {
            return;
        }

        float destRectWidth;
        float destRectHeight;
        // The tile fills the shorter side, and its other side follows the fixed ratio 1.2096775.
        // For example, a 300x100 area gives tiles about 120.97 wide and 100 high.
        if (width >= height) {
            // 宽度 >= 高度时，素材高度与元素一致，宽度按素材宽高比缩放
            destRectHeight = height;
            destRectWidth = destRectHeight * 1.2096775F;
        } else {
            // 宽度 < 高度时，素材宽度与元素一致
            destRectWidth = width;
            destRectHeight = destRectWidth / 1.2096775F;
        }

        canvas.getDelegate().save();
        RectF elementRectInParent = element.getElementRectInParent(!includeInsets, new RectF());
        // Shifts the origin by the offset of the no-insets rectangle from the element's rectangle
        // in its parent, so tile coordinates start at the corner of the tiled area.
        float tx = elementRect.left - elementRectInParent.left;
        float ty = elementRect.top - elementRectInParent.top;
        canvas.getDelegate().translate(tx, ty);
        canvas.getDelegate().clipRect(0, 0, width, height);

        if (width >= height) {
            // 两侧留出相同的余量，让图案居中平铺
            float everySpaceLength = (width - destRectWidth) / 2f;
            // Rounding the side margin up to whole tiles and starting at minus the leftover lines
            // one tile up with the center. For width 300 and tile width 120.97, the margin is
            // 89.52 and the start is -31.45, so tiles land at -31.45, 89.52 and 210.48, with the
            // outer ones clipped.
            float usedSpaceLength = (int) Math.ceil(everySpaceLength / destRectWidth) * destRectWidth;
            float lastSpaceLength = usedSpaceLength - everySpaceLength;

            float runningWidth = -lastSpaceLength;
            // 横排的水印布局
            while (runningWidth < width + lastSpaceLength) {
                destRect.set(runningWidth, 0, runningWidth + destRectWidth, 0 + destRectHeight);
                canvas.getDelegate().drawBitmap(bitmap, null, destRect, null);
                runningWidth += destRectWidth;
            }
        } else {
            // Same centering along the height, using full-width tiles stacked from top to bottom.
            float everySpaceLength = (height - destRectHeight) / 2f;
            float usedSpaceLength = (int) Math.ceil(everySpaceLength / destRectHeight) * destRectHeight;
            float lastSpaceLength = usedSpaceLength - everySpaceLength;

            float runningHeight = -lastSpaceLength;
            while (runningHeight < height + lastSpaceLength) {
                destRect.set(0, runningHeight, 0 + destRectWidth, runningHeight + destRectHeight);
                runningHeight += destRectHeight;
                canvas.getDelegate().drawBitmap(bitmap, null, destRect, null);
            }
        }

        canvas.getDelegate().restore();
    }

    public void bind(boolean includeInsets, T element) {
        this.includeInsets = includeInsets;
        this.element = element;
        // The bitmap is read only here, so draw uses whatever WatermarkHolder returned at bind
        // time.
        this.bitmap = WatermarkHolder.getWatermarkBitmap();
    }
}
