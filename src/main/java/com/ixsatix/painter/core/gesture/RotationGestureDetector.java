/*
 * Turns a two-finger touch stream into per-move rotation steps. On each ACTION_MOVE it compares
 * the angle of the line from the first pointer to the second with that line's angle on the
 * previous move, and passes the difference in degrees to the listener. Each down event arms a
 * skip, so the next move only sets a baseline and reports 0. Any pointer-up clears the second
 * index and the final up clears the first, which stops reports.
 */
package com.ixsatix.painter.core.gesture;

import android.view.MotionEvent;

/**
 * Reports about rotation gesture.
 * RotationListener should implement method for handling result.
 *
 * usually use in onTouchListener:
 * mDetector.onTouchEvent(event);
 */
public class RotationGestureDetector {

    private float prevSecondaryX;
    private float prevSecondaryY;

    private float prevPrimaryX;
    private float prevPrimaryY;

    /**
     * Holds the last rotation step, in degrees, within [-180, 180].
     */
    private float angleDelta;

    private RotationListener listener;

    /**
     * These are pointer indices, not ids; INVALID_POINTER_ID means no finger is tracked.
     */
    private int primaryIndex;
    private int secondaryIndex;

    private boolean skipNextMove;

    public interface RotationListener {
        boolean onRotate(RotationGestureDetector detector);
    }

    public RotationGestureDetector(RotationListener listener) {
        this.listener = listener;
        primaryIndex = MotionEvent.INVALID_POINTER_ID;
        secondaryIndex = MotionEvent.INVALID_POINTER_ID;
    }

    /**
     * The difference is wrapped so that crossing the ±180 seam gives a small step: a1=170 and
     * a2=-170 give -340, then 20.
     */
    private float computeDeltaAngle(float a1, float a2) {
        angleDelta = (a2 % 360) - (a1 % 360);
        if (angleDelta < -180.f) {
            angleDelta += 360.0f;
        } else if (angleDelta > 180.f) {
            angleDelta -= 360.0f;
        }
        return angleDelta;
    }

    /**
     * Both angles point from the primary finger to the second one; because screen y points down, a
     * positive result is a clockwise turn.
     */
    private float computeAngleBetween(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float a1 = (float) (Math.atan2(y1 - y2, x1 - x2));
        float a2 = (float) (Math.atan2(y3 - y4, x3 - x4));
        return computeDeltaAngle((float) Math.toDegrees(a1), (float) Math.toDegrees(a2));
    }

    public float getAngleDelta() {
        return angleDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int index;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                prevSecondaryX = event.getX();
                prevSecondaryY = event.getY();
                index = event.getActionIndex();
                int id = event.getPointerId(index);
                secondaryIndex = event.findPointerIndex(id);
                angleDelta = 0.0f;
                skipNextMove = true;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                secondaryIndex = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_UP:
                primaryIndex = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_MOVE:
                // The count check stops getX from reading an index the event no longer has.
                if (primaryIndex == MotionEvent.INVALID_POINTER_ID
                        || secondaryIndex == MotionEvent.INVALID_POINTER_ID
                        || event.getPointerCount() <= secondaryIndex) {
                    break;
                }

                float sx = event.getX(primaryIndex);
                float sy = event.getY(primaryIndex);
                float x = event.getX(secondaryIndex);
                float y = event.getY(secondaryIndex);

                if (skipNextMove) {
                    angleDelta = 0.f;
                    skipNextMove = false;
                } else {
                    computeAngleBetween(prevSecondaryX, prevSecondaryY, prevPrimaryX, prevPrimaryY, x, y, sx, sy);
                }

                // The listener is called on every valid move, including the 0 step of a skipped
                // one.
                if (listener != null) {
                    listener.onRotate(this);
                }

                // Each report is the change since the previous move, not since the gesture began.
                prevSecondaryX = x;
                prevSecondaryY = y;
                prevPrimaryX = sx;
                prevPrimaryY = sy;
                break;
            case MotionEvent.ACTION_DOWN:
                prevPrimaryX = event.getX();
                prevPrimaryY = event.getY();
                int pId = event.getPointerId(0);
                primaryIndex = event.findPointerIndex(pId);
                angleDelta = 0.0f;
                skipNextMove = true;
                break;
        }

        // The event is consumed whatever the action.
        return true;
    }

    public static class NoOpRotationListener implements RotationListener {
        @Override
        public boolean onRotate(RotationGestureDetector detector) {
            return false;
        }
    }

}
