/*
 * Picks an insertion index in a layer list from the new layer's layout type. Background goes at
 * the bottom, then mosaic, line-frame mask and border above it, and every other type goes on top.
 */
package com.ixsatix.painter.core.geometry;

import com.ixsatix.painter.core.model.BaseElement;

import java.util.List;

/**
 * 根据图层类型计算图层的插入位置
 */
public class LayerOrderHelper {
    public static String LAYOUT_BACKGROUND = "background";
    public static String LAYOUT_MOSAIC = "mosaic"; // 马赛克
    public static String LAYOUT_LINE_FRAME_MASK = "lineFrameMask"; // 遮罩
    public static String LAYOUT_BORDER = "border";

    /**
     * 根据目标图层类型确定应该添加到的位置。
     * @param layers 已有的图层列表
     * @param targetElement 待插入的图层
     */
    public static int computeLayerOrder(List<BaseElement> layers, BaseElement targetElement) {
        // An empty list puts any layer at 0 before any type check.
        if (layers.size() == 0) {
            return 0;
        }
        final int topLayerIndex = layers.size();

        // 背景图层放在最底部
        if (isBackgroundLayer(targetElement)) {
            return 0;
        }

        // 马赛克图层放在背景之上
        if (isMosaicLayer(targetElement)) {
            // Mosaic always goes to index 1, even when no background layer exists.
            return 1;
        }

        // 已有马赛克图层时位置后移
        int order = hasBackgroundLayer(layers) ? 1 : 0;
        order++;

        // 遮罩类型特殊处理
        if (isLineFrameMaskLayer(targetElement)) {
            return order;
        } else {
            if (hasLineFrameMaskLayer(layers)) {
                // Example: in [background, mosaic, mask, photo], a new border gets 3, just above
                // the mask.
                order++; // 已有遮罩图层时位置后移
            }
        }

        // 边框图层
        if (isBorderLayer(targetElement)) {
            return order;
        }
        // Any other type goes to the end, at index size().
        return topLayerIndex;
    }

    private static boolean isBackgroundLayer(BaseElement element) {
        // Calling equals on the constant treats a null layout type as no match.
        final String layerId = element.getLayoutType();
        return LAYOUT_BACKGROUND.equals(layerId);
    }

    private static boolean hasBackgroundLayer(List<BaseElement> layerCollection) {
        for (BaseElement layer : layerCollection) {
            if (isMosaicLayer(layer)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMosaicLayer(BaseElement element) {
        final String layerId = element.getLayoutType();
        return LAYOUT_MOSAIC.equals(layerId);
    }

    private static boolean hasLineFrameMaskLayer(List<BaseElement> layerCollection) {
        for (BaseElement layer : layerCollection) {
            if (isLineFrameMaskLayer(layer)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isLineFrameMaskLayer(BaseElement element) {
        final String layerId = element.getLayoutType();
        return LAYOUT_LINE_FRAME_MASK.equals(layerId);
    }

    private static boolean isBorderLayer(BaseElement element) {
        final String layerId = element.getLayoutType();
        return LAYOUT_BORDER.equals(layerId);
    }

}
