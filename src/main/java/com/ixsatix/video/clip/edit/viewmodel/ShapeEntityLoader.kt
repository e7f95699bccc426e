/*
 * Loads the mask tab list and downloads mask entities one at a time, reporting both through
 * LiveData. load fetches tabs on an IO thread, binds already-cached resources through
 * EntityModelBinder, and publishes the result on the main thread. enqueue queues an entity for
 * startNext, which runs only while activeEntity is null; each completion or error starts the next
 * download. cancelAll disposes the tab load and the tracked downloads.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.service.CmsLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShapeEntityLoader(
    private val viewModel: EditViewModel
) {

    val statusLiveData by lazy {
        MutableLiveData<Status>().apply { value = Status.Idle }
    }
    val entityLiveData = MutableLiveData<CmsEntity>()
    val selectedLiveData = MutableLiveData<CmsEntity>()
    val tabsLiveData by lazy { MutableLiveData<Pair<List<CmsTab>, List<List<CmsEntity>>>>().apply { value = Pair(emptyList(), emptyList()) } }

    val entityGroups get() = tabsLiveData.value?.second ?: emptyList()
    val tabs: List<CmsTab> get() = tabsLiveData.value?.first ?: emptyList()
    private val cmsService = CmsLoader()
    private var loadDisposable: Disposable? = null

    var selected: CmsEntity? = null
        set(v) {
            // Equal reassignments are ignored, so observers see each selection change once.
            if (field != v) {
                selectedLiveData.value = v
                field = v
            }
        }

    fun load(force: Boolean = false) {
        // Skips reloading once Loaded unless forced; a running load is disposed before a new one
        // starts, so only the latest result is published.
        if (force || statusLiveData.value != Status.Loaded) {
            loadDisposable?.dispose()
            statusLiveData.value = Status.Loading
            loadDisposable = cmsService
                .loadTabs("mask")
                .subscribeOn(Schedulers.io())
                .doOnNext(EntityModelBinder)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    tabsLiveData.value = it
                    statusLiveData.value = Status.Loaded
                }, {
                    it.printStackTrace()
                    statusLiveData.value = Status.Error
                })
        }
    }

    /**
     * 等待加载的下载队列 先入先出
     */
    private val queue = arrayListOf<CmsEntity>()

    /**
     * 当前正在加载的实体
     */
    private var activeEntity: CmsEntity? = null

    /**
     * 下载
     */
    fun enqueue(item: CmsEntity) {
        // 更新状态
        item.status = LoadState.Loading(0f)
        entityLiveData.value = item
        // 扔到队列头部准备下载
        queue.add(0, item)
        // enqueue inserts at index 0 and startNext takes the last element, so the oldest waiting
        // item starts first: after enqueueing A and then B, the queue is [B, A] and A runs first.
        startNext()
    }

    private fun startNext() {

        // 已经有加载器在工作
        if (activeEntity != null) {
            // Only one download runs at a time; the finishing callbacks clear activeEntity and
            // call back here.
            return
        }

        // 取出最后一个元素执行加载
        val entity = queue.lastOrNull() ?: return

        // 将选中的元素从队列中移除
        queue.remove(entity)

        // 下载资源并附加到实体记录中
        entity.disposable = cmsService.loadEntity(entity.id).flatMap {
            // The parsed resource becomes the model before its download progress is subscribed, so
            // the completion callback can read it.
            val resource = CachedResource.parseMask(it)!!
            entity.model = resource
            cmsService.downloadProgress(resource)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            entity.status = LoadState.Loading(it)
            entityLiveData.value = entity
        }, {
            // On error the entity returns to Empty and the queue moves on, so one failure does not
            // stall later items.
            entity.status = LoadState.Empty
            entityLiveData.value = entity
            entity.disposable = null
            activeEntity = null
            startNext()
        }, {
            entity.status = LoadState.Loaded(entity.model!!)
            entityLiveData.value = entity
            entity.disposable = null
            activeEntity = null
            startNext()
        })
        // 记录当前正在下载的实体
        activeEntity = entity
    }

    fun cancelAll() {
        loadDisposable?.dispose()
        loadDisposable = null
        queue.clear()
        // Entities dropped from the queue keep the Loading status that enqueue gave them.
        activeEntity?.disposable?.dispose()
        activeEntity?.disposable = null
        activeEntity = null
        // Downloads of entities in the current tab groups are disposed.
        entityGroups.flatten().forEach {
            it.disposable?.dispose()
            it.disposable = null
        }
    }
}
