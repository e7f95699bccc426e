/*
 * Snaps a horizontally scrolled RecyclerView to an item boundary once scrolling goes idle, using
 * the running sum of dx that onScrolled keeps, so recyclerView must be assigned first.
 */
package com.pelvivia.pelvivia.widgets.ext

import androidx.recyclerview.widget.RecyclerView

class OpenItemViewReboundListener : RecyclerView.OnScrollListener() {
    lateinit var recyclerView: RecyclerView
    var rowIndex: Int = 0
    var spanCount: Int = 0
    var startOffset = 0
    var divisor:Int = 0
    private var scrollOffset: Int = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val columnIndex = scrollOffset % spanCount
            val rowX = rowIndex * spanCount

            // Snap to the nearest item boundary once scrolling stops
            if (scrollOffset < rowX + startOffset) {
                // Example: spanCount 100, divisor 2 and offset 230 give columnIndex 30. That is
                // not past 50, so dx is -30 and the list scrolls back.
                val isCloseTo = columnIndex > spanCount / divisor
                val dx = if (isCloseTo) (spanCount - columnIndex) else -columnIndex
                this.recyclerView.smoothScrollBy(dx + startOffset, 0)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scrollOffset += dx
    }
}
