package com.ixsatix.foundations.framework.gesture;

import android.view.MotionEvent;

/**
 * Two-finger rotation: each move of the two first pointers reports the turn of the line between
 * them since the previous event, in degrees (clockwise on screen is positive, as Matrix.postRotate
 * takes it).
 */
public class RotationDetector {

    public interface RotationGestureListener {
        boolean onRotate(RotationDetector detector);
    }

    public static class SimpleOnRotationListener implements RotationGestureListener {
        @Override
        public boolean onRotate(RotationDetector detector) {
            return false;
        }
    }

    private final RotationGestureListener listener;
    private float previousAngle;
    private float rotationDelta;
    private boolean tracking;

    public RotationDetector(RotationGestureListener listener) {
        this.listener = listener;
    }

    /** Turn in degrees since the previous event. */
    public float getRotationDelta() {
        return rotationDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    previousAngle = lineAngle(event);
                    tracking = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && event.getPointerCount() >= 2) {
                    float angle = lineAngle(event);
                    rotationDelta = normalize(angle - previousAngle);
                    previousAngle = angle;
                    if (rotationDelta != 0) {
                        listener.onRotate(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static float lineAngle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private static float normalize(float degrees) {
        while (degrees > 180f) {
            degrees -= 360f;
        }
        while (degrees <= -180f) {
            degrees += 360f;
        }
        return degrees;
    }

    /**
     * The angle in degrees (0..180) between the line from (startX1, startY1) to (startX2, startY2)
     * and the line from (x1, y1) to (x2, y2).
     */
    public static float calculateAngle(float startX1, float startY1, float startX2, float startY2,
                                       float x1, float y1, float x2, float y2) {
        double start = Math.atan2(startY2 - startY1, startX2 - startX1);
        double now = Math.atan2(y2 - y1, x2 - x1);
        return Math.abs(normalize((float) Math.toDegrees(now - start)));
    }
}
