/*
 * RecyclerView that intercepts a move from its children only once the tracked pointer has moved
 * past the touch slop along an axis the layout manager can scroll. Distances are measured from
 * where that pointer went down. Moves that are mostly along an axis the list cannot scroll stay
 * with the children. Once the list is already dragging, the superclass decides alone. touchSlop
 * starts at the system default and follows setScrollingTouchSlop.
 */
package com.pelvivia.pelvivia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class BetterRecyclerView extends RecyclerView {
    private int initialX;
    private int initialY;
    private int activePointerId = -1;
    /**
     * Field initializers run after the superclass constructor, so getContext already returns the
     * view's context here.
     */
    private int touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();

    public BetterRecyclerView(Context context) {
        this(context, (AttributeSet)null);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch(e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = e.getPointerId(0);
                // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel,
                // for example 12.6 to 13.
                this.initialX = (int)(e.getX() + 0.5F);
                this.initialY = (int)(e.getY() + 0.5F);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = e.findPointerIndex(this.activePointerId);
                // The tracked pointer is no longer in this event, so the list does not intercept.
                if(index < 0) {
                    return false;
                }

                int x = (int)(e.getX(index) + 0.5F);
                int y = (int)(e.getY(index) + 0.5F);
                // Once dragging, RecyclerView's own handling decides.
                if(this.getScrollState() == SCROLL_STATE_DRAGGING) {
                    return super.onInterceptTouchEvent(e);
                }

                int dx = x - this.initialX;
                int dy = y - this.initialY;
                boolean canScrollHorizontally = this.getLayoutManager().canScrollHorizontally();
                boolean canScrollVertically = this.getLayoutManager().canScrollVertically();
                boolean startScroll = false;
                // Worked case with slop 16, dx 30 and dy 40. A horizontal-only list fails the
                // first test, because |dx| < |dy| and it cannot scroll vertically, and it skips
                // the second test, so it does not intercept. A list that scrolls both ways starts
                // on either axis that passes the slop.
                if(canScrollHorizontally && Math.abs(dx) > this.touchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                    startScroll = true;
                }

                if(canScrollVertically && Math.abs(dy) > this.touchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                    startScroll = true;
                }

                // Passing the thresholds only allows interception; the superclass still makes the
                // final decision.
                return startScroll && super.onInterceptTouchEvent(e);
            // A newly pressed pointer becomes the tracked one and resets the origin. The case then
            // falls through to the superclass call below.
            case MotionEvent.ACTION_POINTER_DOWN:
                int actionIndex = e.getActionIndex();
                this.activePointerId = e.getPointerId(actionIndex);
                this.initialX = (int)(e.getX(actionIndex) + 0.5F);
                this.initialY = (int)(e.getY(actionIndex) + 0.5F);
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        ViewConfiguration vc = ViewConfiguration.get(this.getContext());
        // Any value other than TOUCH_SLOP_DEFAULT and TOUCH_SLOP_PAGING leaves touchSlop unchanged.
        if(slopConstant != TOUCH_SLOP_DEFAULT) {
            if(slopConstant == TOUCH_SLOP_PAGING) {
                this.touchSlop = vc.getScaledPagingTouchSlop();
            }
        } else {
            this.touchSlop = vc.getScaledTouchSlop();
        }

    }
}
