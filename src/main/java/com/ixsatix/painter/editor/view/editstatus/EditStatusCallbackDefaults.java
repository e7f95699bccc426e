/*
 * Default handlers for ElementEditListener callbacks, each a static method that takes the listener
 * as its first argument, which none of them uses. Clicks and stretches do nothing; translate,
 * scale and rotate are passed on to the element.
 */
package com.ixsatix.painter.editor.view.editstatus;

import com.ixsatix.painter.core.model.BaseElement;

public final class EditStatusCallbackDefaults {
    public static void $default$onItemClick(ElementEditStatus.ElementEditListener _this, EditStatusConfig.EditStatusItem item) {
    }

    public static void $default$onStretch(ElementEditStatus.ElementEditListener _this, EditStatusConfig.EditStatusItem item) {
    }

    public static void $default$onTranslate(ElementEditStatus.ElementEditListener _this, BaseElement element, float dx, float dy, float px, float py, float width, float height) {
        // The move is applied with dx and dy negated, while the pivot and size pass through
        // unchanged.
        element.onTranslate(-dx, -dy, px, py, width, height, true);
    }

    public static void $default$onScale(ElementEditStatus.ElementEditListener _this, BaseElement element, float scale) {
        element.onScale(scale, 0, 0, true);
    }

    public static void $default$onRotate(ElementEditStatus.ElementEditListener _this, BaseElement element, float rotate) {
        element.onRotate(rotate, true);
    }
}
