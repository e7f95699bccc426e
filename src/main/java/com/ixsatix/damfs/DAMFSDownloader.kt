/*
 * Maps each item of a DAM file to a local path and downloads only the items whose local file is
 * missing, as one group task. Progress, errors and completion go to the callback. Running group
 * tasks are kept in a concurrent map keyed by the file, so cancelDownload can find them, and each
 * terminal callback removes the entry. Finishing marks the file AVAILABLE, and cancelling marks it
 * UNAVAILABLE.
 */
package com.ixsatix.damfs

import com.ixsatix.foundations.sdk.ext.runSuspend
import com.ixsatix.gdstorage.GDFileStorage
import com.ixsatix.oss.GDOSSManager
import com.ixsatix.oss.models.downloadTask.DownloadGroupTask
import com.ixsatix.oss.models.downloadTask.DownloadTask
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class DAMFSDownloader {
    private val mTaskMap by lazy {
        ConcurrentHashMap<DAMFile, DownloadGroupTask>()
    }

    suspend fun downloadItems(file: DAMFile, listener: DAMFileCallback) {
        runSuspend {
            val downloadTasks = arrayListOf<DownloadTask>()
            val items = file.items
            items.forEach {
                val localPath = GDFileStorage.mapToLocalPath(it.remoteUrl)
                // The first unmappable URL aborts the whole download after one onError. Items
                // before it keep their new localUrl, but no task starts.
                if (localPath == null) {
                    listener.onFailure("remoteUrl 有误，映射本地路径失败！！")
                    return@runSuspend
                } else {
                    it.localUrl = localPath
                    if (!File(localPath).exists()) {
                        downloadTasks.add(DownloadTask(it.remoteUrl, it.localUrl))
                    }
                }
            }
            // If every file already exists locally, completion fires at once and no task or map
            // entry is created.
            if (downloadTasks.isEmpty()) {
                finishDownload(file, listener, items)
                return@runSuspend
            }
            val task = DownloadGroupTask(downloadTasks)
            mTaskMap[file] = task
            val manager = GDOSSManager
            manager.startTask(task, object : GDOSSManager.TaskListener {
                override fun onError(msg: String?) {
                    mTaskMap.remove(file)
                    listener.onFailure(msg)
                }

                // Cancel only drops the map entry, and the callback is not notified.
                override fun onCancel() {
                    mTaskMap.remove(file)
                }

                override fun onProgress(progress: Float) {
                    listener.onProgress(progress)
                }

                override fun onSuccess() {
                    mTaskMap.remove(file)
                    finishDownload(file, listener, items)
                }
            })
        }
    }

    private fun finishDownload(
        file: DAMFile, listener: DAMFileCallback, items: List<DAMFileItemModel>
    ) {
        file.status = DAMFileStatus.AVAILABLE
        listener.onSuccess(items)
    }

    /**
     * Works even when no task is registered, and the status still becomes UNAVAILABLE.
     */
    fun cancelDownload(file: DAMFile) {
        val task = mTaskMap[file]
        task?.cancel()
        mTaskMap.remove(file)
        file.status = DAMFileStatus.UNAVAILABLE
    }
}
