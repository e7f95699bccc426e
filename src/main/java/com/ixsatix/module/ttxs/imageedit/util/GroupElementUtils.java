/*
 * Answers whether an element sits in a GroupElementModel and whether that group may be split
 * apart, and marks the groups of premium resources as unsplittable. Every check looks at the
 * element's top-level group from getTopGroupElement, not its direct parent, so a nested element
 * follows the outermost group's rules. disableSplitForPremium writes the split flag that
 * isSplittable and canUnmerge later read.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.editor.model.GroupElementModel;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 组合元素相关的辅助类
 */
public class GroupElementUtils {

    /**
     * 如果是会员素材，则处理为不可拆分
     *
     * @param image
     * @param element
     */
    public static void disableSplitForPremium(@Nonnull ImageMarkResourceBean image, @Nonnull BaseElement element) {
        // Other element types are left untouched, so a premium resource that is not a group stays
        // as it was.
        if (element instanceof GroupElementModel) {
            GroupElementModel groupElementModel = (GroupElementModel) element;
            // Either flag is enough. This method only ever clears the split flag and never turns
            // it back on for free resources.
            if (image.isVip() || image.isPrice()) {
                groupElementModel.setSplitenable(false);
            }
        }
    }

    /**
     * 是否在组合元素内
     *
     * @param element
     * @return
     */
    public static boolean isInGroupElement(@Nullable BaseElement element) {
        if (element == null) {
            return false;
        } else {
            // A top group of any other BaseGroupElement subtype, or no top group at all, gives
            // false.
            return element.getTopGroupElement() instanceof GroupElementModel;
        }
    }

    /**
     * 不能解除组合时给出提示并返回 true
     *
     * @param element
     * @return
     */
    public static boolean canUnmerge(@Nullable BaseElement element) {
        // A null element, or one outside any GroupElementModel, also counts as unsplittable, so it
        // too shows the premium toast and yields true.
        boolean canUnmerged = isSplittable(element);
        if (!canUnmerged) {
            ToastUtils.show(R.string.no_unmerging_for_premium_content);
        }
        return !canUnmerged;
    }

    /**
     * 是否可以拆分，只针对组合元素
     *
     * @param element
     * @return
     */
    public static boolean isSplittable(@Nullable BaseElement element) {
        if (element == null) {
            return false;
        }
        BaseGroupElement groupElement = element.getTopGroupElement();
        if (groupElement instanceof GroupElementModel) {
            GroupElementModel groupElementModel = (GroupElementModel) groupElement;
            // A flex group is never splittable, whatever its split flag says.
            if (groupElementModel.isFlexType()) {
                return false;
            } else {
                return groupElementModel.isSplitenable();
            }
        }
        // 默认不可拆
        return false;
    }

}
