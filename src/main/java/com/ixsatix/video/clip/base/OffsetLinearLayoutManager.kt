/*
 * Reports scroll offset in pixels as the sizes of all items before the first visible one, plus how
 * far that item has moved past the start padding. This gives a position even when items differ in
 * size. Sizes are stored per adapter position after each completed layout, or measured on demand.
 * Positions that were never measured use fallbackSize. The horizontal and vertical paths are the
 * same, except that they use width with x and height with y.
 */
package com.ixsatix.video.clip.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OffsetLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * Cached size of adapter position 0, copied after each layout that has children. It is 0 until
     * position 0 has been measured.
     */
    private var fallbackSize = 0
    /**
     * Maps adapter position to width (horizontal) or height (vertical). Entries are overwritten by
     * later layouts but never removed.
     */
    private val sizeCache = mutableMapOf<Int, Int>()
    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0 || !canScrollHorizontally()) {
            return 0
        }
        return try {
            val position = findFirstVisibleItemPosition()
            val firstView: View = findViewByPosition(position) ?: return 0
            // For example, with padding 0, the first visible view at x = -40 and positions 0 and 1
            // cached at 100 each, the offset for position 2 is 40 + 200 = 240.
            var scroll: Int = (paddingStart - firstView.x).toInt()
            repeat(position) {
                if (sizeCache[it] == null) {
                    // If the view for that position is not attached, fallbackSize is stored for it
                    // and kept until a layout measures it.
                    val itemView = findViewByPosition(it)
                    sizeCache[it] = itemView?.width ?: fallbackSize
                }
                scroll += sizeCache[it] ?: fallbackSize
            }
            scroll
        } catch (e: Exception) {
            // Any exception while measuring reports an offset of 0.
            0
        }
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0 || !canScrollVertically()) {
            return 0
        }
        return try {
            val position = findFirstVisibleItemPosition()
            val firstView: View = findViewByPosition(position) ?: return 0
            var scroll: Int = (paddingTop - firstView.y).toInt()
            repeat(position) {
                if (sizeCache[it] == null) {
                    val itemView = findViewByPosition(it)
                    sizeCache[it] = itemView?.height ?: fallbackSize
                }
                scroll += sizeCache[it] ?: fallbackSize
            }
            scroll
        } catch (e: Exception) {
            0
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        repeat(childCount) {
            getChildAt(it)?.let { child ->
                sizeCache[getPosition(child)] =
                    if (orientation == HORIZONTAL) child.width else child.height
                if (it == 0) {
                    // Reads the cache entry for adapter position 0, not for this child, so it
                    // gives 0 if position 0 was never laid out.
                    fallbackSize = sizeCache[0] ?: 0
                }
            }
        }
    }
}
