/*
 * Models a group of text elements whose content check goes child by child. It collects every
 * nested TextElementModel of this group and of the previous one, compares them in pairs, and then
 * falls back to comparing toString output. It also supplies a TextStickGroupView and the common
 * box padding scaled by the global scale.
 */
package com.ixsatix.painter.editor.model;

import android.view.ViewGroup;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.view.text.TextStickGroupView;

import java.util.ArrayList;
import java.util.List;

public class TextStickGroupElementModel extends GroupElementModel {

    public static final String CATEGORY = "text";

    /**
     * If the counts differ or are zero, the pairwise check is skipped and toString decides.
     * Otherwise the first pair reporting a difference returns true, and if none does, toString
     * decides. Anything that is not this type counts as changed.
     */
    @Override
    public boolean areContentDifferent(ElementContent last) {
        if (last instanceof TextStickGroupElementModel) {
            TextStickGroupElementModel lastModel = (TextStickGroupElementModel) last;
            List<TextElementModel> textElementList = getAllTextElements(lastModel);
            List<TextElementModel> curTextElementList = getAllTextElements(this);
            if (textElementList.size() != curTextElementList.size() || textElementList.size() <= 0) {
                return !toString().equals(lastModel.toString());
            }
            for (int i = 0; i < textElementList.size(); i++) {
                if (textElementList.get(i).areContentDifferent(curTextElementList.get(i))) {
                    return true;
                }
            }
            return !toString().equals(lastModel.toString());
        }
        return true;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        TextStickGroupView bridge = new TextStickGroupView(parent.getContext());
        bridge.setElement(this);
        bridge.setLayoutParams(createElementViewLayoutParams());
        return bridge;
    }

    /**
     * Collects TextElementModel instances in the order getAllElements(true) returns them. The
     * pairwise comparison relies on both groups listing their text elements in matching order.
     */
    public List<TextElementModel> getAllTextElements(BaseGroupElement groupElementModel) {
        List<TextElementModel> textElementList = new ArrayList<>();
        List<BaseElement> allElements = groupElementModel.getAllElements(true);
        for (BaseElement element : allElements) {
            if (element instanceof TextElementModel) {
                textElementList.add((TextElementModel) element);
            }
        }
        return textElementList;
    }

    /**
     * Uses the same padding rule as the tag: the pixel size, divided by the global scale when
     * useRealSize is set.
     */
    @Override
    public int getElementBoxPadding(boolean useRealSize) {
        int boxPadding = (int) IxsatixApplication.getContext().getResources()
                .getDimensionPixelSize(R.dimen.core_element_box_common_padding);
        float scale = useRealSize ? 1f / getGlobalScale() : 1f;
        return Math.round(boxPadding * scale);
    }
}
