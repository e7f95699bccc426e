/*
 * Runs the transfer tasks GDOSSManager hands it on a small thread pool, one run per task
 * identifier at a time.
 */
package com.ixsatix.oss

import com.ixsatix.oss.models.GDOSSBaseTask
import com.ixsatix.oss.models.downloadTask.DownloadGroupTask
import com.ixsatix.oss.models.downloadTask.DownloadTask
import com.ixsatix.oss.models.uploadTask.GDOSSUploadGroupTask
import com.ixsatix.oss.models.uploadTask.UploadTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

internal abstract class TaskExecutor {

    private val pool = Executors.newFixedThreadPool(3)

    private val running = ConcurrentHashMap<String, GDOSSBaseTask>()

    abstract fun accepts(task: GDOSSBaseTask): Boolean

    fun isRunning(taskIdentifier: String): Boolean = running.containsKey(taskIdentifier)

    /**
     * A task already running under the same identifier is not started twice.
     */
    fun submit(task: GDOSSBaseTask) {
        if (running.putIfAbsent(task.taskIdentifier, task) != null) return
        pool.execute {
            try {
                task.execute()
            } finally {
                running.remove(task.taskIdentifier)
            }
        }
    }

    fun cancel(task: GDOSSBaseTask) {
        when (task) {
            is DownloadTask -> task.cancel()
            is DownloadGroupTask -> task.cancel()
            is UploadTask -> task.cancel()
            is GDOSSUploadGroupTask -> task.cancel()
        }
    }
}
