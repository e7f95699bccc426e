/*
 * Models a group of child elements that sizes and positions itself in one of two modes chosen by
 * its type. A flex group ("flex", case-insensitive) mirrors itself and its children as a Yoga node
 * tree and lets Yoga compute the layout. It then writes sizes and positions back in the same child
 * order. Nested flex groups join the same tree, while nested plain groups are laid out first and
 * treated as single leaves. A plain group lays out nested groups, then fits itself to its
 * children's bounding box plus padding and shifts the children so that box starts at its origin.
 */
package com.ixsatix.painter.editor.model;

import android.graphics.RectF;
import android.view.ViewGroup;

import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaNode;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.GroupRenderer;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.util.YogaLayoutUtil;
import com.ixsatix.painter.editor.view.group.GroupView;

import java.util.List;

/**
 * 组合元素
 */
public class GroupElementModel extends BaseGroupElement {

    /**
     * 普通组合元素
     */
    public static final String TYPE_GROUP = "group";
    /**
     * flex组合元素
     */
    public static final String TYPE_FLEX = "flex";

    /**
     * 子元素排列方向
     */
    private String flexDirection;
    /**
     * 子元素是否换行排列
     */
    private String flexWrap;
    /**
     * 子元素在组合主轴方向上的对齐方式
     */
    private String justifyContent;
    /**
     * 子元素在组合辅轴方向上的对齐方式
     */
    private String alignItems;
    /**
     * 多行之间的对齐方式
     */
    private String alignContent;

    public GroupElementModel() {
        setType(TYPE_GROUP);
    }

    /**
     * Falls back to the plain group type when the base type is null, so isFlexType sees "group"
     * rather than null.
     */
    @Override
    public String getType() {
        return super.getType() == null ? TYPE_GROUP : super.getType();
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup container) {
        GroupView groupView = new GroupView(container.getContext());
        groupView.setElement(this);
        groupView.setLayoutParams(createElementViewLayoutParams());
        return groupView;
    }

    @Override
    public ElementRenderer createRenderer() {
        return new GroupRenderer<>();
    }

    /**
     * Returns the first nine-patch child with an identity transform that covers more than 95% of
     * the group on both axes, else null. For example, a 195 x 98 child in a 200 x 100 group gives
     * ratios 0.975 and 0.98 and is returned. InnerBorderElementModel subclasses
     * NinePatchElementModel, so it qualifies too.
     */
    public NinePatchElementModel findNinePatchBgElement() {
        List<BaseElement> elements = getElements();
        for (BaseElement element : elements) {
            if (element instanceof NinePatchElementModel) {
                if (element.getTransform().isIdentify()) {
                    float sw = element.getWidth() / getWidth();
                    float sh = element.getHeight() / getHeight();
                    if (sw > 0.95F && sh > 0.95F) {
                        return (NinePatchElementModel) element;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public GroupElementModel clone() {
        return (GroupElementModel) super.clone();
    }

    @Override
    protected float[] fixSize(float width, float height) {
        return ElementSizeUtil.fitSize(width, height, getGlobalScale());
    }

    public String getFlexDirection() {
        return flexDirection;
    }

    public String getFlexWrap() {
        return flexWrap;
    }

    public String getJustifyContent() {
        return justifyContent;
    }

    public String getAlignItems() {
        return alignItems;
    }

    public String getAlignContent() {
        return alignContent;
    }

    /**
     * Child nodes are added at the same index as in the element list, which applyYogaLayout
     * depends on when it reads results back with getChildAt(i).
     */
    private YogaNode buildYogaTree(GroupElementModel yogaGroupModel) {
        YogaNode parentNode = YogaLayoutUtil.createGroupYogaNode(yogaGroupModel);
        List<BaseElement> childElements = yogaGroupModel.getElements();
        for (int i = 0; i < childElements.size(); i++) {
            BaseElement childElement = childElements.get(i);
            YogaNode childNode;
            if (!(childElement instanceof GroupElementModel)) {
                // 普通元素
                childNode = YogaLayoutUtil.createYogaNode(childElement);
            } else {
                // 组合元素
                GroupElementModel groupModel = (GroupElementModel) childElement;
                if (groupModel.isFlexType()) {
                    childNode = buildYogaTree(groupModel);
                } else {
                    // A plain group is laid out before its node is created, so its box is already
                    // final when YogaLayoutUtil turns it into a leaf node.
                    groupModel.layout();
                    childNode = YogaLayoutUtil.createYogaNode(childElement);
                }
            }
            parentNode.addChildAt(childNode, i);
        }
        return parentNode;
    }

    private void layoutFlex() {
        YogaNode rootNode = buildYogaTree(this);
        float width;
        float height;
        // An adaptive axis is passed as UNDEFINED so Yoga sizes it from content; a fixed axis
        // keeps the current width or height as the constraint.
        if (isHorizontalAdaptive()) {
            width = YogaConstants.UNDEFINED;
        } else {
            width = getWidth();
        }
        if (isVerticalAdaptive()) {
            height = YogaConstants.UNDEFINED;
        } else {
            height = getHeight();
        }
        rootNode.calculateLayout(width, height);
        setWidth(rootNode.getLayoutWidth());
        setHeight(rootNode.getLayoutHeight());
        applyYogaLayout(rootNode);
    }

    /**
     * Must walk the same element list that buildYogaTree used, with no insertions or removals in
     * between, or children would receive another node's values.
     */
    private void applyYogaLayout(YogaNode parentNode) {
        List<BaseElement> childElements = getElements();
        for (int i = 0; i < childElements.size(); i++) {
            BaseElement childElement = childElements.get(i);
            YogaNode childNode = parentNode.getChildAt(i);

            float oldWidth = childElement.getWidth();
            float oldHeight = childElement.getHeight();

            childElement.applyYogaNodeValue(childNode);
            // A flex child group is filled from its own subtree, while a plain one scales its
            // children by new over old size. For example, a group resized from 100 x 50 to 150 x
            // 50 passes 1.5 and 1.0 to onParentScale.
            if (childElement instanceof GroupElementModel) {
                GroupElementModel groupModel = (GroupElementModel) childElement;
                if (groupModel.isFlexType()) {
                    // flex组合
                    groupModel.applyYogaLayout(childNode);
                } else {
                    // 普通组合
                    float scalex = childElement.getWidth() / oldWidth;
                    float scaley = childElement.getHeight() / oldHeight;
                    groupModel.onParentScale(scalex, scaley);
                }
            }
        }
    }

    public boolean isFlexType() {
        return TYPE_FLEX.equalsIgnoreCase(getType());
    }

    @Override
    public void layout() {
        if (isFlexType()) {
            layoutFlex();
        } else {
            layoutBox();
        }
    }

    /**
     * Nested groups are laid out first, even when this group's own layout is disabled, so their
     * boxes are current when the bounding box is taken.
     */
    private void layoutBox() {
        List<BaseElement> elements = getElements();
        for (BaseElement element : elements) {
            if (element instanceof BaseGroupElement) {
                ((BaseGroupElement) element).layout();
            }
        }
        if (isDisableLayout()) {
            return;
        }
        RectF elementsRect = getElementsBoxRectF();
        if (elementsRect == null) {
            return;
        }
        // Padding is read as top, right, bottom, left and stays all zero unless exactly four
        // values are set.
        float[] padding = new float[]{0, 0, 0, 0};
        List<Float> mPadding = getPadding();
        if (mPadding != null && mPadding.size() == 4) {
            padding[0] = mPadding.get(0);
            padding[1] = mPadding.get(1);
            padding[2] = mPadding.get(2);
            padding[3] = mPadding.get(3);
        }
        // Example: children spanning 10,20 to 110,70 with 5 of padding on each side give left 5,
        // top 15, width 110 and height 60. The group moves by (5, 15) and every child by (-5,
        // -15), keeping each child's absolute position.
        float left = elementsRect.left - padding[3];
        float top = elementsRect.top - padding[0];
        float right = elementsRect.right + padding[1];
        float bottom = elementsRect.bottom + padding[2];

        //移动现有的元素，让其包围盒左上角交于（0,0）点
        float elementLastMoveX = left - 0;
        float elementLastMoveY = top - 0;
        setLeft(getLeft() + elementLastMoveX);
        setTop(getTop() + elementLastMoveY);
        setWidth(right - left);
        setHeight(bottom - top);
        for (BaseElement baseElement : getElements()) {
            baseElement.setLeft(baseElement.getLeft() - elementLastMoveX);
            baseElement.setTop(baseElement.getTop() - elementLastMoveY);
        }
    }
}
