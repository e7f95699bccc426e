/*
 * Runs a list of downloads as one task, one after the other, with combined progress; the first
 * failed or canceled download ends the group with that state.
 */
package com.ixsatix.oss.models.downloadTask

import com.ixsatix.foundations.sdk.core.MD5Utils
import com.ixsatix.oss.models.GDOSSBaseTask

class DownloadGroupTask(private val taskList: List<DownloadTask>) : GDOSSBaseTask() {

    init {
        taskIdentifier = MD5Utils.getMD5(taskList.joinToString("") { it.taskIdentifier })
    }

    @Volatile
    private var canceled = false

    fun cancel() {
        canceled = true
        taskList.forEach { it.cancel() }
        state = GDOSSTaskState.CANCELED
        invokeCompleteCallback()
    }

    override fun execute() {
        if (canceled) return
        state = GDOSSTaskState.EXECUTING
        var result = GDOSSTaskState.SUCCESSFUL
        for ((index, task) in taskList.withIndex()) {
            if (canceled) return
            task.setProgressCallback { progress -> invokeProgressCallback((progress + index) / taskList.size) }
            task.execute()
            if (task.state != GDOSSTaskState.SUCCESSFUL) {
                result = task.state
                errorMessage = task.errorMessage
                break
            }
        }
        if (canceled) return
        state = result
        invokeCompleteCallback()
    }
}
