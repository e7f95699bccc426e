/*
 * Base for elements that hold an ordered list of child elements and act as one draggable,
 * resizable, rotatable unit. Searches, hit testing, image path collection, identity resets,
 * scaling and cloning walk the child list, either one level deep or depth first. addElement and
 * removeElement go through ElementListHelper. fixValues reattaches the children and runs the
 * subclass's layout only from the outermost group. split dissolves the group into its parent
 * container and carries each child's canvas position, rotation, flags and opacity over.
 */
package com.ixsatix.painter.core.model;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.sdk.core.ObjectUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.ElementListHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseGroupElement extends BaseElement implements ElementContainer {
    private List<BaseElement> elements;

    private boolean disableLayout;

    /**
     * Bit flags: value 1 marks vertical adaptation and value 2 marks horizontal adaptation. For
     * example, 3 enables both and 2 enables only horizontal.
     */
    private int autoAdaptive;

    private boolean splitenable = true;

    /**
     * The selection is not serialized and is cleared on clone, so a copy starts with nothing
     * selected.
     */
    private transient BaseElement currentSelectedSubElement;

    public BaseGroupElement() {
        setDragable(true);
        setResizable(true);
        setRotatable(true);
    }

    @Override
    public int addElement(BaseElement element, int index) {
        return ElementListHelper.addElementAt(this, element, index);
    }

    public void addElements(List<BaseElement> elements) {
        // This appends straight to the live list and bypasses ElementListHelper.addElementAt,
        // which addElement uses. Input that ObjectUtils.isEmpty reports as empty is skipped.
        if (!ObjectUtils.isEmpty(elements)) {
            getElements().addAll(elements);
        }
    }

    @Override
    public boolean areContentDifferent(ElementContent elementContent) {
        // A group is always reported as changed; its content is never compared.
        return true;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    @Override
    public boolean checkNeedGenerateImageUrl() {
        return false;
    }

    @Nullable
    @Override
    public BaseGroupElement clone() {
        BaseGroupElement element = (BaseGroupElement) super.clone();
        element.setCurrentSelectedSubElement(null);
        // Each child is cloned and given the new group as its parent, so the copy owns a separate
        // child list. A null list stays null.
        if (elements != null) {
            element.elements = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                BaseElement ele = elements.get(i);
                BaseElement cloneEle = ele.clone();
                cloneEle.setParent(element);
                element.elements.add(cloneEle);
            }
        }
        return element;
    }

    @Nullable
    public BaseElement findCurrentSelectedElement() {
        List<BaseElement> subElements = getElements();
        // The search is depth first in list order. A selected group is returned before any of its
        // selected descendants are examined.
        for (BaseElement element : subElements) {
            if (element.isSelected()) {
                return element;
            }

            if (element instanceof BaseGroupElement) {
                BaseElement sel = ((BaseGroupElement) element).findCurrentSelectedElement();
                if (sel != null) {
                    return sel;
                }
            }
        }
        return null;
    }

    @Nullable
    BaseElement findElement(@Nullable BaseElement element) {
        if (element == null) {
            return null;
        }

        List<BaseElement> subElements = getElements();
        for (BaseElement element1 : subElements) {
            // Matching uses isTheSame rather than reference equality, so a separate copy of an
            // element can locate the live one in this tree.
            if (element1.isTheSame(element)) {
                return element1;
            }

            if (element1 instanceof BaseGroupElement) {
                BaseElement element2 = ((BaseGroupElement) element1).findElement(element);
                if (element2 != null) {
                    return element2;
                }
            }
        }

        return null;
    }

    @NonNull
    public List<BaseElement> findSubElementsInTouchPoint(float canvasX, float canvasY) {
        final List<BaseElement> result = new ArrayList<>();
        List<BaseElement> subElements = getElements();
        for (int i = 0; i < subElements.size(); i++) {
            BaseElement ele = subElements.get(i);
            // The search only descends into a group that itself handles the gesture. Each group is
            // listed before its hit descendants, giving an order such as [groupA, childA1, leafB].
            if (ele.canHandleGesture(canvasX, canvasY)) {
                if (ele instanceof BaseGroupElement) {
                    BaseGroupElement group = (BaseGroupElement) ele;
                    result.add(group);
                    List<BaseElement> subSubs = group.findSubElementsInTouchPoint(canvasX, canvasY);
                    result.addAll(subSubs);
                } else {
                    result.add(ele);
                }
            }
        }
        return result;
    }

    @Override
    public void fixValues() {
        super.fixValues();

        List<BaseElement> subElements = getElements();
        for (BaseElement ele : subElements) {
            ElementListHelper.attachElement(this, ele);
        }

        // Nested groups stop here, and only the group whose parent is not a group runs layout
        // after all children have been attached.
        if (getParent() instanceof BaseGroupElement) {
            return;
        }

        layout();
    }

    @NonNull
    @Override
    public List<BaseElement> getAllElements(boolean recursive) {
        List<BaseElement> elementList = new ArrayList<>();
        List<BaseElement> subElements = getElements();
        // The walk is pre-order: each child comes before its own descendants. With recursive
        // false, only the direct children are listed.
        for (BaseElement ele : subElements) {
            elementList.add(ele);
            if (recursive && ele instanceof BaseGroupElement) {
                List<BaseElement> subs = ((BaseGroupElement) ele).getAllElements(true);
                elementList.addAll(subs);
            }
        }

        return elementList;
    }

    @Override
    @NonNull
    public <T> List<T> getAllElementsByType(boolean recursive, @NonNull Class<T> clazz) {
        List<T> elementList = new ArrayList<>();
        List<BaseElement> subElements = getElements();
        for (BaseElement ele : subElements) {
            // A child that matches the type is not searched further, so matches nested inside a
            // matching container are left out.
            if (clazz.isInstance(ele)) {
                elementList.add((T) ele);
            } else {
                if (recursive && ele instanceof ElementContainer) {
                    List<T> subElementList = ((ElementContainer) ele).getAllElementsByType(true, clazz);
                    elementList.addAll(subElementList);
                }
            }
        }

        return elementList;
    }

    @Nullable
    public BaseElement getCurrentSelectedSubElement() {
        return currentSelectedSubElement;
    }

    @Override
    @NonNull
    public List<BaseElement> getElements() {
        // The list is created lazily, so this never returns null. It is the live list, so changes
        // to it change the group.
        if (elements == null) {
            elements = new ArrayList<>();
        }

        return elements;
    }

    @Nullable
    public RectF getElementsBoxRectF() {
        return getElementsBoxRectF(null);
    }

    /**
     * 获取子元素盒子矩形（相对父元素）
     */
    @Nullable
    public RectF getElementsBoxRectF(BaseElement ignoreEle) {
        RectF subRect = new RectF();//子元素盒子

        //计算子元素集合的最小矩形
        Float subLeft = null;
        Float subTop = null;
        Float subRight = null;
        Float subBottom = null;
        List<BaseElement> subElements = getElements();
        for (int i = 0; i < subElements.size(); i++) {
            BaseElement subEle = subElements.get(i);//子元素

            // The skipped element is compared by reference, not by isTheSame.
            if (ignoreEle == subEle) {//跳过此元素
                continue;
            }

            // subRect is reused on every pass and overwritten with this child's rectangle,
            // excluding insets, in this group's coordinates.
            subEle.getElementRectNoInsetsInParent(false, subRect);//计算子元素在父元素中不带内边距的矩形
            // The boxed Floats stay null until the first child is counted. For example,
            // (0,0,10,10) and (5,-2,20,8) give (0,-2,20,10).
            if (subLeft == null) {
                subLeft = subRect.left;
                subTop = subRect.top;
                subRight = subRect.right;
                subBottom = subRect.bottom;
            } else {
                if (subRect.left < subLeft) {
                    subLeft = subRect.left;
                }
                if (subRect.top < subTop) {
                    subTop = subRect.top;
                }
                if (subRect.right > subRight) {
                    subRight = subRect.right;
                }
                if (subRect.bottom > subBottom) {
                    subBottom = subRect.bottom;
                }
            }
        }

        // The result is null when there are no children or when the only child is the ignored one.
        if (subLeft == null) {
            return null;
        }

        RectF resultRect = new RectF();
        resultRect.set(subLeft, subTop, subRight, subBottom);//子元素集合的包围盒
        return resultRect;
    }

    @Override
    public Set<String> getLocalImagePaths() {
        // Child paths are merged into the set returned by super, so duplicates across children
        // collapse.
        Set<String> imagePaths = super.getLocalImagePaths();
        List<BaseElement> subElements = getElements();
        for (int i = 0; i < subElements.size(); i++) {
            BaseElement ele = subElements.get(i);
            imagePaths.addAll(ele.getLocalImagePaths());
        }
        return imagePaths;
    }

    @Override
    public Set<String> getRemoteImageUrls() {
        Set<String> imagePaths = super.getRemoteImageUrls();
        List<BaseElement> subElements = getElements();
        for (int i = 0; i < subElements.size(); i++) {
            BaseElement ele = subElements.get(i);
            imagePaths.addAll(ele.getRemoteImageUrls());
        }
        return imagePaths;
    }

    @Override
    public boolean isClipBounds() {
        return false;
    }

    public boolean isDisableLayout() {
        return disableLayout;
    }

    //autoAdaptive 第 2 位表示水平自适应
    protected boolean isHorizontalAdaptive() {
        return (autoAdaptive & 2) != 0;
    }

    public boolean isSplitenable() {
        return splitenable;
    }

    //autoAdaptive 第 1 位表示垂直自适应
    protected boolean isVerticalAdaptive() {
        return (autoAdaptive & 1) != 0;
    }

    /**
     * 计算元素中元素的坐标
     */
    @Override
    public abstract void layout();

    @Override
    public boolean onParentScale(float parentScaleX, float parentScaleY) {
        // Children receive the parent's scale only when this group reports that it accepted the
        // scale.
        boolean flag = super.onParentScale(parentScaleX, parentScaleY);
        if (flag) {
            List<BaseElement> subElements = getElements();
            for (BaseElement ele : subElements) {
                ele.onParentScale(parentScaleX, parentScaleY);
            }
        }
        return flag;
    }

    @Override
    public float onScale(float scaleFactor, float canvasFocusX, float canvasFocusY, boolean resetLayout) {
        // Children are scaled by the factor that super actually applied, not by the requested
        // scaleFactor.
        float scale = super.onScale(scaleFactor, canvasFocusX, canvasFocusY, resetLayout);
        List<BaseElement> subElements = getElements();
        for (BaseElement ele : subElements) {
            ele.onParentScale(scale, scale);
        }
        return scale;
    }

    @Override
    public int removeElement(BaseElement element, boolean visible) {
        return ElementListHelper.removeElement(this, element, visible);
    }

    @Override
    public void replaceLocalImagePathWithRemoteUrl(@NonNull Map<String, String> localImagePathMap) {
        super.replaceLocalImagePathWithRemoteUrl(localImagePathMap);
        List<BaseElement> subElements = getElements();
        for (BaseElement ele : subElements) {
            ele.replaceLocalImagePathWithRemoteUrl(localImagePathMap);
        }
    }

    @Override
    public void resetIdentify() {
        super.resetIdentify();
        // Only direct children are reset here; a child group's own resetIdentify continues the
        // work one level down.
        List<BaseElement> subElements = getAllElements(false);
        for(BaseElement e : subElements) {
            e.resetIdentify();
        }
    }

    public void resetSubElementIdentify() {
        List<BaseElement> subElements = getElements();
        for (BaseElement subEle : subElements) {
            // Fresh identities are handed out from getNextIdentify in depth-first pre-order.
            subEle.setIdentify(getNextIdentify());
            if (subEle instanceof BaseGroupElement) {
                ((BaseGroupElement) subEle).resetSubElementIdentify();
            }
        }
    }

    public void setAutoAdaptive(int autoAdaptive) {
        this.autoAdaptive = autoAdaptive;
    }

    public void setCurrentSelectedSubElement(BaseElement element) {
        this.currentSelectedSubElement = element;
    }

    public void setDisableLayout(boolean disableLayout) {
        this.disableLayout = disableLayout;
    }

    public void setElements(List<BaseElement> elements) {
        this.elements = elements;
    }

    public void setSplitenable(boolean splitenable) {
        this.splitenable = splitenable;
    }

    /**
     * 打散组合，将子元素移入父级容器
     */
    public void split(boolean isDeep) {
        ElementContainer container = getParent();
        if (container == null) {
            return;
        }

        // The group is detached first. If the container does not hold it, which is reported as -1,
        // nothing changes.
        int index = container.removeElement(this, false);
        if (index == -1) {
            return;
        }

        // The group's rotation is added to each child below, so children keep their on-canvas
        // orientation once they are outside the group.
        float parentRotateDegree = getTransform().getRotationDegree();
        List<BaseElement> subElements = getElements();
        // Children are visited last to first and each is placed at the group's former index, so
        // they land in their original relative order.
        for (int i = subElements.size() - 1; i >= 0; i--) {
            BaseElement ele = subElements.get(i);
            PointF centerP = ele.getElementCenterInCanvas(false);
            final float[] elePos = new float[2];
            elePos[0] = centerP.x;
            elePos[1] = centerP.y;

            float dx = container.getX();//container的x是相对于它的父级的x
            float dy = container.getY();
            // The child's canvas center is turned back into a top-left offset within the
            // container. For example, a center of (150,80) with width 40, height 20 and container
            // at (100,50) gives left 30 and top 20.
            ele.setLeft((elePos[0] - ele.getWidth() / 2.0f) - dx);//子元素相对于父容器位置
            ele.setTop((elePos[1] - ele.getHeight() / 2.0f) - dy);
            ele.postRotate(parentRotateDegree);
            // Each flag keeps the looser of the child and group settings, and resize flags are
            // merged bitwise.
            ele.setFrozen(ele.isFrozen() || isFrozen());
            ele.setLock(ele.isLock() || isLock());
            ele.setHidden(ele.isHidden() || isHidden());
            ele.setEditable(ele.isEditable() || isEditable());
            ele.setDragable(ele.isDragable() || isDragable());
            ele.setRotatable(ele.isRotatable() || isRotatable());
            ele.setResize(ele.getResize() | getResize());
            // Opacities multiply, so 0.5 on the child and 0.8 on the group give 0.4.
            ele.setOpacity(ele.getOpacity() * getOpacity());

            container.addElement(ele, index);//将子元素添加到父级容器中
        }

        if (isDeep) {
            // The loop runs over a copy, so nested splits that change a list they reach do not
            // disturb this iteration.
            List<BaseElement> list = new ArrayList<>(getElements());
            for (BaseElement ele : list) {
                if (ele instanceof BaseGroupElement) {
                    ((BaseGroupElement) ele).split(true);
                }
            }
        }
    }

}
