/*
 * A LinearLayoutManager that applies a stored position and offset during the next layout pass, and
 * whose smooth scrolls end with the target item centred in the list. The smooth scroller reports a
 * fixed duration whatever the distance.
 */
package com.ixsatix.video.clip.base

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class CenterInitPositionLLM @JvmOverloads constructor(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {
    private var pendingOffset = 0
    private var pendingPosition = -1

    /**
     * Kept until an onLayoutChildren call whose item count exceeds position. Until then, the
     * values wait for a later layout.
     */
    fun setPendingScroll(position: Int, offset: Int) {
        pendingOffset = offset
        pendingPosition = position
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        state?.let {
            // Applied once and then cleared. A negative offset is clamped to 0.
            if (pendingPosition >= 0 && it.itemCount > pendingPosition) {
                scrollToPositionWithOffset(pendingPosition, max(pendingOffset, 0))
                pendingOffset = 0
                pendingPosition = -1
            }
            super.onLayoutChildren(recycler, state)
        }
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        try {
            val linearSmoothScroller = CenterSmoothScroller(recyclerView.context)
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class CenterSmoothScroller(context: Context) :
        LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Box centre minus view centre, with snapPreference ignored. For example, box 0..1000
            // and view 100..300 give 500 - 200 = 300, which moves the view's centre onto the box's
            // centre.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateTimeForScrolling(dx: Int): Int {
            // Returns the same 150 for every dx, so short and long scrolls are timed alike.
            return 150
        }
    }
}
