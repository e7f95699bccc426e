/*
 * Makes RecyclerView smooth scrolls stop with the target item centred in the list. It does this by
 * supplying a scroller that overrides only the distance calculation.
 */
package com.ixsatix.video.clip.base

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 平滑滚动时将目标项停在列表中间
 */
class CenterLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        // A new scroller is made for each call. Other scroll paths, such as scrollToPosition, keep
        // the default LinearLayoutManager behaviour.
        val smoothScroller = CenterSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun calculateDtToFit(
            viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int
        ): Int {
            // Ignores snapPreference and returns the box centre minus the view centre. For
            // example, a box of 0..1000 and a view of 100..300 give 500 - 200 = 300.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
    }
}
