/*
 * Fetches CMS entities and tab groups through a repository created on first use, and wraps a file
 * download as an Observable of progress fractions. loadTabs picks the tab whose config type
 * matches, requests entities for each of its children and zips the replies into one pair.
 * downloadProgress starts the download when subscribed, emits fractions and then 1, and pauses the
 * task if disposed before completion.
 */
package com.ixsatix.video.clip.edit.service

import com.ixsatix.foundations.sdk.download.DownloadManager
import com.ixsatix.video.clip.edit.api.CmsRepository
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import io.reactivex.Observable

/**
 * cms 资源在线/离线获取
 */
class CmsLoader {

    private val repositoryLazy: Lazy<CmsRepository> = lazy { CmsRepository() }

    private val repository: CmsRepository
        get() = repositoryLazy.value

    fun loadEntity(entityId: Int): Observable<CmsEntity> {
        return repository.getCmsEntity(entityId)
    }

    fun downloadProgress(model: CachedResource): Observable<Float> {
        return Observable.create { emitter ->
            var finished = false
            // The download is enqueued inside create, so each subscription starts its own task.
            val taskId = DownloadManager.getInstance().enqueue(
                    model.url,
                    model.cacheFilePath,
                    object : FileDownloadListener() {
                        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                        }

                        override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                        }

                        override fun warn(task: BaseDownloadTask) {

                        }

                        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                            // Fraction of bytes received, e.g. 512 of 2048 bytes gives 0.25. An
                            // unknown total (0 or -1, no content length) gives none.
                            if (totalBytes > 0) {
                                emitter.onNext(soFarBytes / totalBytes.toFloat())
                            }
                        }

                        override fun error(task: BaseDownloadTask, e: Throwable) {
                            emitter.onError(e)
                        }

                        override fun completed(task: BaseDownloadTask) {
                            // Set before onComplete because completing disposes the emitter and
                            // runs the cancellable, which must then skip pausing the finished
                            // task.
                            finished = true
                            emitter.onNext(1f)
                            emitter.onComplete()
                        }
                    })

            // Pause the download when the subscriber cancels before it has finished
            emitter.setCancellable {
                if (!finished) {
                    DownloadManager.getInstance().pause(taskId)
                }
            }
        }
    }

    /**
     * 获取素材分组
     */
    fun loadTabs(type: String): Observable<Pair<List<CmsTab>, List<List<CmsEntity>>>> {

        return repository.getCmsTabs().flatMap { allTabs ->

            val tab: CmsTab? = allTabs.firstOrNull { it.config.type == type }

            // With no matching tab the list is empty, and zip over no sources completes without
            // emitting.
            val children = tab?.children ?: listOf()

            val list = children.map { childTab ->
                repository.getCmsEntities("${childTab.parentId},${childTab.id}", 1000, 1)
            }

            // Zip waits for one result from every child request, so the entity lists come back in
            // the same order as the children.
            Observable.zip(list) {
                @Suppress("UNCHECKED_CAST")
                val entities = it.map { result -> result as List<CmsEntity> }
                return@zip children to entities

            }
        }
    }

}
