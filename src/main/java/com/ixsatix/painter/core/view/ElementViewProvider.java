/*
 * A factory that turns a model element into an ElementViewBridge, with a recycle hook for the
 * provider.
 */
package com.ixsatix.painter.core.view;

import com.ixsatix.painter.core.model.BaseElement;

/**
 * MODEL里view的创建工厂类
 */
public interface ElementViewProvider {
    /**
     * 创建一个element里的视图承载体
     *
     * @return 根据逻辑元素返回一个视图
     */
    ElementViewBridge createElementView(BaseElement element);

    void recycle();
}
