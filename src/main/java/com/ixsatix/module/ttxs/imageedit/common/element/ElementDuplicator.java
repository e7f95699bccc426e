/*
 * Copies the editor's selected element into the same layout, shifted down and right by 25dp
 * converted to canvas units. When the selection belongs to a group, the outermost group is copied
 * instead of the element alone. A missing editor, selection, layout or layout index makes the call
 * a no-op.
 */
package com.ixsatix.module.ttxs.imageedit.common.element;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.PainterEditor;

/**
 * 元素复制类
 */
public class ElementDuplicator {

    /**
     * 复制当前编辑元素
     */
    public static void duplicateCurrentElement(PainterEditor painterEditor) {
        if (painterEditor == null) {
            return;
        }

        BaseElement editElement = painterEditor.getSelectedElement();
        if (editElement == null) {
            return;
        }

        //定位对应用到的 Layout
        final PainterInfo.Layout layout = editElement.findLayout();
        if (layout == null) {
            return;
        }

        // -1 means the layout is not part of the editor's painter info.
        int index = painterEditor.getPainterInfo().findLayoutIndex(layout);
        if (index == -1) {
            return;
        }

        duplicateAt(painterEditor, editElement, index);
    }

    private static void duplicateAt(PainterEditor painterEditor, BaseElement editElement, int index) {
        // Group membership decides whether the single element or its whole outermost group is
        // copied.
        BaseGroupElement topGroupElement = editElement.getTopGroupElement();
        if (topGroupElement != null) {
            duplicateGroup(painterEditor, editElement, index);
        } else {
            duplicateSingle(painterEditor, editElement, index);
        }
    }
    private static void duplicateSingle(PainterEditor painterEditor, BaseElement editElement, int index) {
        // The pixel offset is divided by getScale2(), e.g. 25dp at density 3 is 75px, and 75 / 1.5
        // gives 50.
        float offsetMarginPixel = DensityUtils.dip2px(IxsatixApplication.getContext(), 25.0F);
        float offsetMargin = offsetMarginPixel / painterEditor.getScale2();

        final BaseElement copy = editElement.clone();
        // resetIdentify runs on the clone before it is moved and inserted at the layout index.
        copy.resetIdentify();
        copy.setLeftTop(copy.getLeft() + offsetMargin, copy.getTop() + offsetMargin);
        painterEditor.copyElementAt(index, copy);
    }
    private static void duplicateGroup(PainterEditor painterEditor, BaseElement editElement, int index) {
        BaseGroupElement topGroupElement = editElement.getTopGroupElement();
        // Checked again so the method also holds when called without duplicateAt.
        if (topGroupElement == null) {
            return;
        }
        float offsetMarginPixel = DensityUtils.dip2px(IxsatixApplication.getContext(), 25.0F);
        float offsetMargin = offsetMarginPixel / painterEditor.getScale2();

        BaseGroupElement groupCopy = topGroupElement.clone();
        // A null group clone inserts nothing.
        if (groupCopy != null) {
            groupCopy.resetIdentify();
            groupCopy.setLeftTop(groupCopy.getLeft() + offsetMargin, groupCopy.getTop() + offsetMargin);
            painterEditor.copyElementAt(index, groupCopy);
        }
    }
}
