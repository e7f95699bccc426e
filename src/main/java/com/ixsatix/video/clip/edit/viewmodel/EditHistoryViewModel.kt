/*
 * Keeps an editing session's saved-work record in step with the model being edited, and keeps a
 * bounded in-memory undo/redo stack of model copies. loadHistory must run first: it sets the
 * lateinit record, seeds the stack, registers for events and persists link keys. update, undo and
 * redo run on the view model's scope, write the record on IO through the synchronized
 * saveSnapshot, and then upload it in the background. An upload reply writes the server work id
 * back to the record and is broadcast as an event, which onHistoryUpdate copies onto the in-memory
 * record when the ids match. release unregisters from events.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.graphics.Rect
import android.graphics.RectF
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.sdk.ext.isNotNullOrEmpty
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.common.bus.event.LoginEvent
import com.ixsatix.module.common.bus.event.LogoutEvent
import com.ixsatix.module.ttxs.imageedit.works.WorksModel
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.db.EditDatabase
import com.ixsatix.video.clip.db.entity.History
import com.ixsatix.video.clip.db.entity.HistoryKeyEntity
import com.ixsatix.video.clip.edit.coat.ClipModelCoat
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.coat.cover.CoverCoat
import com.ixsatix.video.clip.edit.scaleToFit
import com.ixsatix.video.clip.edit.service.upload.UploadRecordBean
import com.ixsatix.video.clip.edit.service.upload.UploadRecordService
import com.ixsatix.video.clip.utils.analytics.Analytics
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditHistoryViewModel(parent: EditViewModel, model: ClipModelCoat) {
    private val editViewModel: EditViewModel = parent
    var currentModel: ClipModelCoat = model

    private lateinit var history: History

    val indexLiveData = MutableLiveData<Int>()
    /**
     * Each entry pairs a model copy with the string resource hint of the edit that produced it;
     * index points at the entry matching what is shown.
     */
    val snapshots = mutableListOf<Pair<ClipModelCoat, Int>>()           //缓存的编辑历史
    var index: Int = 0
        /**
         * Every assignment also pushes to indexLiveData through setValue, so index must only
         * change on the main thread.
         */
        private set(value) {
            field = value
            indexLiveData.value = value
        }

    /**
     * Set to true when changed content is written, and back to false once a cover path is
     * assigned. loadHistory starts it from whether the record already has a cover.
     */
    private var dirty: Boolean = false
        private set

    init {
        indexLiveData.value = index
    }

    fun getHistoryId() = history.id

    fun getUid() = history.refId

    fun getWorkId() = history.workId

    fun getTemplateId() = history.templateId

    fun getContent() = history.content

    fun isDirty() = dirty

    /**
     * The other getters read the lateinit record and throw if loadHistory has not run yet.
     */
    fun hasHistory() = this::history.isInitialized

    companion object {
        private fun replaceKeys(history: History, keys: Set<String>) {
            // Replaces the record's whole link set with exactly these keys, dropping links to
            // resources the model no longer uses.
            EditDatabase.getInstance().getLinkDao().replace(history.id, keys)
        }

        private fun saveRecord(
            mode: BusinessMode,
            previewModel: ClipModelCoat,
            history: History,
            isExport: Boolean
        ) {
            // Runs in GlobalScope, so the upload outlives the editor; every failure is only
            // logged.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // The upload works on a copy, so later edits to the live model cannot change
                    // what is being sent.
                    val modelCoat = previewModel.copy()

                    val uploadRecordBean = UploadRecordBean(
                        modelCoat.source,
                        history,
                        !isExport
                    )
                    val uploadResp =
                        (UploadRecordService.upload(
                            mode,
                            uploadRecordBean
                        ) as WorksModel)
                    uploadResp.let { resp ->
                        val localWorkId = resp.localWorkId
                        val workId = resp.id
                        if (localWorkId != null && workId != null) {
                            // A reply is applied only if its local id still equals the record's
                            // id, so a reply for an id replaced on login or logout is ignored.
                            if (localWorkId == history.id) {
                                history.workId = workId
                                // A DRAFT repository maps to 6; any other value maps to 1.
                                history.repoType = when (resp.repositoryType) {
                                    "DRAFT" -> 6
                                    else -> 1
                                }
                                history.updateTime = System.currentTimeMillis()
                                history.save()
                                // Posting the record lets every subscribed instance with the same
                                // id take the new work id through onHistoryUpdate.
                                EventBus.getDefault().post(history)
                            }
                        }
                    }

                } catch (e: Throwable) {
                    Logger.e("EditHistoryViewModel", "上传作图记录失败：", e)
                }
            }
        }

        fun buildKeys(
            model: ClipModelCoat,
            history: History
        ): Set<String> {
            // The cover image is left out of the keys, because it is stored on the record itself
            // rather than as a linked resource.
            val keys = model.resourceNames.minus(
                if (history.coverPath.isNotNullOrEmpty()) listOf(history.coverPath)
                else emptyList()
            ).toSet()
            // Inserts a link row for each key, then returns the same set so that saveKeys can
            // replace the stored links with it.
            EditDatabase.getInstance().getLinkDao().insert(
                *keys.map {
                    HistoryKeyEntity(history.id, it)
                }.toTypedArray()
            )
            return keys
        }

        fun saveKeys(
            model: ClipModelCoat,
            history: History
        ) {
            val keys = buildKeys(model, history)
            replaceKeys(history, keys)
        }
    }

    /**
     * Synchronized so that the snapshot writes from update, undo, redo and save on IO threads do
     * not interleave their field updates.
     */
    @Synchronized
    private fun saveSnapshot(
        unfinished: Boolean = true,
        force: Boolean = false,
        defaultCover: String? = null,
        isExport: Boolean = false
    ): ClipModelCoat? {
        try {
            // Returns the copy it saved, so callers get a frozen model rather than the live one.
            val modelCoat = currentModel.copy()
            val content = modelCoat.sourceJson
            // Unless forced, an unchanged serialized model skips all writes and returns null;
            // update then adds no undo entry.
            if (!force && content == history.content) {//内容没有发生变化时不保存
                return null
            }
            dirty = true
            history.content = content
            history.durationTime = modelCoat.elements.getMaxEnd()
            history.updateTime = System.currentTimeMillis()
            history.unfinished = unfinished
            history.userId = ToastUtils.getInstance().getUserOrGuestId()
            // With no cover set, the default cover applies only when one is passed; otherwise the
            // model's own cover path is used.
            if (modelCoat.cover.coverType == CoverCoat.CoverType.NULL) {//没有设置封面时使用默认封面
                defaultCover?.let {
                    dirty = false
                    history.coverPath = it
                }
            } else {
                modelCoat.cover.path?.let {
                    dirty = false
                    history.coverPath = it
                }
            }
            // In preview mode the fields are updated in memory only: nothing is saved, linked or
            // uploaded.
            if (editViewModel.isPreviewMode()) {
                return modelCoat
            }
            history.save()

            saveKeys(modelCoat, history)

            saveRecord(editViewModel.businessMode, modelCoat, history, isExport)
            return modelCoat
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        if ("login_success" == event.msg) {
            onUserInfoChange()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        onUserInfoChange()
    }

    /**
     * Turns the record into a fresh draft for the new user: server ids are cleared, repoType is
     * set to 6, and a new random id means later saves write a new row.
     */
    private fun onUserInfoChange() {
        history.let {
            it.workId = 0
            it.refId = 0
            it.repoType = 6
            it.id = UUID.randomUUID().toString()
            it.userId = ToastUtils.getInstance().userOrGuestId
            it.updateTime = System.currentTimeMillis()

            // The save runs on IO in the parent's scope, while the fields above change at once on
            // the main thread.
            editViewModel.viewModelScope.launch(Dispatchers.IO) {
                it.save()
            }
        }
    }

    fun updateIds(workId: Long, uid: Long) {
        history.workId = workId
        history.userId = uid
        history.save()
    }

    suspend fun fetchWorkId(): Long? {
        // A non-zero work id is returned without uploading.
        if (history.workId != 0L) {
            return history.workId
        }
        return withContext(Dispatchers.IO) {
            try {
                val modelCoat = currentModel.copy()
                val mode = editViewModel.businessMode
                val uploadRecordBean = UploadRecordBean(
                    modelCoat.source,
                    history,
                    false
                )
                val uploadResp =
                    (UploadRecordService.upload(mode, uploadRecordBean) as WorksModel)
                // On success the reply's id becomes both the stored work id and the return value.
                // A null id or any thrown error returns null, and the record is left unchanged.
                uploadResp.id?.apply {
                    history.workId = this
                    history.repoType = when (uploadResp.repositoryType) {
                        "DRAFT" -> 6
                        else -> 1
                    }
                    history.save()
                }
            } catch (e: Throwable) {
                null
            }
        }
    }

    suspend fun save(
        defaultCover: String? = null,
        isExport: Boolean
    ): ClipModelCoat? {
        return withContext(Dispatchers.IO) {
            // Forced and marked finished, so the record is written even when the content has not
            // changed.
            saveSnapshot(false, true, defaultCover, isExport)
        }
    }

    @Subscribe
    fun onHistoryUpdate(history: History) {
        // Only the server-side fields are copied; the local content and cover stay as they are.
        if (this.history.id == history.id) {
            this.history.workId = history.workId
            this.history.repoType = history.repoType
            this.history.updateTime = history.updateTime
        }
    }

    fun loadHistory(history: History, model: ClipModelCoat) {
        dirty = history.coverPath.isEmpty()
        this.history = history
        this.currentModel = model
        // The loaded model becomes the base entry at index 0, with hint 0; undo can never go below
        // it.
        snapshots.add(Pair(model.copy(), 0))
        // Registration must be paired with release, or the event bus keeps this instance alive.
        EventBus.getDefault().register(this)
        if (editViewModel.isPreviewMode()) {
            return
        }
        saveKeys(model, history)

        saveRecord(
            editViewModel.businessMode,
            model,
            history,
            false
        )

    }

    fun redo(renderRect: Rect?): Job {
        return editViewModel.viewModelScope.launch {
            try {
                // At the newest entry, nothing happens; otherwise the next entry is shown and its
                // hint is reported.
                if (index + 1 >= snapshots.size) return@launch
                index++
                val (snapshot, type) = snapshots[index]
                val modelCoat = snapshot.copy()
                // The stored copy is scaled to fit the current render area before it is applied,
                // so the snapshot in the stack keeps its original bounds.
                renderRect?.apply {
                    modelCoat.bounds = scaleToFit(modelCoat.bounds, RectF(this))
                }
                editViewModel.applyModel(modelCoat)
                // The Boolean in the pair is false for redo and true for undo.
                ToastUtils.notifyHistoryChanged(Pair(false, type))
                withContext(Dispatchers.IO) {
                    // Persists whatever is current after applying, without forcing; an identical
                    // serialized model writes nothing.
                    saveSnapshot()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun undo(renderRect: Rect?): Job {
        return editViewModel.viewModelScope.launch {
            try {
                if (index <= 0) return@launch
                // Undo reports the hint of the entry being left, not the one being restored. For
                // example, with index 2, the hint from entry 2 is shown and entry 1 is applied.
                val (snapshot, type) = snapshots[index]
                val beforeSnapshot = snapshots[index - 1].first
                index--
                val modelCoat = beforeSnapshot.copy()
                renderRect?.apply {
                    modelCoat.bounds = scaleToFit(modelCoat.bounds, RectF(this))
                }
                editViewModel.applyModel(modelCoat)
                ToastUtils.notifyHistoryChanged(Pair(true, type))
                withContext(Dispatchers.IO) {
                    saveSnapshot()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun release() {
        EventBus.getDefault().unregister(this)
        if (hasHistory()) {
            Analytics.trackEditHistory(
                editViewModel.businessMode,
                getWorkId(), getTemplateId(), editViewModel.templateId, getHistoryId()
            )
            if (editViewModel.isPreviewMode()) {
                // A preview-mode session's record is deleted when the editor is released, so
                // preview rows do not persist.
                EditDatabase.getInstance().getHistoryDao().deleteById(getHistoryId())
            }
        }
    }

    /**
     * 更新快照和编辑项
     */
    fun update(@StringRes hint: Int, forceUpdate: Boolean = false) {
        editViewModel.viewModelScope.launch {
            val modelCoat = withContext(Dispatchers.IO) {
                saveSnapshot(force = forceUpdate)
            }
            // A null result means nothing changed, so the stack is left as it is.
            modelCoat?.apply {
                // A new edit drops every entry after index, so redo is no longer possible. For
                // example, size 5 with index 2 trims the stack to 3 entries.
                while (snapshots.size > index + 1) {//丢弃末尾记录
                    snapshots.removeAt(snapshots.size - 1)
                }
                // The oldest entries are dropped before adding, so the stack holds at most 31
                // entries. For example, size 31 becomes 30, and then the add brings it back to 31.
                while (snapshots.size > 30) {//超出数量时丢弃开头记录
                    snapshots.removeAt(0)
                }
                snapshots.add(Pair(this, hint))
                index = snapshots.size - 1
            }
        }
    }
}
