/*
 * Scrolls a RecyclerView horizontally until the item at a given adapter position sits centered on
 * screen. The screen width is measured once and cached.
 */
package com.ixsatix.module.ttxs.imageedit.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils

/**
 * RecyclerView 以指定位置为中心滚动
 */
object RecyclerViewUtil {

    private val screenWidthLazy = lazy {
        DensityUtils.getScreenWidth(IxsatixApplication.getContext())
    }

    private val screenWidth: Int
        get() = screenWidthLazy.value

    private fun scrollToPositionAligned(
        view: RecyclerView,
        position: Int,
        offsetOf: (itemView: View) -> Int
    ) {
        if (position < 0) return
        val itemView = findViewAtPosition(view, position)
        // If the item is not laid out yet, the list first jumps to it. The centering correction
        // then runs after the delay.
        if (itemView == null) {
            view.scrollToPosition(position)
        } else {
            val x = offsetOf(itemView)
            val centerX = getViewScreenX(itemView)
            // The item's left edge already matches the target, so no scroll is needed.
            if (centerX == x) return // View 的中心就在目标位置
        }
        // The 16ms delay lets layout finish before the view holder is looked up. A positive dx
        // moves the content left.
        view.postDelayed({
            val vh = view.findViewHolderForAdapterPosition(position)
            if (vh != null && vh.itemView != null) {
                val x = offsetOf(vh.itemView)
                val centerX = getViewScreenX(vh.itemView)
                val dx = centerX - x
                view.smoothScrollBy(dx, 0)
            }
        }, 16)
    }

    fun scrollToCenter(rv: RecyclerView, position: Int) {
        // The first two terms cancel, leaving the left x that centers the item. For example, on a
        // 1080px screen with a 200px item, the target is 540 - 100 = 440.
        scrollToPositionAligned(
            rv,
            position
        ) { it.width / 2 - it.width / 2 + screenWidth / 2 - it.width / 2 }
    }

    private fun findViewAtPosition(view: RecyclerView, position: Int): View? {
        return view.layoutManager?.findViewByPosition(position)
    }

    private fun getViewScreenX(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Index 0 holds the view's left edge in screen coordinates.
        return location[0]
    }

}
