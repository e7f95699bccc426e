/*
 * Hooks into tap handling on the painter. By default clicks are never ignored, selections are
 * never kept and the hit element is the click target.
 */
package com.ixsatix.painter.core.view;

import com.ixsatix.painter.core.model.BaseElement;

/**
 * 控制 Painter 手势命中目标的拦截器。
 */
public interface ElementGestureInterceptor {

    default boolean shouldIgnoreClick(BaseElement element) {
        return false;
    }

    default boolean shouldKeepSelection(BaseElement currentElement) {
        return false;
    }

    default BaseElement resolveClickTarget(BaseElement currentElement, BaseElement hitElement) {
        return hitElement;
    }
}
