/*
 * Loads the stroke tabs and their entity lists into LiveData, then downloads the entities the user
 * picks, with a queue that lets only one download run at a time. Each download updates
 * modelLiveData with progress and its final state, and its completion or error callback starts the
 * next queued entity. LiveData values are set with setValue, so load, enqueue and the
 * selectedEntity setter must be called on the main thread. release disposes the list load and any
 * running downloads.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.service.CmsLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.Pair

class StrokeViewModel(private val parent: EditViewModel) {
    private var loadDisposable: Disposable? = null
    private var pendingEntity: CmsEntity? = null
    private val cmsLoader = CmsLoader()

    val status: MutableLiveData<Status> by lazy {
        val data = MutableLiveData<Status>()
        data.value = Status.Idle
        data
    }

    val tabsLiveData: MutableLiveData<Pair<List<CmsTab>, List<List<CmsEntity>>>> by lazy {
        val data = MutableLiveData<Pair<List<CmsTab>, List<List<CmsEntity>>>>()
        data.value = Pair(emptyList(), emptyList())
        data
    }

    val modelLiveData: MutableLiveData<CmsEntity> = MutableLiveData()
    val selectedEntityLiveData: MutableLiveData<CmsEntity?> = MutableLiveData()
    private val queue = mutableListOf<CmsEntity>()

    var selectedEntity: CmsEntity? = null
        set(value) {
            // Equal assignments are skipped, so observers only hear about a real change in
            // selection.
            if (field != value) {
                field = value
                selectedEntityLiveData.value = value
            }
        }

    val entities: List<List<CmsEntity>>
        get() = tabsLiveData.value?.second ?: emptyList()

    val tabs: List<CmsTab>
        get() = tabsLiveData.value?.first ?: emptyList()

    fun load(force: Boolean = false) {
        // Without force, only a finished load is reused; in Idle, Loading or Error a new load
        // starts, and a call made during loading cancels the earlier one.
        if (!force && status.value == Status.Loaded) {
            return
        }
        loadDisposable?.dispose()
        status.value = Status.Loading
        // StrokeModelChecker changes the entities on the io thread before the list is published on
        // the main thread.
        loadDisposable = cmsLoader.loadTabs("stroke").subscribeOn(Schedulers.io()).doOnNext(StrokeModelChecker)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                tabsLiveData.value = it
                status.value = Status.Loaded
            }, {
                it.printStackTrace()
                status.value = Status.Error
            })
    }

    fun enqueue(item: CmsEntity) {
        item.status = LoadState.Loading(0f)
        modelLiveData.value = item
        // Inserting at the front makes the newest request go first: if A and then B are enqueued
        // while another download runs, B starts next.
        queue.add(0, item)
        processNextEntity()
    }

    // Downloads one entity at a time; the most recently enqueued one goes first.
    private fun processNextEntity() {
        // While a download runs, new calls return at once, and the queue is drained later from
        // that download's completion or error callback.
        if (pendingEntity != null) {
            return
        }
        val entity = queue.firstOrNull()
        if (entity != null) {
            queue.remove(entity)
            // doOnComplete runs StrokeCleanupAction on the io thread before the completion
            // callback runs on the main thread.
            entity.disposable = cmsLoader.loadEntity(entity.id).flatMap {
                // If parsing fails, the !! throws inside flatMap, so the error callback resets the
                // entity to Empty and moves on.
                val model = CachedResource.parseEffect(it)!!
                entity.model = model
                return@flatMap cmsLoader.downloadProgress(model)
            }.doOnComplete(StrokeCleanupAction(entity)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    entity.status = LoadState.Loading(it)
                    modelLiveData.value = entity
                }, {
                    entity.status = LoadState.Empty
                    modelLiveData.value = entity
                    entity.disposable = null
                    pendingEntity = null
                    processNextEntity()
                }, {
                    entity.status = LoadState.Loaded(entity.model!!)
                    modelLiveData.value = entity
                    entity.disposable = null
                    pendingEntity = null
                    processNextEntity()
                })
            // Callbacks are posted to the main thread, so when this runs on the main thread none
            // of them can clear pendingEntity before this assignment.
            pendingEntity = entity
        }
    }

    fun release() {
        loadDisposable?.dispose()
        loadDisposable = null
        queue.clear()
        // Running downloads are stored on the entities, so each one found in the current lists is
        // disposed.
        entities.flatten().forEach {
            it.disposable?.dispose()
            it.disposable = null
        }
        // The pending entity may no longer be in the lists after a reload, so its download is
        // disposed separately.
        pendingEntity?.disposable?.dispose()
        pendingEntity?.disposable = null
        pendingEntity = null
    }
}
