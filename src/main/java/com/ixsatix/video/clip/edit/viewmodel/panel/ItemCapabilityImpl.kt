/*
 * Runs resource downloads for one type strictly one at a time and reports each item's status
 * through a single LiveData. enqueue pushes to the front of the queue, tryStartNext pops the head
 * only while nothing is running, and startDownload fetches the entity, downloads and unzips on IO,
 * and records load timing and outcome. When it finishes, it clears currentItem and pulls the next
 * item. cancelAll cancels the running job and drops pending items.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsatix.video.clip.apm.EditResourceLoadApm
import com.ixsatix.video.clip.apm.SceneResolver
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.service.CmsService
import com.ixsatix.video.clip.edit.service.DownloadService
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class ItemCapabilityImpl(
    val type: String,
    private val parent: EditViewModel,
) {

    val liveData = MutableLiveData<CmsEntity>()
    val queue: MutableList<CmsEntity> = mutableListOf()
    /**
     * A non-null value means a download is running; it is the only gate keeping downloads serial.
     */
    var currentItem: CmsEntity? = null

    // Starts the next queued download unless one is already running.
    private fun tryStartNext() {
        if (currentItem != null) {
            return
        }
        val e = queue.firstOrNull()
        if (e != null) {
            queue.remove(e)
            startDownload(e)
        }
    }

    private fun startDownload(e: CmsEntity) {
        currentItem = e
        val apm = EditResourceLoadApm(type)
        apm.setLoadStart()
        // The job is launched on Main, so the catch blocks and the final bookkeeping run on the
        // main thread and can set liveData.value directly, while the IO block must use postValue.
        e.job = parent.viewModelScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.IO) {
                    e.status = CmsStatus.Downloading(0f)
                    liveData.postValue(e)
                    val entity = CmsService.instance.fetchEntity(e.id)
                    val model = CmsService.instance.extractAttr(entity, type)!!
                    e.model = model
                    model.id
                    apm.addExtra("resource_id", model.id.toString())
                    apm.addExtra("url", model.url)

                    val downloadService = DownloadService

                    // The download is skipped when the url already resolves to a local file or the
                    // model says none is needed; success is then recorded with a null result.
                    if (null != downloadService.resolveLocalPath(model.url) || !model.needDownload) {
                        apm.setLoadEnd(null,
                            EditResourceLoadApm.State.LOAD_SUCCESS,
                            parent.project().templateId().toString(),
                            SceneResolver.instance.sceneOf(parent.editSource()).value)
                    } else {
                        val ret = downloadService.download(model.url) { progress ->
                            if (isActive) {
                                e.status = CmsStatus.Downloading(progress)
                                liveData.postValue(e)
                            }
                        }
                        downloadService.unzipFileIfNeed(ret)
                        apm.setLoadEnd(ret,
                            EditResourceLoadApm.State.LOAD_SUCCESS,
                            parent.project().templateId().toString(),
                            SceneResolver.instance.sceneOf(parent.editSource()).value)
                    }

                    e.status = CmsStatus.Loaded2(model)
                    liveData.postValue(e)
                }

            } catch (e2: CancellationException) {
                e2.printStackTrace()
                apm.setLoadEnd(null,
                    EditResourceLoadApm.State.LOAD_CANCEL,
                    parent.project().templateId().toString(),
                    SceneResolver.instance.sceneOf(parent.editSource()).value)
                e.status = CmsStatus.IdleStatus
                liveData.value = e

            } catch (e2: Throwable) {
                e2.printStackTrace()
                apm.setLoadEnd(null,
                    EditResourceLoadApm.State.LOAD_FAIL,
                    parent.project().templateId().toString(),
                    SceneResolver.instance.sceneOf(parent.editSource()).value)
                e.status = CmsStatus.ErrorStatus
                liveData.value = e
            }
            // This runs after success and after both caught failures, so the queue always
            // advances.
            e.job = null
            currentItem = null
            tryStartNext()
        }
    }

    fun enqueue(item: CmsEntity) {
        item.status = CmsStatus.Downloading(0f)
        liveData.value = item
        // Inserting at index 0 makes the queue last-in-first-out: with X running, enqueueing A
        // then B gives [B, A], so B starts after X.
        queue.add(0, item)
        tryStartNext()
    }

    fun cancelAll() {
        currentItem?.job?.cancel()
        queue.clear()
    }
}
