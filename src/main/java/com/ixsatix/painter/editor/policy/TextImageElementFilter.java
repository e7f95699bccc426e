/*
 * Stricter edit policy: drops are accepted only onto groups, text or image boxes, and only when
 * the dropped element's larger displayed side reaches 24 dp in pixels. It reports itself as
 * locked, refuses selection and allows editing only for the same three types.
 */
package com.ixsatix.painter.editor.policy;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.edit.EditPolicy;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;

/**
 * 元素过滤器
 */
public class TextImageElementFilter implements EditPolicy {
    private boolean isSupportedType(BaseElement drop) {
        // 只给图片，文字，组合元素添加
        return drop instanceof GroupElementModel
                || drop instanceof TextElementModel
                || drop instanceof ImageBoxElementModel;
    }

    @Override
    public boolean isLocked() {
        return true;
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
        if (!isSupportedType(over)) {
            return false;
        }

        // Uses the larger displayed side. For example, if 24 dp converts to 48 px, a 30 x 10
        // element is rejected while a 60 x 10 one passes.
        float maxSide = Math.max(drop.getDisplayWidth(), drop.getDisplayHeight());
        return maxSide >= DensityUtils.dpToPx(IxsatixApplication.getContext(), 24.0F);
    }

    /**
     * Returns one dp converted to pixels for the application context.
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

    @Override
    public boolean canSelect(BaseElement dragElement) {
        return false;
    }

    @Override
    public boolean canEdit(BaseElement dragElement) {
        return isSupportedType(dragElement);
    }
}
