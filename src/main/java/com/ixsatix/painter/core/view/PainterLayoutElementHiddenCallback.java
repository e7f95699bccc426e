/*
 * Forwards an element's hidden-state change from the element layout to
 * PainterLayout.applyElementHidden.
 */
package com.ixsatix.painter.core.view;

import com.ixsatix.painter.core.model.BaseElement;

final class PainterLayoutElementHiddenCallback implements BaseElementLayout.ElementHiddenCallback {
    private final PainterLayout layout;

    PainterLayoutElementHiddenCallback(PainterLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onElementHiddenChanged(BaseElement element, boolean isHidden) {
        layout.applyElementHidden(element, isHidden);
    }
}
