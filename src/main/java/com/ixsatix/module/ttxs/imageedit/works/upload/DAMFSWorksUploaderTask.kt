/*
 * Runs one upload of an editor work record to DAMFS as a cancellable coroutine. start() reports
 * progress while element image URLs are generated (0 to 60), checks that the signed-in user is
 * unchanged, then serializes a WorksModel to JSON. The JSON goes to DAMFile.create, and the
 * coroutine suspends until the UploadListener resumes it. The outcome reaches mListener and the
 * statistics tracker, and the job's completion clears uploadBean, so later getters fall back to
 * defaults. DAMFiles are cached by localWorkId in DAMFSWorksUploader.damFileCache so that a
 * restart or cancel can cancel the previous file.
 */
package com.ixsatix.module.ttxs.imageedit.works.upload

import com.ixsatix.base.account.user.AccountManager
import com.ixsatix.damfs.DAMFile
import com.ixsatix.damfs.UploadListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.ixsatix.foundations.sdk.ext.safeResume
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.works.ShotConfig
import com.ixsatix.module.ttxs.imageedit.works.WorksModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Instances are ordered by compareTo so that a priority queue can schedule them, and they count as
 * equal when their beans share a localWorkId.
 */
class DAMFSWorksUploaderTask(
    uploadBean: IWorksUploadBean?,
    val mListener: UploadCallback,
    val userId: Long,
    private val mExternalListenerWrapper: ExternalListenerWrapper,
    val highPriority: Boolean
) : Comparable<DAMFSWorksUploaderTask> {

    val worksBean: IWorksUploadBean?
        get() = uploadBean

    /**
     * Set to null by clearState once the job completes, so every derived value (workId,
     * editorType, workType) reads as empty afterwards.
     */
    var uploadBean: IWorksUploadBean? = uploadBean
        private set
    private var job: Job? = null

    /**
     * Length of the uploaded JSON, recorded for statistics; it stays 0 if upload never reached
     * serialization.
     */
    private var serializedLength: Int = 0

    /**
     * Time spent generating image URLs, reported in every statistic call, including the ones made
     * after the upload.
     */
    private var durationMillis: Long = 0

    /**
     * Set by both notifySuccess and notifyFailure, so it means "a result was delivered", not
     * "succeeded".
     */
    private var finished: Boolean = false

    /**
     * Does nothing when the bean is null, for example after clearState, so a finished task cannot
     * be restarted.
     */
    fun start() {
        uploadBean?.let { bean ->
            job = GlobalScope.launch(Dispatchers.Main) {
                try {
                    Logger.d(TAG, "DAMFSWorksUploaderTask.start()-当前线程id: ${Thread.currentThread().id}, localWorkId: ${bean.localWorkId}")
                    mListener.onStart()
                    // Cancels any DAMFile still cached for this localWorkId before a new one is
                    // created.
                    releaseLocalFile()
                    val start = System.currentTimeMillis()
                    // URL generation owns the first 60% of progress, for example an inner progress
                    // of 50 is reported as 30.
                    bean.generateElementImageUrls { p ->
                        mListener.onProgress(p * 0.6f)
                    }
                    durationMillis = System.currentTimeMillis() - start
                    Logger.d(TAG, "生成imageUrls耗时：$durationMillis ms")
                    mListener.onProgress(60f)
                    handleUploadContentResult()
                } catch (e: Throwable) {
                    // Cancellation is passed to the listener as a normal cancel and is not tracked
                    // as a failure statistic.
                    val isCanceled = e is CancellationException
                    notifyFailure("${e.message}", isCanceled)
                    if (isCanceled) {
                        Logger.d(TAG, "作图记录上报协程被取消了")
                    } else {
                        reportStatistic(false, info = "${e.message}")
                    }
                }
            }
            // Runs on success, failure and cancellation alike, releasing the bean and the external
            // listener.
            job?.invokeOnCompletion {
                clearState()
            }
        }
    }

    /**
     * Must be called after URL generation; it maps UploadResult to listener callbacks and
     * statistics, and it skips statistics for canceled uploads.
     */
    suspend fun handleUploadContentResult() {

        // userId was fixed when the task was built; if the account switched meanwhile, the record
        // is not uploaded under the new user.
        if (userId != AccountManager.currentUserId()) {
            Logger.d(TAG, "登录状态发生变更，取消上报作图记录")
            val error = "登录状态发生变更，取消上报作图记录"
            // 登录状态发生了变更，取消上传任务
            notifyFailure(error)
            reportStatistic(false, info = error)
            return
        }

        val start = System.currentTimeMillis()
        // Suspends until the DAMFS callback resumes it or the coroutine is canceled.
        val result = uploadContent()
        val elapsedMillis = System.currentTimeMillis() - start
        when (result) {
            is UploadResult.Success -> {
                mListener.onProgress(100f)
                // 作图记录上报成功
                notifySuccess(result.worksModel)
                reportStatistic(true, elapsedMillis)
            }

            is UploadResult.Error -> {
                // 作图记录上报失败
                notifyFailure(result.msg, result.isCanceled)
                Logger.d(TAG, "作图内容上报失败")
                if (!result.isCanceled) {
                    reportStatistic(false, elapsedMillis, "record upload fail: ${result.msg}")
                }
            }
        }
    }

    /**
     * Used both for the upload params and for WorksModel, so the two always carry the same shot
     * configuration.
     */
    private fun createShotConfig(needShot: Boolean): ShotConfig? {
        return if (needShot) {
            ShotConfig(hasPreview(), 40000)
        } else {
            null
        }
    }

    /**
     * The "shot_config" key is present only when a server shot is needed; "shot" is always
     * present.
     */
    private fun buildUploadParams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        val needShot = uploadBean?.needServerShot() ?: false
        // shot生成相关配置
        val shotConfig = createShotConfig(needShot)
        params["shot"] = needShot
        shotConfig?.let { params["shot_config"] = it }
        return params
    }

    /**
     * Bridges the DAMFS callback API to the suspended coroutine, with each callback resuming it
     * through safeResume.
     */
    class SuspendUploadCallback(private val cont: CancellableContinuation<UploadResult>) :
        UploadListener {

        override fun onSuccess(metaDataResponse: String) {
            // The response body is parsed as a WorksModel; a parse exception here is thrown inside
            // the callback, not inside the coroutine.
            val worksModel = ElementGsonProvider.getGson().fromJson(metaDataResponse, WorksModel::class.java)
            cont.safeResume(UploadResult.Success(worksModel))
        }

        override fun onError(isCancel: Boolean, errorMsg: String) {
            Logger.d(TAG, "DAMFS uploadFileWithAttributes onError: $errorMsg")
            cont.safeResume(UploadResult.Error(errorMsg, isCancel))
        }
    }

    /**
     * When both tasks share a priority, a manual save (isAutoSave false) scores 1 and an auto save
     * 0, so manual versus auto gives 1 and manual sorts after. Otherwise, high versus normal gives
     * 0 - 1 = -1, so high priority sorts first.
     */
    override fun compareTo(other: DAMFSWorksUploaderTask): Int {
        val myBean = uploadBean
        val hisBean = other.uploadBean
        return if ((highPriority && other.highPriority) || (!highPriority && !other.highPriority)) {
            (if (myBean?.isAutoSave == false) 1 else 0) - (if (hisBean?.isAutoSave == false) 1 else 0)
        } else {
            (if (highPriority) 0 else 1) - (if (other.highPriority) 0 else 1)
        }
    }

    sealed class UploadResult {
        data class Success(val worksModel: WorksModel) : UploadResult()
        data class Error(val msg: String, val isCanceled: Boolean = false) : UploadResult()
    }

    /**
     * 0 means the work has no server id yet, which isNewWork treats as a new work.
     */
    private val workId: Long
        get() = uploadBean?.workId ?: 0

    private val isNewWork: Boolean
        get() = workId == 0L

    /**
     * Copies the local id onto the server model so the listener can match the result to its local
     * work.
     */
    private fun notifySuccess(worksModel: WorksModel) {
        val localBean = uploadBean
        worksModel.localWorkId = localBean?.localWorkId
        mListener.onSuccess(worksModel)
        finished = true
    }

    private fun notifyFailure(error: String, normalCancel: Boolean = false) {
        mListener.onFailure(error, normalCancel)
        finished = true
    }

    /**
     * Reads the bean at call time, so it must run before clearState; it passes "not auto save"
     * (true also when the bean is null) as the manual flag.
     */
    private fun reportStatistic(success: Boolean, elapsedMillis: Long = 0L, info: String = "null") {
        val localBean = uploadBean
        ImageMarkStatisticUtils.trackWorksUpload(
            editorType,
            workType,
            isNewWork,
            success,
            durationMillis,
            elapsedMillis,
            localBean?.isAutoSave != true,
            highPriority,
            info,
            workId,
            localBean?.sourceId ?: 0L,
            serializedLength
        )
    }

    private fun hasPreview(): Boolean {
        return uploadBean?.hasLocalPreview() ?: false
    }

    private fun isManualSave(): Boolean {
        return uploadBean?.isAutoSave == false
    }

    /**
     * 作图记录上报成功或失败后清空任务状态，释放内存
     */
    private fun clearState() {
        // Clearing these lets the task object stay in collections without keeping the work content
        // or the caller's listener alive.
        uploadBean = null
        job = null
        mExternalListenerWrapper.externalListener = null
    }

    /**
     * Title and repository type are normalized by WorksUploadUtils, and repository type depends on
     * whether this is an auto save.
     */
    private fun buildWorksModel(serializedContext: String, bean: IWorksUploadBean): WorksModel {
        val needShot = bean.needServerShot()
        return WorksModel(
            type = workType,
            content = serializedContext,
            client = "android",
            sourceId = bean.sourceId,
            preview = bean.preview,
            shot = needShot,
            shotConfig = createShotConfig(needShot),
            title = WorksUploadUtils.formatTitle(bean.title),
            repositoryType = WorksUploadUtils.resolveRepositoryType(bean.repositoryType, bean.isAutoSave),
            sourceModuleType = bean.getSourceModuleType()
        )
    }

    /**
     * 上传作图记录
     */
    suspend fun uploadContent(): UploadResult {
        // Returns Error instead of throwing when the bean or its serialized content is missing, so
        // the caller handles every outcome through UploadResult.
        Logger.d(TAG, "uploadContent()-当前线程id: ${Thread.currentThread().id}")
        val localBean = uploadBean ?: return UploadResult.Error("mWorksUploadBean is null", false)
        val serializedContext = localBean.uploadSerializedContent
            ?: return UploadResult.Error("content is empty or null", false)
        val worksModel = buildWorksModel(serializedContext, localBean)
        return try {
            val json = ElementGsonProvider.getGson().toJson(worksModel)
            // Recorded before the upload, so failed uploads still report the size.
            serializedLength = json.length
            uploadByDamfs(json)
        } catch (e: Throwable) {
            // Cancellation while suspended in uploadByDamfs is turned into an Error flagged as
            // canceled, which keeps it out of failure statistics.
            val isCanceled = e is CancellationException
            if (isCanceled) {
                Logger.d(TAG, "作图记录内容上报协程被取消了")
            }
            UploadResult.Error("${e.message}", isCanceled)
        }
    }

    /**
     * Cancels the in-flight DAMFile for this work, if any, using the cache filled by
     * uploadByDamfs.
     */
    private fun releaseLocalFile() {
        uploadBean?.let {
            it.localWorkId?.let { id ->
                DAMFSWorksUploader.damFileCache[id]?.cancel()
            }
        }
    }

    private val editorType: String
        get() = uploadBean?.editorType ?: ""

    /**
     * 作图记录上传，直接使用DAMFS
     */
    private suspend fun uploadByDamfs(json: String): UploadResult =
        suspendCancellableCoroutine { cont ->
            Logger.d(TAG, "uploadByDAMFS")
            // The localWorkId serves as the request key; if it is empty, the current time in
            // milliseconds is used instead, for example "1700000000000".
            val requestId = uploadBean?.localWorkId ?: ""
            val wid = workId
            // 没有本地作品id时以当前时间作为请求标识
            val systemClock = if (requestId.isEmpty()) {
                "${System.currentTimeMillis()}"
            } else {
                requestId
            }
            // The DAMFile takes the callback directly; the continuation is resumed only from
            // SuspendUploadCallback.
            val damFile = DAMFile.create(
                json,
                wid,
                systemClock,
                isManualSave(),
                buildUploadParams(),
                userId,
                SuspendUploadCallback(cont)
            )
            // Cached only when there is a localWorkId, so works without one cannot be cancelled
            // through releaseLocalFile.
            uploadBean?.localWorkId?.let {
                DAMFSWorksUploader.damFileCache[it] = damFile
            }
        }

    companion object {
        private const val TAG = "DAMFSWorksUploaderTask"
    }

    /**
     * Drops the caller's listener without stopping the upload.
     */
    fun detachListener() {
        mExternalListenerWrapper.externalListener = null
    }

    /**
     * 当前是否处于上报完成的状态
     */
    val isFinished: Boolean
        get() = finished

    /**
     * Cancels the DAMFS transfer first, then the coroutine, whose catch then reports a canceled
     * failure.
     */
    fun cancel() {
        releaseLocalFile()
        job?.cancel()
    }

    private val workType: String
        get() = uploadBean?.workType ?: ""

    /**
     * Two tasks whose beans were cleared by clearState are never equal, even to themselves.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is DAMFSWorksUploaderTask) {
            return false
        }
        val otherBean = other.worksBean
        val myBean = uploadBean
        if (myBean == null || otherBean == null) {
            return false
        }
        return otherBean.localWorkId == myBean.localWorkId
    }

    override fun hashCode(): Int {
        // Based on localWorkId, the same key equals compares; a null bean or id gives 0.
        return uploadBean?.localWorkId?.hashCode() ?: 0
    }

    /**
     * 外部注册的上传监听
     */
    data class ExternalListenerWrapper(var externalListener: UploadCallback?)
}
