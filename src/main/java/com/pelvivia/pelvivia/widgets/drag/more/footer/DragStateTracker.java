/*
 * Keeps a drag threshold and trigger count with triggered and expanded flags, which reset clears,
 * including once at construction.
 */
package com.pelvivia.pelvivia.widgets.drag.more.footer;

public class DragStateTracker {
    private boolean triggered;
    private boolean expanded;
    private float threshold;
    private int triggerCount;

    public DragStateTracker(float threshold, int triggerCount) {
        this.threshold = threshold;
        this.triggerCount = triggerCount;
        reset();
    }

    public void reset() {
        triggered = false;
        expanded = false;
    }
}
