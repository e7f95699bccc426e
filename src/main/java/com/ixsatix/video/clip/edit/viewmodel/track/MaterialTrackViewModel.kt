/*
 * Places track materials on numbered rows and keeps items on one row from overlapping in time.
 * update checks a slot, clips the item against its neighbours and then compacts the row numbers.
 * rowCount is recounted after each posted action and published through rowCountData.
 * updateSelfTime turns the free gap around an item into limits for editing the item's own time.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlin.math.max
import kotlin.math.min

abstract class MaterialTrackViewModel<T : Material>(
        parent: EditViewModel,
        items: List<T>
) : ElementTrack<T>(parent, items) {

    val rowCountData = MutableLiveData<Int>()

    /**
     * Only a real change reaches rowCountData; as LiveData it must be set on the main thread.
     */
    var rowCount: Int = 0
        set(value) {
            if (field != value) {
                field = value
                rowCountData.value = value
            }
        }


    /**
     * 判断指定行时间上是否有重叠
     */
    private fun isSlotFree(item: T, start: Long, duration: Long, row: Int) = items.none {
        // Intervals are half-open, so an item ending at 1000 does not overlap one starting at
        // 1000; the item itself is ignored.
        val overlaps = max(start, it.start) < min(start + duration, it.end)
        it.row == row && overlaps && it != item
    }

    open fun update(item: T, start: Long = item.start, duration: Long = item.duration, row: Int = item.row, notifyDataSetChanged: Boolean = true): Boolean {
        // If the slot is taken, the fields stay unchanged and only the single-argument update
        // runs; the return value tells the caller whether the move took place.
        val placable = isSlotFree(item, start, duration, row)
        if (placable) {
            item.start = start
            item.duration = duration
            item.row = row
            this.resolveOverlaps(item)
            update(item)
            if (notifyDataSetChanged) {
                notifyChanged()
            }
            reflowRows()
        } else {
            update(item)
        }
        return placable
    }

    private fun resolveOverlaps(item: T) {
        val others = items.filter { it != item && it.row == item.row }
                .toMutableList()

        others.forEach {
            // A neighbour covering the start pushes it past that neighbour's end (neighbour
            // 0..500, start 400 becomes 501). One covering the end cuts the duration so the item
            // finishes just before it.
            if (it.start <= item.start && it.end >= item.start) {
                item.start = it.end + 1
            }
        }
        others.forEach {
            if (it.start <= item.end && it.end >= item.end) {
                item.duration = it.start - item.start - 1
            }
        }
    }

    private fun reflowRows() {
        //行号按顺序重新 reflow
        val map = linkedMapOf<Int, MutableList<T>>()
        items.forEach {
            if (map[it.row] == null) {
                map[it.row] = mutableListOf(it)
            } else {
                map[it.row]!!.add(it)
            }
        }
        // The lambda's first parameter is the position in sorted order and the second is the old
        // row number, so rows 0, 2, 5 become 0, 1, 2.
        map.keys.sorted().forEachIndexed { row, index ->
            map.getValue(index).forEach {
                if (it.row != row) {
                    it.row = row
                    update(it)
                }
            }
        }
    }

    fun findFreeRow(start: Long, duration: Long): Int {
        // Only the highest row is checked. With an item on row 1 over 0..2000, a new span
        // 1000..3000 gets row 2 even if row 0 is free.
        var row = items.map { it.row }.maxOrNull() ?: 0

        val hasOverlap = items.any {
            val overlaps = max(start, it.start) < min(start + duration, it.end)
            it.row == row && overlaps
        }

        if (hasOverlap) {
            row++
        }

        return row
    }

    override fun postAction(action: TrackAction<T>) {
        super.postAction(action)
        rowCount = items.map { it.row }.distinct().size
    }


    override fun remove(item: T) {
        this.removeMaterial(item, true)
    }

    /** Inserts a copy of the item on the first free row at the same time and selects it. */
    @Suppress("UNCHECKED_CAST")
    open fun duplicate(item: T) {
        val copy = item.copy() as T
        copy.row = findFreeRow(copy.start, copy.duration)
        insert(copy)
        editViewModel.currentElement = copy
    }

    fun removeMaterial(item: T, isLaterRemove: Boolean) {
        super.remove(item)
        if (isLaterRemove) {
            reflowRows()
        }
    }

    /**
     * 根据节点在当前行时间上空闲时间区间，设置element 的 selfDuration
     * @param item
     * @param edit 是否是编辑
     */
    fun updateSelfTime(item: T, edit: Boolean = false) {
        // prevEnd is the latest end before the item, and nextStart is the earliest start after it,
        // or 3_000_000 when nothing follows. With prevEnd 1000, nextStart 5000 and start 2000, a
        // plain call gives selfDuration 4000 and selfStart 1000.
        var prevEnd = 0L
        var nextStart = 3_000_000L
        items.filter { it.row == item.row && it != item }
                .forEach {
                    if (it.start < item.start && it.end > prevEnd) {
                        prevEnd = it.end
                    }
                    if (it.end > item.end && it.start < nextStart) {
                        nextStart = it.start
                    }
                }

        if (edit) {
            item.minSelfStart = max(item.selfStart - (item.start - prevEnd), 0L)
            item.maxSelfEnd = min(item.selfDuration, nextStart - item.start + item.selfStart)
        } else {
            item.selfDuration = nextStart - prevEnd
            item.selfStart = item.start - prevEnd
            item.minSelfStart = 0
            item.maxSelfEnd = item.selfDuration
        }

    }


}
