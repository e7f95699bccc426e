/*
 * Shows a group element as a view whose children are the views of the group's elements, and acts
 * as a container that lookups can search into. setElement binds the group, then passes its
 * elements to ElementViewSync.syncViews together with this view. recycle re-applies layout to the
 * group and then to every child view, and children may draw outside the group's bounds.
 */
package com.ixsatix.painter.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;

/**
 * 元素组视图
 */
public abstract class BaseGroupElementView<T extends BaseGroupElement> extends BaseElementView<T> implements ElementViewProvider {
    public BaseGroupElementView(Context context) {
        super(context);
        initView();
    }

    public BaseGroupElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseGroupElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Lets child element views draw past the group's bounds when they are moved, scaled or
        // rotated.
        setClipChildren(false);
    }

    @Override
    public ElementViewBridge createElementView(BaseElement element) {
        if (element == null) {
            return null;
        }
        // Depth-first in child order, first match wins. A child that is a container but not an
        // ElementViewBridge is skipped here, unlike in BaseElementLayout.findElementView.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            //child 可以是元素View
            if (child instanceof ElementViewBridge) {
                ElementViewBridge elementView = (ElementViewBridge) child;
                if (elementView.isElementSupported(element)) {
                    return elementView;
                }
                //child 是元素View容器，往下递归查找。
                if (child instanceof ElementViewProvider) {
                    elementView = ((ElementViewProvider) child).createElementView(element);
                    if (elementView != null) {
                        return elementView;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void recycle() {
        super.recycle();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child must be a BaseElementView, or the cast throws.
            BaseElementView childView = (BaseElementView) child;
            childView.recycle();
        }
    }

    @Override
    public void setElement(T element) {
        // The group is bound first, so the element is in place before its children are
        // synchronised from getElements.
        super.setElement(element);
        //刷新
        com.ixsatix.painter.core.geometry.ElementViewSync.syncViews(this, element.getElements());
    }
}
