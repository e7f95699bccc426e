package com.ixsatix.foundations.framework.gesture;

import android.view.MotionEvent;

/**
 * Two-finger rotation as {@link RotationDetector} measures it, reported to listeners that receive
 * this detector.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final RotationDetector detector;

    public RotateGestureDetector(final OnRotateGestureListener listener) {
        detector = new RotationDetector(d -> listener.onRotate(RotateGestureDetector.this));
    }

    /** Turn in degrees since the previous event. */
    public float getRotationDelta() {
        return detector.getRotationDelta();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
