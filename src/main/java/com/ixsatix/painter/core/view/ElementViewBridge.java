package com.ixsatix.painter.core.view;

import android.view.ViewGroup;

import com.ixsatix.painter.core.model.BaseElement;

/**
 * View和Model元素之间操作协议
 */
public interface ElementViewBridge<T extends BaseElement> {

    /**
     * View中绑定数据
     */
    void bindElement(T element);

    /**
     * 获取当前view专门用于编辑操作的渲染器
     *
     * @return ElementViewBase
     */
    ElementViewBase<T> getEditRender();

    /**
     * 获取逻辑element
     *
     * @return 目前绑定的element
     */
    T getElement();

    /**
     * 获取所在父布局
     *
     * @return 父布局
     */
    ViewGroup getParentView();

    /**
     * 设置编辑状态View
     */
    void setEditStatusView(EditStatusView view);

    /**
     * element是否支持该view展示
     *
     * @param element BaseElement
     * @return true for use.
     */
    boolean isElementSupported(BaseElement element);
}
