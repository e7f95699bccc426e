/*
 * Wraps the platform ScaleGestureDetector so that listeners get this wrapper instead of the
 * platform detector. The constructor builds the platform detector with an adapter that forwards
 * each callback with GDScaleGestureDetector.this. Callers feed touches through onTouchEvent and,
 * inside a callback, read the focus point and scale factor straight from the wrapped detector.
 */
package com.ixsatix.foundations.framework.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch-to-scale detection (the platform's ScaleGestureDetector) reporting to listeners that
 * receive this detector.
 */
public class GDScaleGestureDetector {

    public interface ScaleGestureListener {
        boolean onScale(GDScaleGestureDetector detector);

        boolean onScaleBegin(GDScaleGestureDetector detector);

        void onScaleEnd(GDScaleGestureDetector detector);
    }

    /**
     * Default listener: it ignores scale steps, accepts every gesture start and does nothing at
     * the end, so subclasses override only what they need.
     */
    public static class SimpleOnScaleGestureListener implements ScaleGestureListener {
        @Override
        public boolean onScale(GDScaleGestureDetector detector) {
            // Returning false makes the platform detector keep measuring from the last handled
            // span, so the factor builds up until some call returns true.
            return false;
        }

        @Override
        public boolean onScaleBegin(GDScaleGestureDetector detector) {
            // Returning false here would make the platform detector ignore the rest of this
            // gesture.
            return true;
        }

        @Override
        public void onScaleEnd(GDScaleGestureDetector detector) {
        }
    }

    private final ScaleGestureDetector detector;

    public GDScaleGestureDetector(Context context, final ScaleGestureListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return listener.onScale(GDScaleGestureDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return listener.onScaleBegin(GDScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(GDScaleGestureDetector.this);
            }
        });
    }

    /**
     * Every MotionEvent of the view must pass through here for the platform detector to track
     * spans.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public boolean isInProgress() {
        return detector.isInProgress();
    }

    public void setQuickScaleEnabled(boolean enabled) {
        detector.setQuickScaleEnabled(enabled);
    }

    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }

    /** Scale since the previous event: current span / previous span. */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }
}
