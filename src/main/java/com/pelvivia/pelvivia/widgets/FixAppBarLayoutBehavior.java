/*
 * AppBarLayout behavior that, during non-touch nested scrolling such as a fling, stops the
 * scrolling view's nested scroll once the app bar is at a limit and the scroll pushes further past
 * it. Both the pre-scroll and the scroll callbacks run the superclass first and then the same edge
 * check, using the full dy in the first case and the unconsumed dy in the second.
 */
package com.pelvivia.pelvivia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 惯性滚动到达 AppBarLayout 边界时停止嵌套滚动
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void stopNestedScrollAtEdge(int dyUnconsumed, AppBarLayout child, View target, int type) {
        // Touch-driven scrolling is never stopped here.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int currentOffset = getTopAndBottomOffset();
            // 已经到头，不需要再继续了
            if (dyUnconsumed < 0 && currentOffset == 0 || dyUnconsumed > 0 && currentOffset == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    public void onNestedScroll2(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, appBarLayout, target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type);
        stopNestedScrollAtEdge(dyUnconsumed, appBarLayout, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollAtEdge(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Forwards to onNestedScroll2, so the edge check always runs after the superclass has
        // moved the bar.
        AppBarLayout newChild = (AppBarLayout) child;
        onNestedScroll2(coordinatorLayout, newChild, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }
}
