/*
 * Turns the callback-based DAMFSWorksUploader into a suspend function. upload suspends until the
 * callback resumes it with the WorksModel on success or with an exception on failure. Cancelling
 * the coroutine asks the uploader to cancel the upload matching the bean's local work id. The
 * callback also logs progress and reports start and success timing to Analytics.
 */
package com.ixsatix.video.clip.edit.service.upload

import com.ixsatix.foundations.sdk.ext.safeResume
import com.ixsatix.foundations.sdk.ext.resumeWithExceptionSafely
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.works.WorksModel
import com.ixsatix.module.ttxs.imageedit.works.upload.DAMFSWorksUploader
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.utils.analytics.Analytics

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 操作
 *
 * 上传
 */
object UploadRecordService {

    private class UploadCallback(
        private val continuation: CancellableContinuation<WorksModel>,
        private val mode: BusinessMode,
        private val bean: UploadRecordBean,
    ) : com.ixsatix.module.ttxs.imageedit.works.upload.UploadCallback {

        /**
         * Set at construction so a duration can still be computed if onStart never runs; onStart
         * resets it to the real start.
         */
        private var startTime = System.currentTimeMillis()

        override fun onSuccess(worksModel: WorksModel) {
            Logger.log("UploadRecordService", "onSuccess：$worksModel")
            // The duration is the time elapsed since startTime, e.g. a start at 10000 ms and
            // success at 12500 ms report 2500.
            Analytics.trackUploadSuccess(mode, bean.workID, bean.templateId, System.currentTimeMillis() - startTime)
            continuation.safeResume(worksModel)
        }

        override fun onFailure(msg: String, retryable: Boolean) {
            Logger.log("UploadRecordService", "onFailure：$msg")
            // Only the message is passed on, wrapped in a plain Throwable; the retryable flag is
            // not forwarded.
            continuation.resumeWithExceptionSafely(Throwable(msg))
        }

        override fun onProgress(f: Float) {
            Logger.log("UploadRecordService", "onProgress：$f")
        }

        override fun onStart() {
            startTime = System.currentTimeMillis()
            Analytics.trackUploadStart(mode, bean.workID, bean.templateId)
            Logger.log("UploadRecordService", "onStart upload ${bean.workID}")
        }
    }

    suspend fun upload(mode: BusinessMode, bean: UploadRecordBean): WorksModel = suspendCancellableCoroutine {
        val callback = UploadCallback(it, mode, bean)
        DAMFSWorksUploader.startUpload(bean, callback, false)
        // Cancellation affects the uploader only if its current upload has this bean's
        // localWorkId, so another work's upload keeps running.
        it.invokeOnCancellation {
            DAMFSWorksUploader.cancelCurrentIfMatch(bean.localWorkId)
        }
    }
}
