/*
 * Retries works uploads that are cached locally for the current user, in one IO coroutine per pass
 * that starts on demand or when the network reconnects. Each record is awaited in turn:
 * reUploadRecord suspends until ReUploadCallback resumes it, so uploads run one at a time. Records
 * that have reached the retry limit, or that cannot be rebuilt into an IWorksUploadBean, are
 * deleted without an upload. The reUploading flag keeps a second pass from starting while one
 * runs.
 */
package com.ixsatix.module.ttxs.imageedit.works.upload

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.network.NetworkChangeEvent
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.module.ttxs.imageedit.common.database.works.WorksUploadEntity
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider
import com.ixsatix.module.ttxs.imageedit.works.WorksModel
import com.ixsatix.module.ttxs.imageedit.works.upload.cache.WorksCacheHelper
import com.ixsatix.module.ttxs.imageedit.works.upload.cache.WorksReUploadWorkIdCache
import base.biz.app.core.common.event.WorksReUploadSuccessEvent
import com.ixsatix.module.imagepicker.util.PermissionHelper
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 重传作图文件
 */
internal object DAMFSWorksReUploader {


    /**
     * It is set before the coroutine launches and cleared in its finally block, so a failed pass
     * does not block later passes.
     */
    @Volatile private var reUploading = false

    private var reUploadJob: Job? = null

    init {
        // Registering in init means network events reach this object only after something has
        // first touched it.
        EventBus.getDefault().register(this)
    }

    private fun createGson(): Gson {
        return ElementGsonProvider.getGson()
    }

    @JvmStatic
    fun startReUpload() {
        // An offline call is dropped rather than queued; the later connected NetworkEvent starts
        // the pass instead.
        if (!NetworkUtils.isNetworkConnected(IxsatixApplication.getContext()) || reUploading) {
            return
        }
        reUploading = true
        reUploadJob = CoroutineExt.launchIO {
            try {
                val userId = PermissionHelper.getUserId()
                val list = WorksCacheHelper.getAll(userId)                ?: return@launchIO
                // Each call suspends until its upload finishes, so records are handled
                // sequentially in list order.
                for (item in list) {
                    reUploadRecord(item, userId)
                }
            } catch (e: Throwable) {
                // Any throwable that reaches here ends the whole pass; records not yet reached
                // wait for the next trigger.
                Logger.d("DAMFSWorksReUploader", e.message.toString())
            } finally {
                reUploading = false
            }
        }
    }

    /**
     * 重传单个作图记录
     *
     * @param record ：作图记录实体类
     */
    private suspend fun reUploadRecord(record: WorksUploadEntity, userId: Long) {
        // The Boolean result is not read by startReUpload; suspending only serves to wait for the
        // callback.
        suspendCancellableCoroutine<Boolean> { cont ->
            if (record.retryCount >= 3) {
                // 重传次数达到3次，直接删除
                Logger.d("DAMFSWorksReUploader", "重传超过一定的次数，删除数据库记录，不再重传")
                // For example, a record with retryCount 3 is deleted and never uploaded again.
                WorksCacheHelper.delete(record.id)
                CoroutineExt.safeResume(cont, false)
                return@suspendCancellableCoroutine
            }
            val className = record.className
            // The stored class name picks the concrete type to parse; if the class cannot be
            // loaded or the JSON cannot be parsed, the result is treated as null.
            val bean = try {
                createGson().fromJson(record.json, Class.forName(className))
            } catch (e: Exception) {
                null
            } catch (e: LinkageError) {
                null
            }
            // A null parse result also fails this check, so such a record is deleted too.
            if (bean !is IWorksUploadBean) {
                Logger.d("DAMFSWorksReUploader", "作图记录非法，直接删除")
                WorksCacheHelper.delete(record.id)
                CoroutineExt.safeResume(cont, false)
                return@suspendCancellableCoroutine
            }
            DAMFSWorksUploader.startBackgroundUpload(bean, ReUploadCallback(cont, record, userId), userId)
        }
    }

    private class ReUploadCallback(
        private val cont: CancellableContinuation<Boolean>,
        private val record: WorksUploadEntity,
        private val time: Long
    ) : UploadCallback {

        override fun onStart() {
        }

        override fun onProgress(f: Float) {
            Logger.d("DAMFSWorksReUploader", "作图记录上报进度：" + f + "%")
        }

        /**
         * Success resumes with true; both outcomes resume the continuation, which lets the loop
         * move on.
         */
        override fun onSuccess(worksModel: WorksModel) {
            // 重传成功，发送重传成功事件
            EventBus.getDefault().post(WorksReUploadSuccessEvent(worksModel))
            // The localWorkId-to-id mapping is stored only when both values are non-null.
            worksModel.localWorkId?.let {
                worksModel.id?.let { it1 ->
                    WorksReUploadWorkIdCache.put(it, it1)
                }
            }
            CoroutineExt.safeResume(cont, true)
        }

        override fun onFailure(msg: String, canRetry: Boolean) {
            Logger.d("DAMFSWorksReUploader", msg)
            // Only failures reported as not retryable update the stored retry count that
            // reUploadRecord checks against 3; retryable failures leave the record unchanged for
            // the next pass.
            if (!canRetry) {
                WorksCacheHelper.updateRetryCount(record)
            }
            CoroutineExt.safeResume(cont, false)
        }
    }

    /**
     * This runs on the main thread, but startReUpload only launches the IO coroutine, so no upload
     * work happens here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(event: NetworkChangeEvent) {
        if (event.isConnected) {
            startReUpload()
        }
    }
}
