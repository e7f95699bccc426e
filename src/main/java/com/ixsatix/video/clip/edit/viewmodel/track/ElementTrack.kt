/*
 * Keeps an ordered list of elements that is the model's own list, changes it in place, and reports
 * each insert, update or removal as a TrackAction on the actions LiveData. Removals and inserts
 * also call EditViewModel.refreshDuration, so the total duration follows the list. replaceAll
 * matches elements by id, so one new list can turn into removals, in-place replacements and
 * inserts.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.edit.model.calculateDuration
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

/**
 * 素材轨道
 */
abstract class ElementTrack<T : Element>(
    parent: EditViewModel,
    items: List<T>
) {

    protected val editViewModel: EditViewModel = parent

    // The model's track list itself, so edits go straight into the model.
    private val itemList: MutableList<T> = items as MutableList<T>

    /**
     * Written with setValue, so postAction must run on the main thread, and an observer that is
     * not active sees only the latest action.
     */
    val actions = MutableLiveData<TrackAction<T>>()

    // provide readonly element data
    val items: List<T> get() = itemList

    val duration: Long
        get() = items.calculateDuration()

    open fun remove(item: T) {
        removeItem(item, true)
    }

    open fun replaceAll(items: List<T>) {
        // Example: old ids [1,2,3] and new ids [2,4] remove 1 and 3 first, then replace 2 at its
        // current index, then append 4 at the end.
        val needRemove = this.items.filter { old -> items.none { new -> old.id == new.id } }
        needRemove.forEach {
            remove(it)
        }

        items.forEach { new ->
            val position = this.items.indexOfFirst { old -> old.id == new.id }
            if (position >= 0) {
                replaceItem(position, new)
            } else {
                insert(new)
            }
        }

        // Runs even when every element was only replaced, so the duration is refreshed after pure
        // replacements too.
        notifyChanged()
    }

    protected fun replaceItem(index: Int, item: T) {
        val exist = items.getOrNull(index)
        // A missing index or a different id at that index is ignored without any action.
        if (exist != null && exist.id == item.id) {
            // 通过 all 类型通知视图层
            itemList[index] = item
            // Called after the assignment so that indexOf in update finds the new object and
            // reports its index.
            update(item, "all")
        }
    }

    open fun insert(item: T, index: Int = items.size) {
        itemList.add(index, item)
        postAction(TrackAction.Insert(item, index))
        notifyChanged()
    }

    open fun update(item: T, key: String? = null) {
        // indexOf compares with equals; an element not in the list posts no action.
        val index = items.indexOf(item)
        if (index >= 0) {
            postAction(TrackAction.Update(item, index, key))
        }
    }

    fun removeItem(item: T, notify: Boolean = true) {
        // The index is taken before removal so that the Remove action reports where the element
        // was.
        val index = items.indexOf(item)
        if (index >= 0) {
            itemList.remove(item)
            postAction(TrackAction.Remove(item, index))
            if (notify) {
                notifyChanged()
            }
        }
    }

    protected open fun postAction(action: TrackAction<T>) {
        actions.value = action
    }

    protected fun notifyChanged() {
        editViewModel.refreshDuration()
    }

    /**
     * 统一的媒体操作接口，视图层可根据泛型类型动作，更细微的操作可以通过[updateKey]来识别
     * [item] 操作的元素对象，[index] 对应位置，[updateKey] 扩展的情况
     */
    sealed class TrackAction<T> private constructor(val item: T, val index: Int) {
        class Update<T>(item: T, index: Int, val updateKey: String?) : TrackAction<T>(item, index)
        class Insert<T>(item: T, index: Int) : TrackAction<T>(item, index)
        class Remove<T>(item: T, index: Int) : TrackAction<T>(item, index)
    }
}
