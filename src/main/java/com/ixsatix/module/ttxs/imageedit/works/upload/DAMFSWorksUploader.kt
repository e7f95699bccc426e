/*
 * Schedules works uploads so that at most one task runs at a time. startUpload builds a task,
 * caches its bean through WorksCacheHelper, and decides whether to start it at once, delay it
 * through a 10-second debounce for auto-saves, or park it in taskQueue. currentTask and taskQueue
 * are shared state: startUpload and cancelCurrentIfMatch change them, and TaskCallback advances
 * them. When a task succeeds or fails non-silently, TaskCallback pops the next queued task and
 * starts it.
 */
package com.ixsatix.module.ttxs.imageedit.works.upload

import com.ixsatix.damfs.DAMFile
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.util.DebouncerSuspend
import com.ixsatix.module.ttxs.imageedit.works.WorksModel
import com.ixsatix.module.ttxs.imageedit.works.upload.cache.WorksCacheHelper
import com.ixsatix.module.imagepicker.util.PermissionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object DAMFSWorksUploader : WorksUploader {
    private const val TAG = "DAMFSWorksUploader"

    /**
     * Length in milliseconds of the debounce window for auto-save tasks that are not high
     * priority.
     */
    private const val AUTO_SAVING_DEBOUNCE_TIME = 10000L

    /**
     * The one task allowed to run. A replaced task is cancelled, and other pending tasks wait in
     * taskQueue. It becomes null once the queue is drained.
     */
    private var currentTask: DAMFSWorksUploaderTask? = null


    /**
     * Holds tasks deferred while a different work was uploading. They are taken one at a time with
     * pollLast on success, on a non-silent error, or in cancelCurrentIfMatch.
     */
    private val taskQueue = DAMFSWorksConcurrentTreeSet()

    var damFileCache = HashMap<String, DAMFile>()
        private set

    /**
     * Tolerates null so callers can pass the result of pollLast directly; when the queue is empty
     * nothing starts.
     */
    private val realStartUploadTask: (DAMFSWorksUploaderTask?) -> Unit = {
        it?.start()
    }

    private val mDebouncer: DebouncerSuspend by lazy { DebouncerSuspend() }

    /**
     * Built lazily around one DebouncerSuspend, so every auto-save request shares the same window.
     */
    private val mAutoSaveDebounceFun: (DAMFSWorksUploaderTask?) -> Unit by lazy {
        mDebouncer.debounce(
            AUTO_SAVING_DEBOUNCE_TIME,
            CoroutineScope(Dispatchers.Main),
            realStartUploadTask
        )
    }

    @Synchronized
    override fun startBackgroundUpload(worksUploadBean: IWorksUploadBean, callback: UploadCallback?, backgroundTaskId: Long) {
        // Background uploads take the same scheduling path with isBackgroundUpload set to true;
        // backgroundTaskId is not used here.
        startUpload(worksUploadBean, callback, true)
    }

    @Synchronized
    override fun startUpload(
        worksUploadBean: IWorksUploadBean,
        callback: UploadCallback?,
        isBackgroundUpload: Boolean
    ) {
        Logger.d(TAG, "DAMFSWorksUploader.start(): 当前线程id: ${Thread.currentThread().id} localWorkId: ${worksUploadBean.localWorkId}")
        val userId = PermissionHelper.getUserId()
        val previousTask = currentTask

        val newTask = createTask(worksUploadBean, callback, userId, isBackgroundUpload)

        // With nothing running, or only a finished task, the new task always becomes current.
        if (previousTask == null || previousTask.isFinished) {
            activateTask(newTask)
            runCurrentTask()
        } else {

            // The same task is requested again, as judged by the task's own equality.
            if (previousTask == newTask) {
                // A new auto-save request never replaces a running manual upload of the same task;
                // it is simply dropped.
                if (isAutoSaveTask(newTask) && !isAutoSaveTask(previousTask)) {
                    return
                }

                if (newTask.highPriority && !previousTask.highPriority) {
                    return
                }

                // Otherwise the newer request supersedes the running one.
                previousTask.let {
                    cancelTask(it)
                }
                activateTask(newTask)
                runCurrentTask()
            } else {
                // A different work: high-priority or auto-save requests wait in the queue, while
                // an ordinary request cancels the running task and takes its place.
                if (newTask.highPriority || isAutoSaveTask(newTask)) {
                    enqueueTask(newTask)
                } else {
                    previousTask.let {
                        cancelTask(it)
                    }
                    activateTask(newTask)
                    runCurrentTask()
                }
            }
        }
    }

    private fun isAutoSaveTask(task: DAMFSWorksUploaderTask): Boolean {
        return task.uploadBean?.isAutoSave == true
    }

    private fun cancelTask(task: DAMFSWorksUploaderTask) {
        // 我们只会让一条任务执行，其他的状态都为canceled，是否在队列中都不重要
        task.cancel()
        // Clears any pending debounced start, so a cancelled auto-save task is not started later.
        mDebouncer.cancel()
    }

    private fun activateTask(task: DAMFSWorksUploaderTask) {
        // 设置为当前任务，并把任务缓存下来
        currentTask = task
        val userId = PermissionHelper.getUserId()
        task.worksBean?.let {
            saveToCache(it, userId)
        }
    }

    private fun runCurrentTask() {
        // High-priority tasks skip the debounce even when they are auto-saves.
        if (currentTask?.highPriority == true) {
            // 高优先级任务，直接执行
            realStartUploadTask(currentTask)
        } else {
            // 自动保存任务防抖后执行，其余任务直接执行
            currentTask?.uploadBean?.let {
                // If the bean is null, no start is triggered at all.
                if (it.isAutoSave) {
                    mAutoSaveDebounceFun(currentTask)
                } else {
                    realStartUploadTask(currentTask)
                }
            }
        }
    }

    private fun enqueueTask(task: DAMFSWorksUploaderTask) {
        // Finished tasks are never queued, which keeps pollLast from returning completed work.
        if (task.isFinished) {
            Logger.d(TAG, "task is finished")
            return
        }
        taskQueue.add(task)
        val userId = PermissionHelper.getUserId()
        task.uploadBean?.let {
            saveToCache(bean = it, userId = userId)
        }
    }

    private fun createTask(
        worksUploadBean: IWorksUploadBean,
        callback: UploadCallback?,
        userId: Long,
        isBackgroundUploadTask: Boolean
    ): DAMFSWorksUploaderTask {
        // One wrapper is shared by the task and its TaskCallback, so both reach the same external
        // callback.
        val externalListenerWrapper = DAMFSWorksUploaderTask.ExternalListenerWrapper(callback)
        return DAMFSWorksUploaderTask(
            uploadBean = worksUploadBean,
            mListener = TaskCallback(externalListenerWrapper),
            userId = userId,
            mExternalListenerWrapper = externalListenerWrapper,
            highPriority = isBackgroundUploadTask
        )
    }

    private fun saveToCache(bean: IWorksUploadBean, userId: Long) {
        WorksCacheHelper.save(bean, userId)
    }

    /**
     * 若localWorkId相等则取消当前任务并执行下一个任务
     */
    @Synchronized
    override fun cancelCurrentIfMatch(localWorkId: String) {
        // Unlike startUpload, this does not consult priority. It always moves on to whatever
        // pollLast returns, or to null.
        currentTask?.apply {
            if (uploadBean?.localWorkId == localWorkId) {
                mDebouncer.cancel()
                cancel()
                currentTask = taskQueue.pollLast()
                realStartUploadTask(currentTask)
            }
        }
    }

    /**
     * Forwards each event to the external listener and drives the queue forward after the current
     * task ends.
     */
    class TaskCallback(private val wrapper: DAMFSWorksUploaderTask.ExternalListenerWrapper) :
        UploadCallback {
        override fun onStart() {
            wrapper.externalListener?.onStart()
        }

        override fun onSuccess(worksModel: WorksModel) {
            wrapper.externalListener?.onSuccess(worksModel)
            // A null localWorkId is passed as an empty string.
            removeCachedWork(worksModel.localWorkId ?: "")
            runNextTask()
        }

        override fun onFailure(message: String, silently: Boolean) {
            wrapper.externalListener?.onFailure(message, silently)
            // Silent errors leave the queue waiting; the next task starts only after a visible
            // failure.
            if (!silently) {
                runNextTask()
            }
        }

        override fun onProgress(pct: Float) {
            wrapper.externalListener?.onProgress(pct)
        }

        private fun runNextTask() = synchronized(DAMFSWorksUploader) {
            currentTask = taskQueue.pollLast()
            currentTask?.apply {
                Logger.d(TAG, "执行下一个任务，task localWorkId: ${this.worksBean?.localWorkId}")
            }
            realStartUploadTask(currentTask)
        }
    }

    /**
     * Deletes the cached bean saved by activateTask or enqueueTask.
     */
    fun removeCachedWork(localWorkId: String) {
        WorksCacheHelper.delete(localWorkId)
    }

    /**
     * Neither cancels nor dequeues any task. It only calls detachListener on the current task and
     * on queued tasks whose localWorkId matches.
     */
    override fun cancelByLocalWorkId(localWorkId: String) {
        if (localWorkId == currentTask?.uploadBean?.localWorkId) {
            currentTask?.detachListener()
        }
        // Matches are collected into a separate list first and detached afterwards.
        val cloneQueue = ArrayList<DAMFSWorksUploaderTask>()
        taskQueue.forEach {
            if (localWorkId == it.uploadBean?.localWorkId) {
                cloneQueue.add(it)
            }
        }
        cloneQueue.forEach { task ->
            if (localWorkId == task.uploadBean?.localWorkId) {
                task.detachListener()
            }
        }
    }
}
