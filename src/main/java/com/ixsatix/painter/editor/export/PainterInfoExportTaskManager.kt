/*
 * Serialises exports so that at most one task runs at a time, while the others wait in a deque
 * keyed by taskId. start runs a task at once when nothing is running, and otherwise queues it at
 * the tail. startImmediately puts the task at the head and cancels the running one. Each task's
 * completion callback takes the next queued task and starts it. A task stopped by preemption, not
 * by cancelTask or cancelAll, is queued again at the tail. The public entry points are
 * synchronized on this object.
 */
package com.ixsatix.painter.editor.export

import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.editor.export.image.PainterInfoImageExporter
import com.ixsatix.painter.editor.export.video.PainterInfoVideoExporter
import kotlin.jvm.JvmStatic

/**
 * 海报导出任务管理类
 */
object PainterInfoExportTaskManager {
    /**
     * Holds the running or last-finished task; its running flag, not whether it is null, decides
     * if a new task may start at once.
     */
    @Volatile
    private var currentTask: PainterInfoExportTask? = null
    private val taskQueue: PainterInfoExportTaskQueue = PainterInfoExportTaskQueue()
    @JvmStatic
    @Synchronized
    fun cancelTask(taskId: String) {
        taskQueue.pollTask(taskId)
        if (currentTask?.taskId == taskId) {
            // Setting cancelled before cancel tells the completion callback not to queue this task
            // again.
            currentTask?.cancelled = true
            currentTask?.cancel()
            currentTask = null
        }
    }
    @JvmStatic
    @Synchronized
    fun cancelAll() {
        taskQueue.clear()
        currentTask?.cancelled = true
        currentTask?.cancel()
        currentTask = null
    }

    private fun createExporter(
        exportBean: PainterInfoExportBean,
        logBean: ExportLogBean,
        exportListener: ExportListener
    ): BasePainterInfoExporter {
        return if (exportBean.exportType == PainterInfoExportType.STATIC_IMAGE) {
            PainterInfoImageExporter(exportBean, exportListener, logBean)
        } else {
            PainterInfoVideoExporter(exportBean, exportListener, logBean)
        }
    }

    private fun createTask(
        taskId: String,
        exportBean: PainterInfoExportBean,
        logBean: ExportLogBean,
        exportListener: ExportListener
    ): PainterInfoExportTask {
        val exporter = createExporter(exportBean, logBean, exportListener)
        return PainterInfoExportTask(taskId, exporter)
    }

    /**
     * 开始导出任务,如果当前已经有任务在执行,则放到等待列表中
     */
    @JvmStatic
    @Synchronized
    fun start(
        taskId: String,
        exportBean: PainterInfoExportBean,
        exportLogBean: ExportLogBean,
        exportListener: ExportListener
    ) {
        Logger.log("PainterInfoExportTaskManager", "start: taskId: " + taskId)
        if(currentTask == null || currentTask!!.running) {
            currentTask = createTask(taskId, exportBean, exportLogBean, exportListener)
            startTask(currentTask!!)
        } else {
            // A repeated start for the running task is ignored; for an id already queued,
            // enqueueAtTail drops the duplicate.
            if (currentTask!!.taskId != taskId) {
                enqueueAtTail(createTask(taskId, exportBean, exportLogBean, exportListener))
            }
        }
    }

    /**
     * 立即开始导出任务，放到等待列表第一个
     */
    @JvmStatic
    @Synchronized
    fun startImmediately(
        taskId: String,
        painterInfoExportBean: PainterInfoExportBean,
        painterInfoExportLogBean: ExportLogBean,
        exportListener: ExportListener
    ) {
        Logger.log("PainterInfoExportTaskManager", "startNow-complete: taskId: " + taskId)
        // Calling this again for the running task does nothing; a queued task with the same id is
        // moved to the head instead of being created again.
        if (currentTask == null || currentTask!!.taskId != taskId) {
            Logger.log("PainterInfoExportTaskManager", "startNow-complete-1")
            // 当前队列存在任务先移除
            val task = taskQueue.pollTask(taskId)
                ?: createTask(taskId, painterInfoExportBean, painterInfoExportLogBean, exportListener)
            runOrQueue(task)
        }
    }

    private fun startTask(task: PainterInfoExportTask) = task.start { cancelled ->
        synchronized(PainterInfoExportTaskManager::class.java) {
            if ((currentTask == null || currentTask === task) && taskQueue.isNotEmpty()) {
                val nextTask = taskQueue.pollFirst()
                // 取消状态不加入任务队列末尾
                if (task.cancelled.not() && cancelled) {
                    enqueueAtTail(task)
                }
                currentTask = nextTask
                if (currentTask != null) {
                    startTask(currentTask!!)
                }
            }
        }
    }

    private fun runOrQueue(task: PainterInfoExportTask) {
        if (currentTask == null || currentTask!!.running) {
            currentTask = task
            startTask(currentTask!!)
        } else {
            // The head slot is taken before cancelling, so the running task's callback picks this
            // task next.
            enqueueFirst(task)
            currentTask?.cancel()
        }
    }

    /**
     * 放队伍头
     */
    private fun enqueueFirst(task: PainterInfoExportTask) {
        if (taskQueue.hasContains(task.taskId).not()) {
            taskQueue.addFirst(task)
        }
    }

    /**
     * 放队伍尾
     */
    private fun enqueueAtTail(task: PainterInfoExportTask) {
        if (taskQueue.hasContains(task.taskId).not()) {
            taskQueue.addLast(task)
        }
    }

}
