/*
 * Reorders video track items by horizontal drag. Drags must be started by the caller, because
 * long-press drag and swipe are both disabled. As the dragged item moves, onChildDraw swaps it
 * with a neighbour in adapter.items and moves the view without letting the list jump. When the
 * drag ends, clearView reports the item's final position to the listener. draggedPosition holds
 * the per-drag state that prevents repeated swaps.
 */
package com.ixsatix.video.clip.template.view.track

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.refreshTrack
import java.util.Collections
import kotlin.math.abs

class TrackVideoTouchCallback :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {

    /**
     * Called with the dragged item's adapter position once the drag ends.
     */
    private var onMoveListener: ((Int) -> Unit)? = null
    /**
     * The position where the last swap happened during the current drag, or −1 when there has been
     * none.
     */
    private var draggedPosition = -1

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Accepts every move without reordering anything. The actual reordering is done in
        // onChildDraw.
        return true
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        // Clears the swap guard so that the next drag starts fresh.
        draggedPosition = -1
        onMoveListener?.invoke(viewHolder.absoluteAdapterPosition)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        // 处理滑动，让view切换位置
        val adapter = recyclerView.adapter as? TrackVideoAdapter ?: return
        val item = viewHolder.itemView
        val viewWidth = item.width
        val index = viewHolder.absoluteAdapterPosition
        // 往左滑移动距离为负，往右为正，目标位置须在 1 到末尾之间
        val nextIndex = if (dX > 0) index + 1 else index - 1
        if (nextIndex !in 1 until adapter.itemCount) return
        // 偏移超过两个item宽度时忽略
        if (abs(dX) > 2f * viewWidth) return
        // Swaps once the offset passes half the item's width. For a 76px item, dX=40 swaps, dX=30
        // does nothing, and dX=−200 is ignored because it exceeds 152.
        if (abs(dX) > viewWidth / 2) {
            // Several draw frames can pass the threshold at the same position. This check stops a
            // second swap in that case.
            if (draggedPosition == viewHolder.absoluteAdapterPosition) return
            draggedPosition = viewHolder.absoluteAdapterPosition
            // The data list is swapped first, so the following move notification matches the new
            // order.
            Collections.swap(adapter.items, index, nextIndex)
            moveItemKeepingScroll(recyclerView, index, nextIndex)
            recyclerView.invalidateItemDecorations()
            recyclerView.refreshTrack()
        }
    }

    /**
     * Keeps the scroll position while an item moves. It records the first completely visible item
     * and its left edge, sends notifyItemMoved, and then scrolls that same item back to the
     * recorded offset. If no item is completely visible, it only sends the notification.
     */
    private fun moveItemKeepingScroll(rv: RecyclerView, from: Int, to: Int) {
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        val adapter = rv.adapter ?: return
        val firstPos = lm.findFirstCompletelyVisibleItemPosition()
        var offset = 0
        if (firstPos >= 0) {
            val firstView = lm.findViewByPosition(firstPos) ?: return
            val firstLeft = lm.getDecoratedLeft(firstView) - lm.getLeftDecorationWidth(firstView)
            offset = firstLeft + DensityUtils.dp(4) // 补偿 item 左侧间距
        }
        adapter.notifyItemMoved(from, to)
        if (firstPos >= 0) {
            lm.scrollToPositionWithOffset(firstPos, offset)
        }
    }

    fun setOnMoveListener(listener: ((Int) -> Unit)?) {
        this.onMoveListener = listener
    }
}
