/*
 * A SmartRefreshLayout that raises its drag threshold: after each of the three constructors, the
 * inherited field mTouchSlop is replaced with five times the scaled touch slop from ViewConfiguration.
 */
package com.ixsatix.foundations.uikit.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BigTouchSlopRefreshLayout extends SmartRefreshLayout {

    public BigTouchSlopRefreshLayout(Context context) {
        super(context);
        configureTouchSlop(context);
    }

    public BigTouchSlopRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTouchSlop(context);
    }

    public BigTouchSlopRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTouchSlop(context);
    }

    /**
     * Runs after the super constructor, so this value replaces whatever the superclass stored in
     * mTouchSlop.
     */
    private void configureTouchSlop(Context context){
        // five times the system touch slop
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 5;
    }
}
