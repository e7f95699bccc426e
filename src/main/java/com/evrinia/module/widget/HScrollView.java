/*
 * A horizontal scroll view whose user scrolling can be turned off, and which reports each scroll
 * change to one listener along with whether a finger was down. Touch events set and clear a
 * touching flag, scrollTo clears it, and onScrollChanged passes it on, so a listener can tell a
 * user drag from a scroll made in code.
 */
package com.evrinia.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HScrollView extends HorizontalScrollView {
    private OnScrollChangedListener scrollListener;

    private boolean enableScrolling = true;
    private boolean touching;


    public HScrollView(Context context) {
        super(context);
    }

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getEnableScrolling() {
        return enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, touches are never intercepted, so child views keep receiving
        // them.
        if (getEnableScrolling()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // Runs after the superclass has stored the new offsets; fromTouch is the flag as it
            // stands at that moment.
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt, touching);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The flag is kept from DOWN until UP or CANCEL, so scroll callbacks during and after a drag report
        // fromTouch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }

        // The flag was already updated even when scrolling is off; returning false then leaves the
        // event unhandled by this view.
        if (getEnableScrolling()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // reset touch state as it is scrolling manually
        touching = false;
        super.scrollTo(x, y);
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops reports.
     */
    public void setScrollViewListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged2(HScrollView scrollView, int x, int y, int oldx, int oldy, boolean fromTouch);
    }
}
