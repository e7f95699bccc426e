/*
 * A LinearLayoutManager whose smoothScrollToPosition ends with the target item's center on the
 * RecyclerView's center, instead of the default edge-aligned stop. Each call builds a fresh
 * CenterSmoothScroller for the requested position.
 */
package com.ixsatix.module.photo.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Change Description: Change default center position
 */
public class CenterLayoutManager extends LinearLayoutManager {
    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int
                snapPreference) {
            // Returns the distance from the item's center to the box's center and ignores
            // snapPreference. For a box of 0..1000 and an item at 1200..1400, the result is 500 -
            // 1300 = -800.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int
            position) {
        // A SmoothScroller handles a single run, so a new one is made for every request.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView
                .getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
