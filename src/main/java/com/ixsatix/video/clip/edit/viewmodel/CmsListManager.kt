/*
 * Manages the "background" CMS list. refresh loads tabs and entity groups into pagesLiveData,
 * marking entities whose cached file already exists as loaded. enqueue feeds a queue that
 * downloads one entity at a time and posts progress and the final state through entityLiveData.
 * Local upload entries are kept in PreferenceStore, and cancelAll disposes the list load and every
 * download. Callers must be on the main thread, because LiveData.value is set directly.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.service.CmsLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CmsListManager(private val viewModel: EditViewModel) {
    private var loadDisposable: Disposable? = null
    private val cmsService = CmsLoader()

    /**
     * Starts as Idle; once refresh succeeds, Loaded makes later unforced refresh calls return at
     * once.
     */
    val statusLiveData by lazy {
        MutableLiveData<Status>().apply { value = Status.Idle }
    }

    /**
     * Read from preferences on first access. Any exception yields an empty list, so the value
     * stays non-null for addLocalItem's !!.
     */
    val localItemsLiveData by lazy { MutableLiveData<List<String>>().apply {
            val localItems = try {
                PreferenceStore.getStringList("local_upload_background")
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<String>()
            }
            value = localItems
        }
    }

    /**
     * first holds the tabs and second the entity groups; both stay empty until a refresh succeeds.
     */
    val pagesLiveData by lazy { MutableLiveData<Pair<List<CmsTab>, List<List<CmsEntity>>>>().apply { value = Pair(emptyList(), emptyList()) } }

    val entityLiveData = MutableLiveData<CmsEntity>()
    /**
     * enqueue inserts at index 0 and processQueue takes the first item, so the newest request runs
     * next. If A is downloading and B then C are enqueued, C runs before B.
     */
    private val pendingQueue = mutableListOf<CmsEntity>()
    /**
     * Non-null while a download runs, which makes processQueue wait.
     */
    private var currentEntity: CmsEntity? = null
    val groups: List<List<CmsEntity>> get() = pagesLiveData.value?.second ?: emptyList()
    val tabs: List<CmsTab> get() = pagesLiveData.value?.first ?: emptyList()

    fun enqueue(item: CmsEntity) {
        // Posted before queuing, so the UI shows the item as loading even while it waits behind
        // another download.
        item.status = LoadState.Loading(0.0f)
        entityLiveData.value = item
        pendingQueue.add(0, item)
        processQueue()
    }

    fun addLocalItem(item: String) {
        // The new item goes in front of the existing entries.
        val items = mutableListOf<String>().apply {
            add(item)
            addAll(localItemsLiveData.value!!)
        }.toList()
        localItemsLiveData.value = items
        // LiveData has already changed; the write to storage happens afterwards on the IO
        // dispatcher.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            PreferenceStore.putList("local_upload_background", items)
        }
    }

    fun refresh(force: Boolean = false) {
        if (statusLiveData.value == Status.Loaded && !force) {
            return
        }
        // Disposing the earlier load means only the latest request writes pagesLiveData.
        loadDisposable?.dispose()
        statusLiveData.value = Status.Loading
        loadDisposable = cmsService.loadTabs("background")
            .subscribeOn(Schedulers.io())
            .doOnNext { result ->
                //重新进入编辑页时展示已经下载完毕的资源
                result.second.flatMap { it }.forEach {
                    // Runs on the io scheduler, so the file checks stay off the main thread;
                    // uncached entities keep their incoming status.
                    val model = CachedResource.parseBackground(it)
                    if (model?.cacheFile?.exists() == true) {
                        it.model = model
                        it.status = LoadState.Loaded(model)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                pagesLiveData.value = data
                statusLiveData.value = Status.Loaded
            }, {
                it.printStackTrace()
                statusLiveData.value = Status.Error
            })
    }

    private fun processQueue() {
        if (currentEntity != null) {
            return
        }
        val entity = pendingQueue.firstOrNull()
        if (entity != null) {
            pendingQueue.remove(entity)
            val disposable = cmsService.loadEntity(entity.id)
                .flatMap {
                    // If parsing returns null, the !! throws and the error branch marks the entity
                    // Empty.
                    val model = CachedResource.parseBackground(it)!!
                    entity.model = model
                    cmsService.downloadProgress(model)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ progress ->
                    entity.status = LoadState.Loading(progress)
                    entityLiveData.setValue(entity)
                }, {
                    entity.status = LoadState.Empty
                    entityLiveData.setValue(entity)
                    entity.disposable = null
                    currentEntity = null
                    processQueue()
                }, {
                    val model = entity.model!!
                    entity.status = LoadState.Loaded(model)
                    entityLiveData.setValue(entity)
                    entity.disposable = null
                    currentEntity = null
                    processQueue()
                })
            // Callbacks come through the main-thread scheduler, so these assignments happen before
            // any of them runs.
            entity.disposable = disposable
            currentEntity = entity
        }
    }

    fun cancelAll() {
        loadDisposable?.dispose()
        loadDisposable = null
        pendingQueue.clear()
        groups.flatten().forEach {
            it.disposable?.dispose()
            it.disposable = null
        }
        // The running entity is disposed separately, since it may not be in any group.
        currentEntity?.disposable?.dispose()
        currentEntity?.disposable = null
        currentEntity = null
    }

    companion object

}
