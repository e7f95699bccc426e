/*
 * Runs a list of upload tasks as one task, one at a time, with combined progress and a single
 * final state. Its identifier is the MD5 of the children's identifiers joined in order.
 */
package com.ixsatix.oss.models.uploadTask

import com.ixsatix.foundations.sdk.core.MD5Utils
import com.ixsatix.oss.models.GDOSSBaseTask
import com.ixsatix.oss.models.GDOSSBaseTask.GDOSSTaskState
import java.util.concurrent.Semaphore

class GDOSSUploadGroupTask(private val taskList: List<UploadTask>) : GDOSSBaseTask() {

    init {
        val builder = StringBuilder()
        for (uploadTask in taskList) {
            builder.append(uploadTask.taskIdentifier)
        }
        taskIdentifier = MD5Utils.getMD5(builder.toString())
    }

    // Runs the uploads one after another and stops at the first failed or canceled one
    private fun runUploads() {
        // A second execute while one is running returns at once instead of restarting the list.
        if(state== GDOSSTaskState.EXECUTING){
            return
        }else{
            state = GDOSSTaskState.EXECUTING
        }
        if (taskList.isEmpty()) {
            state = GDOSSTaskState.SUCCESSFUL
            invokeCompleteCallback()
            return
        }
        var tempState = GDOSSTaskState.SUCCESSFUL
        // Each child's completion releases one permit and the loop blocks on acquire, so the next
        // upload starts only after the previous one ends, holding the calling thread throughout.
        val semaphore = Semaphore(0)
        for ((index, uploadTask) in taskList.withIndex()) {
            uploadTask.setCompleteCallback {
                // Each child overwrites errorMessage, so the group keeps the message of the last
                // child run.
                tempState = uploadTask.state
                errorMessage = uploadTask.errorMessage
                semaphore.release()
            }
            uploadTask.setProgressCallback {progress->
                invokeProgressCallback((progress+index)/taskList.size)
            }
            uploadTask.execute()
            try {
                semaphore.acquire()
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                uploadTask.cancel()
                tempState = GDOSSTaskState.CANCELED
            }
            if(tempState==GDOSSTaskState.FAILED||tempState==GDOSSTaskState.CANCELED){
                break
            }
        }
        state = tempState
        invokeCompleteCallback()
    }

    /**
     * Because completion is one-shot, after cancel the later completion from runUploads no longer
     * reaches the callback unless the state is reset to PENDING.
     */
    fun cancel() {
        for (uploadTask in taskList) {
            uploadTask.cancel()
        }
        state = GDOSSTaskState.CANCELED
        invokeCompleteCallback()
    }

    override fun execute() {
        runUploads()
    }
}
