/*
 * Keeps undo and redo stacks of zoom states, at most 30 undo steps, and applies a restored state
 * through zoomViewModel. The top of the undo stack holds the state in effect, so undo needs two
 * entries, while redo moves states back onto it. Every stack change ends with notifyStackSizes so
 * observers can enable or disable the buttons.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.edit.coat.element.ZoomCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import java.util.Stack

/**
 * 缩放历史, 记录撤销/重做栈
 * */
class ZoomHistoryViewModel(private val editViewModel: EditViewModel) {
    private val undoStack = Stack<ZoomCoat?>()
    private val redoStack = Stack<ZoomCoat?>()

    val redoSizeObservable by lazy {
        MutableLiveData<Int>().apply { value = redoStack.size }
    }
    val undoSizeObservable by lazy {
        MutableLiveData<Int>().apply { value = undoStack.size }
    }

    private val maxHistory = 30

    fun reset() {
        undoStack.clear()
        redoStack.clear()
        notifyStackSizes()
    }

    fun redo() {
        if (redoStack.isEmpty()) {
            return
        }
        redoStack.pop().run {
            undoStack.push(this)
            editViewModel.zoomViewModel.applyZoom(this, true)
        }
        notifyStackSizes()
    }

    fun notifyStackSizes() {
        undoSizeObservable.value = undoStack.size
        redoSizeObservable.value = redoStack.size
    }

    fun pushCurrent() {
        pushState(editViewModel.zoomViewModel.currentZoom?.let { it.withName(it.uuid) })
    }

    /**
     * Entries are stored via withName and may be null for no zoom; the cap is maxHistory plus one
     * because the bottom entry is the baseline, not an undo step. A new state drops the redo
     * branch.
     */
    fun pushState(state: ZoomCoat?) {
        undoStack.push(state?.withName(state.uuid))
        if (undoStack.size > maxHistory + 1) {
            undoStack.removeAt(0)//去掉最早的状态
        }
        redoStack.clear()
        notifyStackSizes()
    }

    fun undo() {
        if (undoStack.size <= 1) {
            return
        }
        redoStack.push(undoStack.pop())
        if (undoStack.isEmpty()) {
            editViewModel.zoomViewModel.applyZoom(null, true)
        } else {
            editViewModel.zoomViewModel.applyZoom(undoStack.peek(), true)
        }
        notifyStackSizes()
    }

    fun recordIfPresent() {
        if (editViewModel.zoomViewModel.currentZoom == null) return
        //push previous history
        pushCurrent()
    }
}
