/*
 * Turns element models into Yoga flexbox nodes. Leaf elements get the element's measure function;
 * groups get container settings parsed from CSS-like strings, each with a fixed fallback. Both
 * kinds then get the same padding and flex item settings. The parsers ignore case and return null
 * for unknown or null strings, which callers replace with defaults. No child nodes are attached
 * here.
 */
package com.ixsatix.painter.editor.util;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.facebook.yoga.YogaWrap;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementFlex;
import com.ixsatix.painter.editor.model.GroupElementModel;

import java.util.List;

public class YogaLayoutUtil {

    /**
     * The measure function lets Yoga ask the element for its size; group nodes get none, since
     * Yoga does not allow children on a node with a measure function.
     */
    public static YogaNode createYogaNode(BaseElement element) {
        YogaNode yogaNode = YogaNodeFactory.create();
        yogaNode.setMeasureFunction(element.createMeasureFunction());
        applyElementLayout(element, yogaNode);
        return yogaNode;
    }

    /**
     * Each unparsed setting falls back to row, flex-start (justify, items, content) or no wrap,
     * set explicitly instead of relying on Yoga's own defaults, such as column direction.
     */
    public static YogaNode createGroupYogaNode(GroupElementModel groupElementModel) {
        YogaNode yogaNode = YogaNodeFactory.create();
        YogaFlexDirection flexDirection = parseYogaFlexDirection(groupElementModel.getFlexDirection());
        if (flexDirection != null) {
            yogaNode.setFlexDirection(flexDirection);
        } else {
            yogaNode.setFlexDirection(YogaFlexDirection.ROW);
        }

        YogaJustify justify = parseYogaJustify(groupElementModel.getJustifyContent());
        if (justify != null) {
            yogaNode.setJustifyContent(justify);
        } else {
            yogaNode.setJustifyContent(YogaJustify.FLEX_START);
        }
        YogaAlign align = parseYogaAlign(groupElementModel.getAlignItems());
        if (align != null) {
            yogaNode.setAlignItems(align);
        } else {
            yogaNode.setAlignItems(YogaAlign.FLEX_START);
        }
        // alignContent shares parseYogaAlign, so it also accepts stretch, baseline and the space-
        // values.
        YogaAlign alignContent = parseYogaAlign(groupElementModel.getAlignContent());
        if (alignContent != null) {
            yogaNode.setAlignContent(alignContent);
        } else {
            yogaNode.setAlignContent(YogaAlign.FLEX_START);
        }
        YogaWrap wrap = parseYogaWrap(groupElementModel.getFlexWrap());
        if (wrap != null) {
            yogaNode.setWrap(wrap);
        } else {
            yogaNode.setWrap(YogaWrap.NO_WRAP);
        }
        applyElementLayout(groupElementModel, yogaNode);
        return yogaNode;
    }

    /**
     * equalsIgnoreCase returns false for null, so a null value falls through to null.
     */
    private static YogaWrap parseYogaWrap(String value) {
        if ("nowrap".equalsIgnoreCase(value)) {
            return YogaWrap.NO_WRAP;
        } else if ("wrap".equalsIgnoreCase(value)) {
            return YogaWrap.WRAP;
        } else if ("wrap-reverse".equalsIgnoreCase(value)) {
            return YogaWrap.WRAP_REVERSE;
        } else {
            return null;
        }
    }

    /**
     * Padding is applied only from a list of exactly four values, read top, right, bottom, left;
     * any other length leaves padding unset.
     */
    private static void applyElementLayout(BaseElement element, YogaNode yogaNode) {
        List<Float> padding = element.getPadding();
        if (padding != null && padding.size() == 4) {
            yogaNode.setPadding(YogaEdge.TOP, padding.get(0));
            yogaNode.setPadding(YogaEdge.RIGHT, padding.get(1));
            yogaNode.setPadding(YogaEdge.BOTTOM, padding.get(2));
            yogaNode.setPadding(YogaEdge.LEFT, padding.get(3));
        }
        ElementFlex flex = element.getFlex();
        // Without a flex object, only padding is applied and every flex item setting stays at
        // Yoga's default.
        if (flex == null) {
            return;
        }
        YogaAlign align = parseYogaAlign(flex.getAlignSelf());
        if (align == null) {
            // An unrecognized alignSelf becomes AUTO, so the item follows its parent's alignItems.
            yogaNode.setAlignSelf(YogaAlign.AUTO);
        } else {
            yogaNode.setAlignSelf(align);
        }
        yogaNode.setFlexGrow(flex.getFlexGrow());
        yogaNode.setFlexShrink(flex.getFlexShrink());
        float flexBasis = flex.getFlexBasis();
        // A negative basis leaves Yoga's flex basis unset.
        if (flexBasis >= 0) {
            yogaNode.setFlexBasis(flexBasis);
        }
        List<Float> margin = flex.getMargin();
        // Margins follow the padding order and are likewise set only from exactly four values.
        if (margin.size() == 4) {
            yogaNode.setMargin(YogaEdge.TOP, margin.get(0));
            yogaNode.setMargin(YogaEdge.RIGHT, margin.get(1));
            yogaNode.setMargin(YogaEdge.BOTTOM, margin.get(2));
            yogaNode.setMargin(YogaEdge.LEFT, margin.get(3));
        }
    }

    /**
     * Recognizes seven keywords but not "auto", so callers choose the fallback: AUTO for
     * alignSelf, FLEX_START for the group settings.
     */
    private static YogaAlign parseYogaAlign(String value) {
        if ("flex-start".equalsIgnoreCase(value)) {
            return YogaAlign.FLEX_START;
        } else if ("flex-end".equalsIgnoreCase(value)) {
            return YogaAlign.FLEX_END;
        } else if ("center".equalsIgnoreCase(value)) {
            return YogaAlign.CENTER;
        } else if ("stretch".equalsIgnoreCase(value)) {
            return YogaAlign.STRETCH;
        } else if ("baseline".equalsIgnoreCase(value)) {
            return YogaAlign.BASELINE;
        } else if ("space-between".equalsIgnoreCase(value)) {
            return YogaAlign.SPACE_BETWEEN;
        } else if ("space-around".equalsIgnoreCase(value)) {
            return YogaAlign.SPACE_AROUND;
        } else {
            return null;
        }
    }

    /**
     * The four direction keywords follow CSS flex-direction; anything else returns null, and the
     * group falls back to ROW.
     */
    private static YogaFlexDirection parseYogaFlexDirection(String value) {
        if ("row".equalsIgnoreCase(value)) {
            return YogaFlexDirection.ROW;
        } else if ("column".equalsIgnoreCase(value)) {
            return YogaFlexDirection.COLUMN;
        } else if ("row-reverse".equalsIgnoreCase(value)) {
            return YogaFlexDirection.ROW_REVERSE;
        } else if ("column-reverse".equalsIgnoreCase(value)) {
            return YogaFlexDirection.COLUMN_REVERSE;
        } else {
            return null;
        }
    }

    /**
     * Unlike parseYogaAlign, this accepts space-evenly but not stretch or baseline.
     */
    private static YogaJustify parseYogaJustify(String value) {
        if ("flex-start".equalsIgnoreCase(value)) {
            return YogaJustify.FLEX_START;
        } else if ("flex-end".equalsIgnoreCase(value)) {
            return YogaJustify.FLEX_END;
        } else if ("center".equalsIgnoreCase(value)) {
            return YogaJustify.CENTER;
        } else if ("space-between".equalsIgnoreCase(value)) {
            return YogaJustify.SPACE_BETWEEN;
        } else if ("space-around".equalsIgnoreCase(value)) {
            return YogaJustify.SPACE_AROUND;
        } else if ("space-evenly".equalsIgnoreCase(value)) {
            return YogaJustify.SPACE_EVENLY;
        } else {
            return null;
        }
    }

}
