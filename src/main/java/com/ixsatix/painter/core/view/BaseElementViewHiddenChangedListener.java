/*
 * Forwards an element's hidden or shown change to the owning BaseElementView through
 * setHiddenState, passing the element and its new state.
 */
package com.ixsatix.painter.core.view;

import com.ixsatix.painter.core.model.BaseElement;

/**
 * 监听element的 隐藏/显示 属性改变事件
 */
final class BaseElementViewHiddenChangedListener implements BaseElement.HiddenChangedListener {
    private final BaseElementView view;

    BaseElementViewHiddenChangedListener(BaseElementView view) {
        this.view = view;
    }

    @Override
    public void onHiddenChanged(BaseElement element, boolean isHidden) {
        view.setHiddenState(element, isHidden);
    }
}
