/*
 * Loads a tabbed catalogue of filter entities and downloads the resource of each entity the user
 * picks, reporting progress through LiveData. loadTabs fetches the tabs and their groups on an IO
 * thread. It marks entities whose directories already exist as loaded and publishes the pair,
 * which groups and tabs then read back. enqueue adds an entity to pendingQueue, and processQueue
 * runs one download at a time, guarded by runningEntity, unpacking the archive before the entity
 * is marked loaded. cancelAll disposes the tab load and the download of every entity in groups,
 * and empties the queue.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.service.CmsLoader
import com.evrinia.daydaytobusiness.util.ZipExtractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CmsEntityLoader(
    private val parent: EditViewModel
) {

    private var loadDisposable: Disposable? = null
    /**
     * Non-null while a download is running; processQueue starts nothing else until a terminal
     * callback clears it.
     */
    private var runningEntity: CmsEntity? = null
    private val cmsService = CmsLoader()
    /**
     * New items are inserted at index 0 and processQueue takes the last one, so downloads start in
     * the order they were enqueued.
     */
    private val pendingQueue: MutableList<CmsEntity> = mutableListOf()

    val groups: List<List<CmsEntity>>
        get() = tabsLiveData.value?.second ?: emptyList()

    val tabs: List<CmsTab>
        get() = tabsLiveData.value?.first ?: emptyList()

    val statusLiveData by lazy { MutableLiveData<Status>().apply { value = Status.Idle } }
    val tabsLiveData by lazy { MutableLiveData<Pair<List<CmsTab>, List<List<CmsEntity>>>>().apply { value = Pair(listOf(), listOf()) } }

    val selectedLiveData = MutableLiveData<CmsEntity?>()

    // update for entity status
    val updatedLiveData = MutableLiveData<CmsEntity>()

    fun loadTabs(force: Boolean = false) {
        // Without force, only a Loaded status short-circuits, so Idle or Error lets a retry
        // through.
        if (!force && statusLiveData.value == Status.Loaded) return
        // Disposing the earlier tab request keeps its late result from overwriting this one.
        loadDisposable?.dispose()
        statusLiveData.value = Status.Loading
        loadDisposable = cmsService.loadTabs("filter")
            .subscribeOn(Schedulers.io())
            .doOnNext { tabGroups ->
                // mark entities whose resources are already on disk as loaded
                tabGroups.second.flatten().forEach { entity ->
                    CachedResource.parseFilter(entity)?.let {
                        if (it.dirFile.exists()) {
                            entity.model = it
                            entity.status = LoadState.Loaded(it)
                        }
                    }
                }
            }
            .map { it.let { pair ->
                val list = pair.second.map { it.toMutableList() }
                // placeholder entry at the start of the last group
                list.lastOrNull()?.add(0, CmsEntity())
                Pair(pair.first, list)
            } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                tabsLiveData.value = it
                statusLiveData.value = Status.Loaded
            }, { e ->
                e.printStackTrace()
                // On error, tabsLiveData keeps its previous value; only the status changes.
                statusLiveData.value = Status.Error
            })
    }

    var selectedEntity: CmsEntity? = null
        set(value) {
            // Comparison uses equals, so setting an equal entity again publishes nothing.
            if (field != value) {
                field = value
                selectedLiveData.value = value
            }
        }

    fun enqueue(item: CmsEntity) {
        // Publishing Loading(0f) before queuing lets the UI show the entity as busy while it waits
        // behind another download.
        item.status = LoadState.Loading(0f)
        updatedLiveData.value = item
        pendingQueue.add(0, item)
        processQueue()
    }

    // downloads the queued entities one at a time
    private fun processQueue() {
        if (runningEntity != null) return
        val entity = pendingQueue.lastOrNull() ?: return
        pendingQueue.remove(entity)
        entity.disposable = cmsService.loadEntity(entity.id)
            .doOnNext {
                // A null parse throws here, which ends in the error callback and resets the entity
                // to Empty.
                entity.model = CachedResource.parseFilter(it)!!
            }
            .flatMap { cmsService.downloadProgress(entity.model!!) }
            .doOnComplete {
                // This runs on the IO thread when the progress stream completes, so Loaded is
                // published only after the archive is unpacked into dirFile and the cache file
                // deleted; an exception here goes to the error callback instead.
                val model = entity.model as CachedResource.FilterResource
                ZipExtractor()
                    .setSource(model.cacheFile)
                    .setDestination(model.dirFile)
                    .unzip()
                FileUtils.deleteFile(model.cacheFile)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updatedLiveData.value = {
                    entity.status = LoadState.Loading(it)
                    entity
                }()
            }, {
                // Error path: the entity returns to Empty, the slot is freed and the next queued
                // entity starts.
                updatedLiveData.value = {
                    entity.status = LoadState.Empty
                    entity
                }()
                entity.disposable = null
                runningEntity = null
                processQueue()
            }, {
                updatedLiveData.value = {
                    entity.status = LoadState.Loaded(entity.model!!)
                    entity
                }()
                entity.disposable = null
                runningEntity = null
                processQueue()
            })
        // observeOn posts every callback to the main thread, so they run after this assignment and
        // clear it later.
        runningEntity = entity
    }

    fun cancelAll() {
        loadDisposable?.dispose()
        loadDisposable = null
        pendingQueue.clear()
        // Only entities in the current groups are disposed; their statuses are left unchanged, and
        // clearing runningEntity lets the next enqueue start at once.
        groups.flatten().forEach {
            it.disposable?.dispose()
            it.disposable = null
        }
        runningEntity = null
    }
}
