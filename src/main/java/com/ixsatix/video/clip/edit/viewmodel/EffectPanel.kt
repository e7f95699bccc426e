/*
 * Backs the effect panel. It loads the "fx" tabs once through CmsLoader and lets ModelBinder mark
 * cached entities on an io thread, then publishes tabs and status on the main thread. After each
 * load, the selection is worked out again from the parent's current element. Entity downloads run
 * one at a time from a queue whose newest entry goes first, and progress, failure and completion
 * go out through entityUpdateLiveData. LiveData values are set directly, so callers must stay on
 * the main thread.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.service.CmsLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

// 特效面板
// TODO 是否可以使用父状态管理？
class EffectPanel(private val parent: EditViewModel) {

    val statusLiveData by lazy { MutableLiveData<Status>().apply { value = Status.Idle } }

    // 当前特效面板使用中的特效
    var selectedEffect: Effect? = null
        private set
    var pendingEffect: Effect? = null

    // 选中的特效
    val selectedEntityLiveData = MutableLiveData<CmsEntity>()
    var selectedEntity: CmsEntity? = null
        set(value) {
            // Publishes only when the new entity differs by equals, so picking the same one again
            // does not notify observers.
            if (field != value) {
                field = value
                selectedEntityLiveData.value = field
            }
        }

    /**
     * Starts as two empty lists, so tabs and entityGroups are empty rather than null before the
     * first load.
     */
    val tabsLiveData by lazy { MutableLiveData<Pair<List<CmsTab>, List<List<CmsEntity>>>>().apply {
        value = Pair(emptyList(), emptyList())
    } }
    val entityGroups: List<List<CmsEntity>> get() = tabsLiveData.value?.second ?: emptyList()
    val tabs: List<CmsTab> get() = tabsLiveData.value?.first ?: emptyList()

    private val effectService = CmsLoader()

    /**
     * Matches by cache path. If the current element is an Effect with source "/a/b.fx", the entity
     * whose Loaded model has cacheFilePath "/a/b.fx" becomes selected. Entities that are not yet
     * Loaded never match, and an element that is not an Effect clears the selection.
     */
    private fun syncSelectedEffect() {
        selectedEffect = parent.currentElement as? Effect
        pendingEffect = selectedEffect
        selectedEntity = selectedEffect?.let {
            entityGroups.flatten().find {
                val status = it.status
                status is LoadState.Loaded && status.model.cacheFilePath == selectedEffect!!.source
            }
        }
    }

    fun loadEffects(force: Boolean = false) {
        if (!force && statusLiveData.value == Status.Loaded) {
            syncSelectedEffect()
        } else {
            // Drops any load still running, so two results cannot race to overwrite tabsLiveData.
            loadDisposable?.dispose()
            statusLiveData.value = Status.Loading
            loadDisposable = effectService.loadTabs("fx")
                .subscribeOn(Schedulers.io())
                    .doOnNext(ModelBinder) // 可能需要从文件系统中读取，为了不阻塞所以丢到子线程
                    .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pair ->
                    tabsLiveData.value = pair
                    statusLiveData.value = Status.Loaded
                    // Runs after tabsLiveData is set, because the match reads entityGroups from
                    // it.
                    syncSelectedEffect()
                }, { ex ->
                    ex.printStackTrace()
                    statusLiveData.value = Status.Error
                })
        }
    }

    private var loadDisposable: Disposable? = null

    val entityUpdateLiveData = MutableLiveData<CmsEntity>()

    /**
     * Holds pending downloads. enqueue inserts at index 0, so the most recently enqueued entity
     * starts next.
     */
    private val queue = mutableListOf<CmsEntity>()
    private var downloadingEntity: CmsEntity? = null

    fun enqueue(item: CmsEntity) {
        // Marked as loading at 0 at once, even while it waits behind the active download.
        item.status = LoadState.Loading(0f)
        entityUpdateLiveData.value = item

        queue.add(0, item)
        startNextDownload()
    }

    fun cancelAll() {
        loadDisposable?.dispose()
        loadDisposable = null

        queue.clear()
        downloadingEntity?.disposable?.dispose()
        downloadingEntity?.disposable = null
        downloadingEntity = null

        entityGroups.flatten().forEach {
            it.disposable?.dispose()
            it.disposable = null
        }
    }

    /**
     * Only one download runs at a time. This returns while downloadingEntity is set, and each
     * terminal callback clears it and calls back here for the next entry.
     */
    private fun startNextDownload() {
        if (downloadingEntity != null) {
            return
        }
        queue.firstOrNull()?.let { entity ->
            queue.remove(entity)
            entity.disposable = effectService.loadEntity(entity.id)
                    .flatMap { child ->
                        val resource = CachedResource.parseBlendModel(child)!!
                        entity.model = resource
                        effectService.downloadProgress(resource)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ progress ->
                        entityUpdateLiveData.value = entity.also {
                            it.status = LoadState.Loading(progress)
                        }
                    }, { ex ->
                        entityUpdateLiveData.value = entity.also {
                            it.status = LoadState.Empty
                        }
                        entity.disposable = null
                        downloadingEntity = null
                        startNextDownload()
                    }, {
                        entityUpdateLiveData.value = entity.also {
                            it.status = LoadState.Loaded(entity.model!!)
                        }
                        entity.disposable = null
                        downloadingEntity = null
                        startNextDownload()
                    })
            // Set after subscribe. Callbacks arrive through the main thread, so they run later and
            // can clear it.
            downloadingEntity = entity
        }
    }
}
