/*
 * Adapts OnChangedListener so that each change notification makes the held view call
 * invalidateEditStatus.
 */
package com.ixsatix.painter.core.view;

/**
 * 监听element的invalidate事件
 */
final class BaseElementViewInvalidateListener implements ElementViewBase.OnChangedListener {

    private final BaseElementView view;

    BaseElementViewInvalidateListener(BaseElementView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        view.invalidateEditStatus();
    }
}
