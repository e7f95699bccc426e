package com.ixsatix.focoplatform.widgets.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root container of the swipe-back screens. lockLayout is the hook SuperSwipeBackLayout overrides to
 * freeze its children's positions; here it only stops further layout requests from being queued.
 */
public class SwipeBackLayout extends FrameLayout {

    private boolean locked;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void lockLayout() {
        locked = true;
    }

    @Override
    public void requestLayout() {
        if (!locked) {
            super.requestLayout();
        }
    }
}
