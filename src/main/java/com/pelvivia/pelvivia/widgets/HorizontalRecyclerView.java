/*
 * RecyclerView that stops the nearest enclosing NoScrollViewPager from swiping while a finger is
 * on the list, and lets it swipe again when the touch ends. dispatchTouchEvent sets the pager
 * state on each down, move, up and cancel event, then passes the event on to normal RecyclerView
 * dispatch. The pager is found by walking up the parent chain one level per recursive call, with
 * cachedParent as the cursor.
 */
package com.pelvivia.pelvivia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.focoplatform.widgets.NoScrollViewPager;

/**
 * 横向的RecyclerView，触摸时禁止外层NoScrollViewPager左右滑动
 */
public class HorizontalRecyclerView extends RecyclerView {
    
    /**
     * Cursor for the upward walk. It is reset to null when the walk ends, so each new walk starts
     * again from the direct parent.
     */
    private ViewParent cachedParent;

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 递归向上找到{@link NoScrollViewPager}， 并设置是否能左右滑动
     */
    private void setViewPagerScrollEnabled(boolean enable) {
        // Each call climbs one level. For RecyclerView, FrameLayout, NoScrollViewPager, the first
        // call lands on the FrameLayout and recurses; the second lands on the pager, sets it and
        // resets the cursor.
        if (cachedParent == null) {
            cachedParent = getParent();
        } else {
            cachedParent = cachedParent.getParent();
        }

        // Reaching the root without finding a pager also leaves the cursor null, so the next event
        // starts over.
        if (cachedParent == null) {
            return;
        }
        if (cachedParent instanceof NoScrollViewPager) {
            ((NoScrollViewPager) cachedParent).setScroll(enable);
            cachedParent = null;
        } else {
            setViewPagerScrollEnabled(enable);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and move lock the pager, so horizontal drags go to this list. Up and cancel unlock
        // it, so the pager can swipe again once the finger lifts or the gesture is taken away.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 由HorizontalRecyclerView处理触摸事件
                setViewPagerScrollEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                setViewPagerScrollEnabled(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setViewPagerScrollEnabled(true);
                break;
            case MotionEvent.ACTION_UP:
                setViewPagerScrollEnabled(true);
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
