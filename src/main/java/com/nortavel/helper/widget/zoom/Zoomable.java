/*
 * Lets callers feed touch events to a zoomable view and read its scale.
 */
package com.nortavel.helper.widget.zoom;

import android.view.MotionEvent;
import android.view.View;

public interface Zoomable {
    public void dispatchTouch(View v, MotionEvent event, boolean scaling);

    public boolean isZoomed();

    float getScale();
}
