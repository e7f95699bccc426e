/*
 * Callback with one no-argument method signalling a drag event.
 */
package com.pelvivia.pelvivia.widgets.drag.more;

public interface DragEventListener {
    void onDragEvent();
}
