/*
 * A list that decides on each move whether its parent may take over the gesture. While the list
 * can still scroll in the finger's direction, it asks the parent not to intercept. Once it reaches
 * that edge, it hands the gesture back. mInterceptDisallowed keeps either request from being
 * repeated, and lifting or cancelling the touch always releases it.
 */
package com.ixsatix.module.ttxs.imageedit.common.function;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.widgets.AnalyticsRecyclerView;

public class ImageMarkResourceRecyclerView extends AnalyticsRecyclerView {

    /**
     * The scaled system touch slop; half of it is the move threshold.
     */
    private int mTouchSlop;
    /**
     * Whether a disallow-intercept request is currently in force.
     */
    private boolean mInterceptDisallowed;
    /**
     * The x of the down event, or of the last move that passed the threshold.
     */
    private float mLastX;

    public ImageMarkResourceRecyclerView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(IxsatixApplication.getContext()).getScaledTouchSlop();
        attachScrollListener();
    }

    public ImageMarkResourceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(IxsatixApplication.getContext()).getScaledTouchSlop();
        attachScrollListener();
    }

    public ImageMarkResourceRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(IxsatixApplication.getContext()).getScaledTouchSlop();
        attachScrollListener();
    }

    private void attachScrollListener() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Restricts drawing to the view's own area, whatever clipping its ancestors apply.
        setClipBounds(new Rect(0, 0, w, h));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = e.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Calculate the horizontal distance to slide
                float dx = e.getX() - mLastX;
                // Judge whether slide or not
                if (Math.abs(dx) >= mTouchSlop / 2f) {
                    // A leftward move (dx < 0) pulls the content toward the end, which is
                    // direction 1. Example: with a slop of 16 px the threshold is 8 px. A 10 px
                    // move left with room to scroll claims the gesture, while the same move at the
                    // last item releases it.
                    if (canScrollHorizontally(dx < 0 ? 1 : -1)) {
                        // Parent can't intercept
                        if (!mInterceptDisallowed) {
                            mInterceptDisallowed = true;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            Logger.log("ImageMarkResourceRecyclerView enable requestDisallowInterceptTouchEvent");
                        }
                    } else {
                        // Parent can intercept
                        if (mInterceptDisallowed) {
                            mInterceptDisallowed = false;
                            getParent().requestDisallowInterceptTouchEvent(false);
                            Logger.log("ImageMarkResourceRecyclerView disable requestDisallowInterceptTouchEvent");
                        }
                    }
                    // Updated only after the threshold passes, so several small moves add up until
                    // they reach it.
                    mLastX = e.getX();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Parent will intercept next touch event
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls through to here, so both ending actions clear the flag and
                // withdraw the request.
                mInterceptDisallowed = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        return super.onTouchEvent(e);
    }
}
