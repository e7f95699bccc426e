/*
 * Base for drag footers: keeps the region, offset and mode, and leaves subclasses to decide when
 * an offset triggers.
 */
package com.pelvivia.pelvivia.widgets.drag.more.footer;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class AbstractDragFooter {
    protected RectF footerRegion;
    protected int footerOffset;
    protected int mode;

    public abstract boolean shouldTriggerEvent(float offset);

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Subclasses must create footerRegion in their constructor; otherwise this throws before any
     * bounds are stored.
     */
    public void updateFooterRegion(Canvas canvas, float left, float top, float right, float bottom) {
        if (footerRegion == null) {
            throw new NullPointerException("footerRegion is null, should be initialize in constructor");
        }
        footerRegion.set(left, top, right, bottom);
    }
}
