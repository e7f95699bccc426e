/*
 * Resizes an element for a new content area and then moves it so that its placement relative to
 * the old container carries over. layoutElementInRect must scale first, because
 * positionElementInRect reads the element's width and height after scaling. Fullscreen watermarks
 * bypass both steps: they fill the content and are pinned to the top-left corner.
 */
package com.ixsatix.painter.editor.util;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

public class ElementLayoutUtil {

    /**
     * The arguments are positional: layoutElementInRect passes its rect, container and content
     * sizes as itemWidth/Height, rectWidth/Height and containerWidth/Height here.
     */
    private static void fitElementToRect(BaseElement item, float itemWidth, float itemHeight, float rectWidth, float rectHeight,
                                         float containerWidth, float containerHeight) {
        // Match-parent elements take the container size outright, with no scale.
        if (item.isMatchParent()) {
            item.setWidth(containerWidth);
            item.setHeight(containerHeight);
            return;
        }
        // The scale percent is read before the resize and written back after it, so stretching the
        // watermark to the container does not change its percent.
        if (item instanceof WatermarkElementModel2 && ((WatermarkElementModel2) item).isFullscreenWaterType()) {
            WatermarkElementModel2 watermark = (WatermarkElementModel2) item;
            float percent = WatermarkScaleUtil.getScalePercent(watermark);
            watermark.setWidth(containerWidth);
            watermark.setHeight(containerHeight);
            WatermarkScaleUtil.setScalePercent(watermark, percent);
            return;
        }
        // itemScale fits the item into the rect, and scaleX/scaleY compare the container with that
        // fitted size, e.g. item 100x50, rect 200x200 gives itemScale 2 (fitted 200x100),
        // container 400x300 gives scaleX 2, scaleY 3, uniform scale 2.
        float itemScale = Math.min(rectWidth / itemWidth, rectHeight / itemHeight);
        float scaleX = containerWidth / (itemWidth * itemScale);
        float scaleY = containerHeight / (itemHeight * itemScale);
        float scale = Math.min(scaleX, scaleY);
        // 内层边框元素按宽高分别缩放，其它元素等比缩放
        if (item instanceof InnerBorderElementModel) {
            item.onParentScale(scaleX, scaleY);

        } else {
            item.onParentScale(scale, scale);
        }
    }

    /**
     * Fits the element to the content size, then places it using its old offset cX, cY inside a
     * container of containerWidth x containerHeight.
     */
    public static void layoutElementInRect(BaseElement element, float cX, float cY, float rectWidth, float rectHeight,
                                           float containerWidth, float containerHeight, float contentWidth, float contentHeight) {
        fitElementToRect(element, rectWidth, rectHeight, containerWidth, containerHeight, contentWidth, contentHeight);
        positionElementInRect(element, cX, cY, rectWidth, rectHeight, containerWidth, containerHeight, contentWidth, contentHeight);
    }

    public static void positionElementInRect(BaseElement element, float cX, float cY, float rectWidth, float rectHeight,
                                             float containerWidth, float containerHeight, float contentWidth, float contentHeight) {
        float elementWidth = element.getWidth();
        float elementHeight = element.getHeight();
        float l = 0;
        float t = 0;
        // A 1-unit tolerance on both axes lets an offset that is almost centered still count as
        // centered.
        if (Math.abs((containerHeight - rectHeight) / 2 - cY) < 1 && Math.abs((containerWidth - rectWidth) / 2 - cX) < 1) {
            // 如果元素处于容器的垂直和水平方向的中间，则水平垂直居中
            l = (contentWidth - elementWidth) / 2;
            t = (contentHeight - elementHeight) / 2;
        } else {
            float xR, yR;
            // xR is the share of the old free width used by the left offset; when the rect spans
            // the full width there is no free space, so xR is set to 0 instead of dividing by
            // zero.
            if (rectWidth != containerWidth) {
                xR = cX / (containerWidth - rectWidth);
            } else {
                xR = 0;
            }
            if (rectHeight != containerHeight) {
                yR = cY / (containerHeight - rectHeight);
            } else {
                yR = 0;
            }
            // A rect fully inside the container keeps the same share of the new free space, e.g.
            // container 400, rect 100, cX 150 gives xR 0.5; content 800, element 200 gives l =
            // 300.
            if (xR > 0 && xR <= 1) {
                l = xR * (contentWidth - elementWidth);
            } else {
                // Otherwise r is the share of the rect that overhangs: past the right edge when xR
                // > 1, or cX/rectWidth on the left (0 when flush). A positive r keeps that share
                // beyond the right edge, and a non-positive r keeps it beyond the left edge, e.g.
                // rect 100 at cX -20 gives r -0.2, and with element 200, l = -40.
                float r = xR > 1 ? (cX + rectWidth - containerWidth) / rectWidth : cX / rectWidth;
                if (r > 0) {
                    l = contentWidth - elementWidth * (1 - r);
                } else {
                    l = elementWidth * r;
                }
            }
            // The vertical position follows the same rules, with cY, heights, and b in place of r.
            if (yR > 0 && yR <= 1) {
                t = yR * (contentHeight - elementHeight);
            } else {
                float b = yR > 1 ? (cY + rectHeight - containerHeight) / rectHeight : cY / rectHeight;
                if (b > 0) {
                    t = contentHeight - elementHeight * (1 - b);

                } else {
                    t = elementHeight * b;
                }
            }
        }

        // 全屏水印固定在左上角
        if (element instanceof WatermarkElementModel2 && ((WatermarkElementModel2) element).isFullscreenWaterType()) {
            l = 0;
            t = 0;
        }

        // All branches, including centering, write both coordinates, so an earlier position never
        // survives.
        element.setLeft(l);
        element.setTop(t);
    }
}
