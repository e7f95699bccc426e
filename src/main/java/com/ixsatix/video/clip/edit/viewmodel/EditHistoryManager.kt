/*
 * Keeps an undo/redo stack of EditModel snapshots, each paired with an int hint, and saves the
 * edited model into a History record. start seeds the stack at index 0. restoreAt saves editModel
 * on IO, then on the main dispatcher drops the redo entries past currentIndex, trims the stack and
 * pushes a deep copy. undo and redo move currentIndex and load a deep copy into the parent. They
 * also put that copy's JSON into history.content and post the direction and hint. recordEnabled
 * doubles as the modified flag.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsatix.video.clip.edit.EditDatabase
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.history.model.History
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class EditHistoryManager(
    private val parent: EditViewModel,
    private val editModel: EditModel
) {

    companion object {  }

    private var history: History? = null

    fun getHistory(): History? {
        return history
    }

    private var currentIndex: Int = 0

    fun getCurrentIndex(): Int {
        return currentIndex
    }

    var recordEnabled = true

    // Set by every saved change, undo and redo; a finished preview export clears it, so the preview file is reused until the next change.
    fun isModified(): Boolean = recordEnabled

    fun setExporting(exporting: Boolean) {
        // Only the end of an export clears the flag; starting one leaves it unchanged.
        if (!exporting) recordEnabled = false
    }

    val indexLiveData = MutableLiveData<Int>().apply { value = currentIndex }

    val stack = mutableListOf<Pair<EditModel, Int>>()

    val undoRedoLiveData = MutableLiveData<Pair<Boolean, Int>>()

    fun start(history: History, model: EditModel) {
        this.history = history
        stack.add(model to 0)
        parent.loadModel(model.deepCopy())
    }

    /**
     * restoreAt calls this on an IO thread while forceSave runs on the caller's thread, so writes
     * to history are serialized.
     */
    @Synchronized
    private fun saveSnapshot(unfinished: Boolean = true, force: Boolean = false): EditModel? {
        val history = history ?: return null
        val json = editModel.toJson()
        // If the JSON is unchanged, nothing is written and null is returned, so restoreAt pushes
        // no snapshot; force saves anyway.
        if (!force && (json == history.content)) {
            return null
        }
        recordEnabled = true
        history.content = json
        history.durationTime = editModel.duration
        history.updateTime = System.currentTimeMillis()
        history.isUnfinished = unfinished
        // With no cover and a null cache dir, File treats the null parent as absent and yields a
        // relative default_cover.jpg path.
        history.coverPath = editModel.cover?.path ?:
                File(getCacheDir(), "default_cover.jpg").absolutePath
        history.save()
        return editModel
    }

    fun restoreAt(hint: Int) {
        parent.viewModelScope.launch {
            val model = withContext(Dispatchers.IO) {
                val model = saveSnapshot() ?: return@withContext null
                model.deepCopy()
            } ?: return@launch

            // This drops the redo branch: with 5 entries and currentIndex 2, entries 3 and 4 are
            // removed before the new snapshot is pushed.
            while (stack.size > currentIndex + 1) {
                stack.removeAt(stack.size - 1)
            }
            // Trimming happens before the add, so the stack can hold 31 entries: 30 stay, then the
            // push makes 31 and currentIndex becomes 30.
            while (stack.size > 30) {
                stack.removeAt(0)
            }
            stack.add(model to hint)
            updateIndex(stack.size - 1)
        }
    }

    private fun updateIndex(index: Int) {
        currentIndex = index
        indexLiveData.value = index
    }

    fun getCacheDir(): File? {
        return history?.cacheDir
    }

    fun deleteHistory() {
        history?.run { EditDatabase.instance.historyDao.delete(id) }
    }

    fun forceSave() {
        saveSnapshot(force = true, unfinished = false)
    }

    fun undo() {
        val history = history ?: return
        if (currentIndex <= 0) return
        // undo reports the hint of the entry being left, while redo reports the hint of the entry
        // reached; in both cases this is the later snapshot of the pair.
        val id = stack[currentIndex].second
        val model = stack[currentIndex - 1].first
        updateIndex(currentIndex - 1)
        parent.loadModel(model.deepCopy())
        // Only the in-memory content changes here; the next saveSnapshot compares editModel's JSON
        // against it.
        history.content = model.toJson()
        recordEnabled = true
        undoRedoLiveData.value = true to id
    }

    fun redo() {
        val history = history ?: return
        if (currentIndex + 1 >= stack.size) return
        updateIndex(currentIndex + 1)
        val pair = stack[currentIndex]
        val model = pair.first
        val id = pair.second
        parent.loadModel(model.deepCopy())
        history.content = model.toJson()
        recordEnabled = true
        undoRedoLiveData.value = false to id
    }
}
