/*
 * Feeds each touch event to a tap/scroll detector and, when the listener accepts them, to scale
 * and rotation detectors, then turns their callbacks into GestureListener calls. The handlers
 * share flags. A one-finger drag sets scrollLock, which mutes scale, rotate and two-finger scroll,
 * and any of those sets scaling, which mutes the one-finger drag; both flags clear only on the
 * final up or cancel. gestureActive records whether anything was reported since the last down, so
 * onTouchEnd fires only after real gestures. Obtain an instance via create() and route the view's
 * touch events to onTouchEvent.
 */
package com.ixsatix.painter.core.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 이 클래스는 터치 제스처를 처리한다.
 * 두손가락을 사용한 확대축소, 회전기능. 한손가락 드래그 중에는 확대축소와 회전을 막는다.
 */

public class GestureHelper {

    // midpoint of the first two pointers
    private float focusX;

    private float focusY;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotationGestureDetector rotateDetector;
    private boolean touchReleased = false;
    private boolean gestureActive = false;
    private boolean scrollLock = false;
    private boolean scaling = false;
    // set when the detector reports a double tap ahead of the onDown of the same finger-down
    private boolean doubleTapped = false;
    private GestureListener listener;

    /**
     * With long press off, a finger held still and then moved still produces scroll callbacks.
     */
    private GestureHelper(Context ctx, GestureListener listener) {
        gestureDetector = new GestureDetector(ctx, new TouchListener(), null, true);
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(ctx, new ScaleHandler());
        rotateDetector = new RotationGestureDetector(new RotateHandler());
        this.listener = listener;
    }

    public static GestureHelper create(View view, GestureListener listener) {
        return new GestureHelper(view.getContext(), listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Focus is computed before any detector runs, so the scale and rotate handlers report this
        // event's midpoint. With one pointer, it keeps the last two-finger value.
        if (event.getPointerCount() > 1) {
            focusX = (event.getX(0) + event.getX(1)) / 2;
            focusY = (event.getY(0) + event.getY(1)) / 2;
        }
        gestureDetector.onTouchEvent(event);
        // With no listener the detectors still run, but every handler checks listener first, so
        // nothing is reported.
        if (listener == null || listener.acceptsScale()) {
            scaleDetector.onTouchEvent(event);
        }
        if (listener == null || listener.acceptsRotate()) {
            rotateDetector.onTouchEvent(event);
        }
        // Only the last finger lifting ends the gesture; a pointer-up while other fingers stay
        // down keeps the locks.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
            touchReleased = true;
            scrollLock = false;
            scaling = false;
            if (listener != null && gestureActive) {
                listener.onTouchEnd();
            }
        }
        // Returns true every time, so the view keeps receiving the rest of the event stream.
        return true;
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {


        int LEFT = 1;

        int TOP = 2;
        int RIGHT = 3;
        int BOTTOM = 4;
    }

    public static abstract class GestureListener {

        /**
         * These package-private hooks let same-package subclasses keep the scale or rotation
         * detector from seeing events.
         */
        boolean acceptsScale() {
            return true;
        }

        boolean acceptsRotate() {
            return true;
        }

        public void onTouchEnd() {}

        public void onDown2(float x, float y) {}

        public void onDoubleTap2(float x, float y) {}

        public void onDrag(float dx, float dy, float startX, float startY, float toX,
                           float toY) {}

        public void onScale(float scaleFactor, float focusX, float focusY) {}

        public void onRotate(float degrees, float focusX, float focusY) {}

        public void onTwoFingerScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                      float distanceY) {}

        public void onSingleTap(float x, float y) {}
    }

    private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (listener != null && !scrollLock) {
                scaling = true;
                gestureActive = true;
                // The midpoint from onTouchEvent is passed here, not the detector's own focus.
                listener.onScale(detector.getScaleFactor(), focusX, focusY);
            }
            return true;
        }
    }

    private class RotateHandler extends RotationGestureDetector.NoOpRotationListener {

        @Override
        public boolean onRotate(RotationGestureDetector detector) {
            if (listener != null && !scrollLock) {
                gestureActive = true;
                scaling = true;
                listener.onRotate(detector.getAngleDelta(), focusX, focusY);
            }
            return true;
        }
    }

    private class TouchListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            touchReleased = false;
            // The detector calls onDoubleTap before onDown for the second tap's down, so a double
            // tap keeps gestureActive true here instead of being cleared.
            gestureActive = doubleTapped;
            doubleTapped = false;
            if (listener != null) {
                listener.onDown2(e.getX(), e.getY());
            }
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listener != null) {
                gestureActive = true;
                doubleTapped = true;
                listener.onDoubleTap2(e.getX(), e.getY());
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (listener != null) {
                gestureActive = true;
                // A multi-pointer scroll goes to onTwoFingerScroll unless a one-finger drag
                // already holds the lock.
                if (e2 != null && e2.getPointerCount() > 1 && !scrollLock) {
                    scaling = true;
                    listener.onTwoFingerScroll(e1, e2, distanceX, distanceY);
                }
                else {
                    if (e2 != null && e1 != null && !scaling) {
                        // The lock is taken on the first one-finger scroll, even before the
                        // 30-pixel threshold, which is measured from the down point. After 20 px
                        // nothing is reported; after 35 px onDrag gets the negated per-call
                        // distances, which are the movement since the last scroll.
                        scrollLock = true;
                        float diffX = e2.getX() - e1.getX();
                        float diffY = e2.getY() - e1.getY();
                        if (Math.abs(diffX) > 30 || Math.abs(diffY) > 30) {
                            listener.onDrag(-distanceX, -distanceY, e1.getX(), e1.getY(), e2.getX(), e2.getY());
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                gestureActive = true;
                listener.onSingleTap(e.getX(), e.getY());
                if (touchReleased) {
                    // a single tap will cause onTouchEnd to be called because onTouchEnd was not
                    // triggered before onSingleTapConfirmed
                    listener.onTouchEnd();
                }
            }
            return super.onSingleTapConfirmed(e);
        }
    }
}
