/*
 * Decides whether a scrollable view has reached its end, as a ViewEndChecker. A RecyclerView is at
 * its end when the last completely visible position, found through its layout manager, equals the
 * adapter's last position; a HorizontalScrollView when the unscrolled remainder of its first child
 * fits in its own width. Any other view type is treated as already at its end.
 */
package com.pelvivia.pelvivia.widgets.drag.more;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollEndChecker implements ViewEndChecker {

    public ScrollEndChecker() {
    }

    private boolean isRecyclerViewAtEnd(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // No adapter or no items counts as not at the end.
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }

        int scrollEndPosition = adapter.getItemCount() - 1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastCompletelyVisibleItemPosition;
        // GridLayoutManager must be tested before LinearLayoutManager because it is a subclass of
        // it; the generic branch would otherwise catch it first.
        if (layoutManager instanceof GridLayoutManager) {
            lastCompletelyVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            return lastCompletelyVisibleItemPosition == scrollEndPosition;
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            return lastCompletelyVisibleItemPosition == scrollEndPosition;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 处理瀑布流情况
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

            int spanCount = staggeredGridLayoutManager.getSpanCount();

            int[] lastPositions = new int[spanCount];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);

            // 遍历各列的item位置信息，找出最后一条完全可见item的位置
            int lastPosition = lastPositions[0];
            // Takes the highest position over all spans: with spans reporting 7 and 9 and 10
            // items, 9 matches the last position 9.
            for (int i = 0; i < spanCount; i++) {
                int value = lastPositions[i];
                if (value > lastPosition) {
                    lastPosition = value;
                }
            }
            return lastPosition == scrollEndPosition;
        } else {
            // Layout managers other than the three handled types are rejected with an exception.
            throw new IllegalArgumentException("still not support other LayoutManager");
        }
    }

    @Override
    public boolean isAtEnd(View scrollableView) {
        if (scrollableView instanceof RecyclerView) {
            return isRecyclerViewAtEnd((RecyclerView) scrollableView);
        } else if (scrollableView instanceof HorizontalScrollView) {
            HorizontalScrollView scrollView = (HorizontalScrollView) scrollableView;
            // Child width minus scroll offset is what remains to the right; e.g. 1500 - 500 = 1000
            // fits a 1000 px view, so it is at the end.
            return scrollView.getChildAt(0).getMeasuredWidth() - scrollView.getScrollX() <= scrollView.getMeasuredWidth();
        } else {
            return true;
        }
    }
}
