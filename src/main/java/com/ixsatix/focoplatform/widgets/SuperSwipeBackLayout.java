/*
 * A SwipeBackLayout that stops laying out its children once lockLayout has been called. Nothing in
 * this class clears the lock, so it lasts for the life of the view.
 */
package com.ixsatix.focoplatform.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.focoplatform.widgets.swipeback.SwipeBackLayout;

public class SuperSwipeBackLayout extends SwipeBackLayout {

    private boolean layoutLocked = false;

    public SuperSwipeBackLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperSwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void lockLayout() {
        layoutLocked = true;
        super.lockLayout();
    }

    /**
     * Skipping super.onLayout leaves the children at the bounds set by the last layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutLocked) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
    }

}
