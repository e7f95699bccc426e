/*
 * Adapts OnChangedListener so that each change notification makes the held view call
 * notifyElementChanged.
 */
package com.ixsatix.painter.core.view;

/**
 * 用于监听element发生的变化
 */
final class BaseElementViewNotifyListener implements ElementViewBase.OnChangedListener {

    private final BaseElementView view;

    BaseElementViewNotifyListener(BaseElementView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        view.notifyElementChanged();
    }
}
