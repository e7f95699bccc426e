/*
 * Holds the music panel's state. Picking items goes through an item capability keyed "music",
 * which owns the queue and the current item. Sub-view models for music, sound and local audio
 * share the same parent and are created lazily. Waveform loading keeps one job reference at a
 * time. Selection is spread over selectedEntity, the capability's current item, pendingMusic and
 * dismissTask, which clearSelection resets together.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.service.AudioWaveService
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class EditMusicViewModel(private val parent: EditViewModel) {

    private val itemCapability = ItemCapabilityImpl("music", parent)

    /**
     * Each is created on first access. setEnabled and reset touch the music and sound models, so
     * calling either forces those two to exist.
     */
    val musicSelectedViewModel: MusicSelectedViewModel by lazy { MusicSelectedViewModel(parent) }
    val soundSelectedViewModel: SoundSelectedViewModel by lazy { SoundSelectedViewModel(parent) }
    val localAudioViewModel: EditLocalAudioViewModel by lazy { EditLocalAudioViewModel(parent) }

    val entityLiveData = MutableLiveData<CmsEntity?>()
    var selectedEntity: CmsEntity? = null
        set(value) {
            // Equal values are skipped, so re-selecting the same entity emits nothing; dismissTask
            // below emits on every assignment.
            if (field != value) {
                field = value
                entityLiveData.value = value
            }
        }

    /** 标记准备删除的任务 */
    var dismissTask: DismissTask = DismissTask.INIT
        set(value) {
            // Stored before publishing, so observers reading dismissTask during dispatch see the
            // new value.
            field = value
            dismissTaskLiveData.value = value
        }
    val dismissTaskLiveData = MutableLiveData<DismissTask>()
    /** 被选中的id */
    private var selectedIds: List<Long> = emptyList()
    private val selectedIdsLiveData = MutableLiveData<List<Long>>()

    /** 音频波形 */
    val waveformLiveData = MutableLiveData<List<Pair<Long, Int>>>()
    private var waveJob: Job? = null

    var selectedMusic: MusicCoat? = null
    var pendingMusic: MusicCoat? = null

    fun setEnabled(enable: Boolean) {
        musicSelectedViewModel.setEnabled(enable)
        soundSelectedViewModel.setEnabled(enable)
    }

    fun loadWaveform(
            path: String, scope: CoroutineScope,
            startCallback: ((List<Pair<Long, Int>>) -> Unit)?
    ) {
        // The previous job is cancelled before a new one starts, so only the latest path's job is
        // kept in waveJob.
        waveJob?.cancel()
        waveJob = AudioWaveService.loadWaveData(path, scope, startCallback)
    }

    fun reset() {
        // reset leaves localAudioViewModel, dismissTask and the selection fields untouched.
        clearItems()
        musicSelectedViewModel.clear()
        soundSelectedViewModel.clear()
    }

    fun clearSelection() {
        setCurrentEntity(null)
        selectedEntity = null
        pendingMusic = null
        dismissTask = DismissTask.INIT
    }

    fun chooseItem(item: CmsEntity) {
        itemCapability.enqueue(item)
    }

    fun selectItem(item: CmsEntity) {
        chooseItem(item)
    }

    fun cancelJob() {
        // Does nothing when the item capability has no current item.
        currentEntity?.let { entity ->
            entity.job?.cancel()
            entity.job = null
            // items is the capability's queue, so this empties the pending queue itself.
            items.clear()
            // apply mutates the same entity object to ErrorStatus, then posts it so observers see
            // the failed state.
            currentEntityLiveData.value = entity.apply { status = CmsStatus.ErrorStatus }
        }
    }

    val currentEntity: CmsEntity?
        get() = itemCapability.currentItem
    val currentEntityLiveData: MutableLiveData<CmsEntity?>
        @Suppress("UNCHECKED_CAST")
        get() = itemCapability.liveData as MutableLiveData<CmsEntity?>

    val items: MutableList<CmsEntity>
        get() = itemCapability.queue

    fun clearItems() {
        itemCapability.cancelAll()
    }

    fun setCurrentEntity(entity: CmsEntity?) {
        itemCapability.currentItem = entity
    }

    enum class DismissTask {
        INIT, ONLY_CLOSED, REMOVE_MUSIC_AND_CLOSED, ONLY_REMOVE_MUSIC
    }
}
