/*
 * Edit policy that accepts a drop only onto text, image box, group, watermark or SVG elements, and
 * rejects dropped arrows, mosaics, scrawls, line frames, line-frame backgrounds and inner borders.
 * It reports itself as unlocked, editing and enabled, refuses selection for every element and
 * allows editing of every element.
 */
package com.ixsatix.painter.editor.policy;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.edit.EditPolicy;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

/**
 * 元素过滤器
 */
public class DefaultElementFilter implements EditPolicy {

    /**
     * Tests the target element: canDropOn passes the element being dropped onto, not the dropped
     * one.
     */
    private boolean isSupportedType(BaseElement drop) {
        // 只给图片，文字，组合，水印，SVG元素添加
        return drop instanceof TextElementModel
                || drop instanceof ImageBoxElementModel
                || drop instanceof GroupElementModel
                || drop instanceof WatermarkElementModel2
                || drop instanceof SvgElementModel;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    /**
     * 是否允许添加这个元素
     *
     * @param drop 添加的元素
     * @param over 覆盖的元素
     * @return 是否允许添加元素
     */
    @Override
    public boolean canDropOn(BaseElement drop, BaseElement over) {
        // The target check comes first, so an unsupported target rejects every drop regardless of
        // type; past it, only the six listed dropped types are refused. For example, a text
        // element dropped on a group is accepted, while an arrow dropped on a group is not.
        if (!isSupportedType(over)) {
            return false;
        }
        // 箭头、马赛克、画笔、边框和内边框元素不允许添加
        if (drop instanceof ArrowElementModel) {
            return false;
        }
        if (drop instanceof MosaicElementModel) {
            return false;
        }
        if (drop instanceof ScrawlElementModel) {
            return false;
        }
        if (drop instanceof LineFrameElementModel) {
            return false;
        }
        if (drop instanceof LineFrameBackgroundElementModel) {
            return false;
        }
        if (drop instanceof InnerBorderElementModel) {
            return false;
        }
        return true;
    }

    /**
     * Returns one density-independent pixel converted to pixels for the application context.
     */
    @Override
    public int getSelectedCount() {
        return DensityUtils.dpToPx(IxsatixApplication.getContext(), 1.0F);
    }

    @Override
    public boolean isEditing() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Selection is refused for every element, while canEdit below allows editing for every
     * element.
     */
    @Override
    public boolean canSelect(BaseElement dragElement) {
        return false;
    }

    @Override
    public boolean canEdit(BaseElement dragElement) {
        return true;
    }
}
