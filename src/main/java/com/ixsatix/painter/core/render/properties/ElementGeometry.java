package com.ixsatix.painter.core.render.properties;

import android.graphics.RectF;

/**
 * 元素的尺寸信息
 */
public interface ElementGeometry {
    /**
     * 宽度
     */
    float getWidth();

    /**
     * 高度
     */
    float getHeight();

    /**
     * 获取元素的显示宽度
     */
    float getDisplayWidth();

    /**
     * 获取元素的显示高度
     */
    float getDisplayHeight();

    /**
     * 获取根据模式计算过的宽度
     */
    float getWidthByMode(boolean isCroppingMode);

    /**
     * 获取根据模式计算过的高度
     */
    float getHeightByMode(boolean isCroppingMode);

    /**
     * 内容边距
     */
    public RectF getContentInset(boolean isCroppingMode);

    /**
     * 全局缩放比例
     */
    public float getGlobalScale();
}
