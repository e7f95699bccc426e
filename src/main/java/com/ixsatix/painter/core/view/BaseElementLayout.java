/*
 * Hosts the element views of a painter canvas and keeps them in step with an ElementDataSource.
 * The adapter supplies element lists by group id. The add, update, remove, expand and collapse
 * methods start from a child index, and fall back to searching nested ElementViewProvider
 * containers when the child there does not hold the given element. Views are matched by asking
 * each ElementViewBridge whether it supports an element, so a lookup follows element identity
 * rather than view position. Gesture events from element views arrive through one fixed proxy,
 * which forwards them to whatever ElementEventListener is currently set or drops them when none
 * is.
 */
package com.ixsatix.painter.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;

import java.util.List;

/**
 * 元素视图容器
 */
public class BaseElementLayout extends FrameLayout {
    /**
     * Created once and never replaced, so element views can keep reaching it while the real
     * listener behind it is set, swapped or cleared.
     */
    private final GestureListenerProxy painterGestureListenerProxy = new GestureListenerProxy();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private long layoutId;

    /**
     * Source of element lists keyed by group id; while it is null, the add, update, remove and
     * settle methods return without doing anything.
     */
    protected ElementDataSource adapter;
    /**
     * 页面手势监听者
     */
    protected ElementEventListener gestureListener;
    /**
     * 元素显示隐藏回调
     */
    private ElementHiddenCallback callback;

    public BaseElementLayout(Context context) {
        super(context);
        initClipChildren();
    }

    public BaseElementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClipChildren();
    }

    public BaseElementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClipChildren();
    }

    /**
     * 根据元素，找到对应的视图
     */
    public ElementViewBridge findElementView(BaseElement element) {
        if (element == null) {
            return null;
        }
        // Search is depth-first in child order and the first match wins. A direct child that holds
        // the element is returned before any nested container is searched.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ElementViewBridge) {
                ElementViewBridge elementView = (ElementViewBridge) child;
                if (elementView.isElementSupported(element)) {
                    return elementView;
                }
            }
            //往下递归查找
            if (child instanceof ElementViewProvider) {
                // For a container, the search is handed to the container, which looks through its
                // own children and their nested containers.
                ElementViewBridge elementView = ((ElementViewProvider) child).createElementView(element);
                if (elementView != null) {
                    return elementView;
                }
            }
        }
        return null;
    }

    /**
     * Looks only inside the given view, never at the view itself. It returns null when that view
     * is not a container, even if it holds the element.
     */
    public ElementViewBridge findChildElementView(ElementViewBridge parentElementView, BaseElement element) {
        if (element == null) {
            return null;
        }
        if (!(parentElementView instanceof ElementViewProvider)) {
            return null;
        }
        return ((ElementViewProvider) parentElementView).createElementView(element);
    }

    /**
     * Lets children draw outside their own bounds, so scaled or rotated element views are not cut
     * off at their layout rectangle.
     */
    protected void initClipChildren() {
        setClipChildren(false);
    }

    /**
     * 新增元素
     *
     * @param index   从哪里开始添加
     * @param itemCnt 添加多少个
     * @param group   元素来源
     */
    public void addElementViews(int group, int index, int itemCnt) {
        if (adapter == null) {
            return;
        }
        // The group's list must hold at least index + itemCnt elements, and index must not exceed
        // the current child count, or List.get or addView throws.
        List<BaseElement> elements = adapter.getElements(group);
        for (int i = 0; i < itemCnt; i++) {
            View view = (View) elements.get(index + i).createElementView(this);
            // Each view goes in right after the one added before it. With index 2 and itemCnt 3,
            // elements 2, 3 and 4 end up as children 2, 3, 4 at positions 2 to 4.
            addView(view, index + i);
        }
    }

    /**
     * 更新元素
     */
    public void updateElementView(int index, BaseElement element) {
        if (adapter == null) {
            return;
        }
        // The child at index is the top-level view. When it does not hold the element, the element
        // is assumed to sit inside it (for example inside a group view), and the search goes one
        // container deeper.
        View child = getChildAt(index);
        if (child instanceof ElementViewBridge) {
            ElementViewBridge elementView = (ElementViewBridge) child;
            if (!elementView.isElementSupported(element)) {
                elementView = findChildElementView(elementView, element);
            }
            if (elementView != null) {
                elementView.bindElement(element);
            }
        }
    }

    /**
     * 展开组，将组内的元素全部平铺在画布的index位置上
     * <p>
     * 展开的元素只能是组，被展开的组会被移除
     *
     * @param group 元素组
     * @param index 组的index
     */
    public void expandGroupView(BaseGroupElement group, int index) {
        // The child at index must implement ElementViewBridge, because it is cast and queried
        // without a type check. Unlike the add, update, remove and settle methods, this one does
        // not depend on the adapter.
        BaseGroupElementView groupElementView = null;
        View child = getChildAt(index);
        ElementViewBridge elementViewBridge = (ElementViewBridge) child;
        //校验
        if (!elementViewBridge.isElementSupported(group)) {
            // When the indexed child is not the group's view, the group is searched for through
            // the whole tree. It may then be nested, which is why its own parent is used below
            // instead of this layout.
            elementViewBridge = findElementView(group);
        }
        if (elementViewBridge instanceof BaseGroupElementView) {
            groupElementView = (BaseGroupElementView) elementViewBridge;
        } else {
            return;
        }

        ViewGroup canvasView = (ViewGroup) groupElementView.getParent();
        // The group's position is read before it is removed, so its children can take its slot.
        int index1 = canvasView.indexOfChild(groupElementView);
        canvasView.removeView(groupElementView);
        // Children are moved from last to first, each inserted at the same index, so the group's
        // order is kept. With children A, B, C and the group at 4: C goes to 4, then B to 4
        // (pushing C to 5), then A to 4, giving A, B, C at 4, 5, 6.
        for (int i = groupElementView.getChildCount() - 1; i >= 0; i--) {
            BaseElementView childView = (BaseElementView) groupElementView.getChildAt(i);
            groupElementView.removeView(childView);
            // Recycling after the move re-applies each child's layout params from its element, now
            // relative to the new parent.
            childView.recycle();
            canvasView.addView(childView, index1);
        }
    }

    /**
     * The adapter must be stored before settling, because settleElementViews returns early while
     * the adapter is null.
     */
    protected void setAdapterAndSettle(ElementDataSource adapter, int group) {
        this.adapter = adapter;
        settleElementViews(group);
    }

    /**
     * 删除元素
     *
     * @param index   view 在画布的位置
     * @param element 待删除的元素
     */
    public void removeElementView(int index, BaseElement element) {
        if (adapter == null) {
            return;
        }
        View child = getChildAt(index);
        if (child instanceof ElementViewBridge) {
            ElementViewBridge elementView = (ElementViewBridge) child;
            if (!elementView.isElementSupported(element)) {
                elementView = findChildElementView(elementView, element);
            }
            if (elementView != null) {
                // The view is removed from its own parent, which is a group view rather than this
                // layout when the element was found nested.
                ViewGroup groupElementView = elementView.getParentView();
                if (groupElementView != null) {
                    groupElementView.removeView((View) elementView);
                }
            }
        }
    }

    /**
     * 刷新组视图
     *
     * @param index 组在画布中的位置
     */
    public void collapseGroupView(BaseGroupElement group, int index) {
        View child = getChildAt(index);
        ElementViewBridge elementViewBridge = (ElementViewBridge) child;
        //校验
        if (!elementViewBridge.isElementSupported(group)) {
            elementViewBridge = findElementView(group);
        }
        // Only containers can be collapsed. For a BaseGroupElementView, recycle re-applies layout
        // params to the group and to every child view.
        if (!(elementViewBridge instanceof ElementViewProvider)) {
            return;
        }
        ((ElementViewProvider) elementViewBridge).recycle();
    }

    protected ElementDataSource getAdapter() {
        return adapter;
    }

    public ElementHiddenCallback getCallback() {
        return callback;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public GestureListenerProxy getPainterGestureListenerProxy() {
        return painterGestureListenerProxy;
    }

    public void setCallback(ElementHiddenCallback callback) {
        this.callback = callback;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    protected void setPainterGestureListener(ElementEventListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * 从data刷出元素视图树
     */
    public void settleElementViews(int group) {
        if (adapter == null) {
            return;
        }
        // The whole list for the group is passed together with this layout to
        // ElementViewSync.syncViews, which updates the child views from it.
        List<BaseElement> elements = adapter.getElements(group);
        //刷新
        com.ixsatix.painter.core.geometry.ElementViewSync.syncViews(this, elements);
    }

    /**
     * 元素隐藏回调
     */
    public interface ElementHiddenCallback {
        void onElementHiddenChanged(BaseElement element, boolean hidden);
    }

    /**
     * Every callback is forwarded unchanged when a listener is set and silently dropped otherwise.
     * Element views reach it through getPainterGestureListenerProxy.
     */
    private class GestureListenerProxy implements ElementEventListener {


        @Override
        public void onElementSelect(BaseElement element) {
            if (gestureListener != null) {
                gestureListener.onElementSelect(element);
            }
        }

        @Override
        public void onElementGesture(BaseElement element, BaseElement.GestureType gestureType) {
            if (gestureListener != null) {
                gestureListener.onElementGesture(element, gestureType);
            }
        }

        @Override
        public void onTargetSelect(ElementViewBridge target) {
            if (gestureListener != null) {
                gestureListener.onTargetSelect(target);
            }
        }

        @Override
        public void onTargetAction(ElementViewBridge target, int actionType, String action) {
            if (gestureListener != null) {
                gestureListener.onTargetAction(target, actionType, action);
            }
        }

        @Override
        public void onCanvasMove(boolean down, float deltaX, float deltaY) {
            if (gestureListener != null) {
                gestureListener.onCanvasMove(down, deltaX, deltaY);
            }
        }

        @Override
        public void onElementRelease(BaseElement element) {
            if (gestureListener != null) {
                gestureListener.onElementRelease(element);
            }
        }

        @Override
        public void onTargetRelease(ElementViewBridge target) {
            if (gestureListener != null) {
                gestureListener.onTargetRelease(target);
            }
        }

        @Override
        public void onElementChange(BaseElement element) {
            if (gestureListener != null) {
                gestureListener.onElementChange(element);
            }
        }

        @Override
        public void onClick(ElementViewBridge elementView) {
            if (gestureListener != null) {
                gestureListener.onClick(elementView);
            }
        }

        @Override
        public void onDoubleClick(BaseElement element) {
            if (gestureListener != null) {
                gestureListener.onDoubleClick(element);
            }
        }
    }
}
