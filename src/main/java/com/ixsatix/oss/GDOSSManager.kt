/*
 * Routes transfer tasks to one of two executors by their runtime type and relays each task's
 * outcome to a caller's listener and to the registered observers. startTask puts completion and
 * progress callbacks on the task before submitting it. Those callbacks are the only path by which
 * results reach both the TaskListener and the observer list. Any task that neither executor
 * accepts makes startTask or cancelTask throw.
 */
package com.ixsatix.oss

import androidx.annotation.FloatRange
import com.ixsatix.oss.models.GDOSSBaseTask
import com.ixsatix.oss.models.downloadTask.DownloadGroupTask
import com.ixsatix.oss.models.downloadTask.DownloadTask
import com.ixsatix.oss.models.uploadTask.GDOSSUploadGroupTask
import com.ixsatix.oss.models.uploadTask.UploadTask
import kotlin.jvm.JvmStatic

object GDOSSManager {

    /**
     * Gets one terminal call per run (onSuccess, onCancel or onError), and onProgress values
     * arrive as fractions from 0 to 1.
     */
    interface TaskListener {
        fun onError(errorMessage: String?)
        fun onCancel()
        fun onProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float)
        fun onSuccess()
    }

    /**
     * Accepts single and group downloads; because it is tested before the upload executor
     * everywhere, a type matched by both would be routed here.
     */
    private val downloadExecutor: TaskExecutor = object : TaskExecutor() {
        override fun accepts(task: GDOSSBaseTask): Boolean {
            return task is DownloadTask || task is DownloadGroupTask
        }
    }
    private val uploadExecutor: TaskExecutor = object : TaskExecutor() {
        override fun accepts(task: GDOSSBaseTask): Boolean {
            return task is UploadTask || task is GDOSSUploadGroupTask
        }
    }

    @JvmStatic
    fun createDownloadTask(remoteURL: String, localPath: String): DownloadTask {
        return DownloadTask(remoteURL, localPath)
    }


    /**
     * Download is checked first; a task that neither executor accepts ends in an exception rather
     * than being ignored.
     */
    private fun selectExecutor(task: GDOSSBaseTask): TaskExecutor {
        return when {
            downloadExecutor.accepts(task) -> downloadExecutor
            uploadExecutor.accepts(task) -> uploadExecutor
            else -> throw Exception("Unknown Task Type")
        }
    }

    fun isTaskRunning(taskIdentifier: String): Boolean {
        return downloadExecutor.isRunning(taskIdentifier)
    }

    fun cancelTask(task: GDOSSBaseTask) {
        selectExecutor(task).cancel(task)
    }

    /**
     * Replaces any complete or progress callback already set on the task, since a task holds only
     * one of each. SUCCESSFUL and CANCELED map to their own calls, and every other final state,
     * FAILED included, goes to onError with the task's errorMessage.
     */
    fun startTask(task: GDOSSBaseTask, listener: TaskListener) {
        when {
            downloadExecutor.accepts(task) -> {
                // The callback reads task.state when it runs, so the task must set its final state
                // before invoking it, as the upload group task does.
                task.setCompleteCallback {
                    when (task.state) {
                        GDOSSBaseTask.GDOSSTaskState.SUCCESSFUL -> listener.onSuccess()
                        GDOSSBaseTask.GDOSSTaskState.CANCELED -> listener.onCancel()
                        else -> listener.onError(task.errorMessage)
                    }
                    notifyTaskFinished(task.taskIdentifier, task.errorMessage)
                }
                task.setProgressCallback { progress ->
                    listener.onProgress(progress)
                    notifyDownloadProgress(task.taskIdentifier, progress)
                }
                downloadExecutor.submit(task)
            }

            uploadExecutor.accepts(task) -> {
                task.setCompleteCallback {
                    when (task.state) {
                        GDOSSBaseTask.GDOSSTaskState.SUCCESSFUL -> listener.onSuccess()
                        GDOSSBaseTask.GDOSSTaskState.CANCELED -> listener.onCancel()
                        else -> listener.onError(task.errorMessage)
                    }
                    notifyTaskFinished(task.taskIdentifier, task.errorMessage)
                }
                task.setProgressCallback {progress ->
                    listener.onProgress(progress)
                    notifyUploadProgress(task.taskIdentifier, progress)
                }
                uploadExecutor.submit(task)
            }

            else -> throw Exception("Unknown Task Type")
        }
    }

    /**
     * Receives events for every task started through this manager, keyed by taskIdentifier and
     * delivered in the order the observers sit in the list.
     */
    interface TaskEventObserver {
        fun onTaskStarted(taskIdentifier: String, errorMessage: String?)
        fun onUploadProgress(taskIdentifier: String, progress: Float)
        fun onDownloadProgress(taskIdentifier: String, progress: Float)
        fun onTaskFinished(taskIdentifier: String, errorMessage: String?)
    }

    private val observers = ArrayList<TaskEventObserver>()

    /**
     * Each notify helper walks the observer list on whatever thread the task invokes its callback
     * from.
     */
    private fun notifyDownloadProgress(taskIdentifier: String, progress: Float) {

        for (ob in observers) {
            ob.onDownloadProgress(taskIdentifier, progress)
        }
    }

    private fun notifyTaskStarted(taskIdentifier: String, errorMessage: String?) {
        for (ob in observers) {
            ob.onTaskStarted(taskIdentifier, errorMessage)
        }
    }

    private fun notifyUploadProgress(taskIdentifier: String, progress: Float) {
        for (ob in observers) {
            ob.onUploadProgress(taskIdentifier, progress)
        }
    }

    private fun notifyTaskFinished(taskIdentifier: String, errorMessage: String?) {
        for (ob in observers) {
            ob.onTaskFinished(taskIdentifier, errorMessage)
        }
    }
}
