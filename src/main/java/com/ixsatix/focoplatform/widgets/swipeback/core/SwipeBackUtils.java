/*
 * Static helpers for a swipe-back gesture. They find a scrollable view inside a layout, test
 * whether a touch point lies within it and whether it can still scroll in a given direction, and
 * shift the previous activity's window while the current one is dragged. The previous activity
 * comes from the ActivityStack singleton. So slideDecorView and resetDecorViewTranslation move
 * nothing when fewer than two activities are tracked.
 */
package com.ixsatix.focoplatform.widgets.swipeback.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class SwipeBackUtils {
    /**
     * Searches depth-first in child order and skips every child that is not VISIBLE, so INVISIBLE
     * and GONE subtrees are never searched. It returns the first view that isScrollable accepts,
     * or null if there is none. The children of a scrollable view are not searched further.
     */
    public static View findScrollableChild(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (isScrollable(child)) {
                return child;
            } else if (child instanceof ViewGroup) {
                View result = findScrollableChild((ViewGroup) child);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    public static void resetDecorViewTranslation() {
        Activity previousActivity = ActivityStack.getInstance().getPreviousActivity();
        if (previousActivity != null) {
            View decorView = previousActivity.getWindow().getDecorView();
            // Puts the previous window back at its resting position, undoing any shift that
            // slideDecorView left.
            ViewCompat.setTranslationX(decorView, 0);
        }
    }

    public static void slideDecorView(float slideOffset) {
        Activity previousActivity = ActivityStack.getInstance().getPreviousActivity();
        if (previousActivity == null || previousActivity.isFinishing()) {
            return;
        }
        // Worked example: a width of 900 and an offset of 0.4 give -(900 / 3) * (1 - 0.4) = -180
        // pixels. At offset 1 the window rests at 0.
        View decorView = previousActivity.getWindow().getDecorView();
        // The previous activity moves from a third of its width to the left back to 0 as the offset goes to 1.
        ViewCompat.setTranslationX(decorView, -(decorView.getMeasuredWidth() / 3.0f) * (1.0f - slideOffset));
    }

    public static boolean isScrollable(View v) {
        return v instanceof ScrollView
                || v instanceof HorizontalScrollView
                || v instanceof NestedScrollView
                || v instanceof AbsListView
                || v instanceof RecyclerView
                || v instanceof ViewPager
                || v instanceof WebView;
    }

    public static boolean isTouchInside(View v, float x, float y) {
        Rect rect = new Rect();
        // getGlobalVisibleRect fills the rect with the view's visible area in root coordinates, so
        // x and y must be given in that same space. The point is truncated to ints before the
        // test.
        v.getGlobalVisibleRect(rect);
        return rect.contains((int) x, (int) y);
    }

    /**
     * When v is null or the touch falls outside it, the caller's def value is returned without
     * asking the view. Direction -1 asks whether the content can still move toward its top.
     */
    public static boolean canScrollUp(View v, float x, float y, boolean def) {
        return v != null && isTouchInside(v, x, y) ? ViewCompat.canScrollVertically(v, -1) : def;
    }

    public static boolean canScrollDown(View v, float x, float y, boolean def) {
        return v != null && isTouchInside(v, x, y) ? ViewCompat.canScrollVertically(v, 1) : def;
    }

    /**
     * Horizontal counterpart: -1 asks whether the view can still scroll toward its left edge, and
     * the same null and outside-touch fallback to def applies.
     */
    public static boolean canScrollLeft(View v, float x, float y, boolean def) {
        return v != null && isTouchInside(v, x, y) ? ViewCompat.canScrollHorizontally(v, -1) : def;
    }

    public static boolean canScrollRight(View v, float x, float y, boolean def) {
        return v != null && isTouchInside(v, x, y) ? ViewCompat.canScrollHorizontally(v, 1) : def;
    }
}
