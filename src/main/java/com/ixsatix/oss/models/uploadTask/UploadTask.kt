/*
 * Puts one local file into an OSS bucket under objectName with the given client (its credential
 * provider supplies the temporary token), reporting progress from 0 to 1.
 */
package com.ixsatix.oss.models.uploadTask

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ixsatix.oss.models.GDOSSBaseTask

class UploadTask(
    private val client: OSSClient,
    val bucketName: String,
    val objectName: String,
    val localPath: String
) : GDOSSBaseTask() {

    init {
        // The identifier depends only on bucket and object name, so uploads of different local
        // files to the same object share it.
        taskIdentifier = "$bucketName/$objectName"
    }

    /**
     * This is the SDK handle for the running put. It stays null until execute() runs, so a cancel
     * before that only changes state.
     */
    private var ossTask: OSSAsyncTask<PutObjectResult>? = null

    /**
     * cancel() sends the complete callback itself. onFailure then sees CANCELED and returns, so
     * the callback is not sent twice.
     */
    fun cancel() {
        ossTask?.cancel()
        state = GDOSSTaskState.CANCELED
        invokeCompleteCallback()
    }

    override fun execute() {
        state = GDOSSTaskState.EXECUTING
        val request = PutObjectRequest(bucketName, objectName, localPath)
        // Progress is guarded against a zero total. For example, 512 of 2048 bytes reports 0.25.
        request.setProgressCallback { _, current, total ->
            if (total > 0) invokeProgressCallback(current.toFloat() / total)
        }
        // asyncPutObject returns at once, so execute() finishes while the upload continues. State
        // and the complete callback change later, from this completion callback.
        ossTask = client.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                state = GDOSSTaskState.SUCCESSFUL
                invokeCompleteCallback()
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                if (state == GDOSSTaskState.CANCELED) return
                // Prefers the service error's raw message, then the client exception's message,
                // and otherwise a fixed text.
                errorMessage = serviceException?.rawMessage ?: clientException?.message ?: "upload failed"
                state = GDOSSTaskState.FAILED
                invokeCompleteCallback()
            }
        })
    }
}
