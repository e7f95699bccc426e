/*
 * Runs background cutout tasks that take an image from a path to a cut-out image uploaded to cloud
 * storage. addTask starts a coroutine on scopeHolder's scope, and executeTask runs a fixed
 * pipeline: shrink, upload, create and execute the server job, download the mask and colour files,
 * compose, upload and report. Each running Job is kept in jobs so that cancelTask and release can
 * stop it. The pipeline stops at ensureActive checkpoints once cancelled, and the outcome reaches
 * the listener on the main thread through the post helpers, which also drop the task from jobs.
 */
package com.ixsatix.module.ttxs.imageedit.module.matting

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.network.RxManager
import com.ixsatix.foundations.framework.http.HttpClientProvider
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.ext.BitmapUtils
import com.ixsatix.foundations.sdk.json.JsonUtils
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage
import com.ixsatix.painter.core.geometry.UrlChecks
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader
import com.ixsatix.module.ttxs.imageedit.module.matting.request.MattingContent
import com.ixsatix.module.ttxs.imageedit.module.matting.request.MattingReport
import com.ixsatix.module.ttxs.imageedit.module.matting.request.MattingRequest
import com.ixsatix.module.ttxs.imageedit.module.matting.request.MattingResult
import com.ixsatix.painter.editor.config.EditorPaths
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import base.business.api.common.app.edit.service.PainterSizeService

import java.io.File
import java.util.concurrent.CancellationException

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.rx2.awaitFirst

class MattingManager : RxManager() {

    /**
     * Receives start, finish and error events for each task, in addition to the listener
     * callbacks.
     */
    private val statusNotifier = TaskStatusNotifier()
    /**
     * Maps each task to the Job launched for it in executeTask, in insertion order. An entry
     * exists from launch until a post helper removes it on the main thread.
     */
    private val jobs = linkedMapOf<MattingTask, Job>()
    /**
     * Built on first access, so no service object is created until a task reaches the network
     * steps.
     */
    private val apiService by lazy { request(HttpClientProvider.getDefault(), PainterSizeService::class.java) }
    private val scopeHolder = ScopeHolder()

    /**
     * 活体抠图任务监听
     */
    var listener: TaskListener? = null

    companion object {
        private const val TAG = "MattingManager"

    }

    /**
     * 活体抠图任务状态监听
     */
    interface TaskListener {
        fun onSuccess(task: MattingTask)
        fun onCancel(task: MattingTask)
        fun onFailure(task: MattingTask)
    }

    /**
     * Returns the text after the last dot, so "dir/a.png" gives "png". A path with no dot gives
     * lastIndexOf -1, then start 0, so the whole path is returned.
     */
    private fun getFileSuffix(path: String): String {
        val start: Int = path.lastIndexOf(".") + 1
        return path.substring(start)
    }

    /**
     * Used for unexpected exceptions in executeTask: logs the message, schedules the failure
     * callback and forwards the message to statusNotifier.
     */
    private fun handleError(task: MattingTask, message: String) {
        Logger.log(TAG, "handleExceptionAndError = $message task = $task")
        postFailed(task)
        notifyError(message, task)
    }


    /**
     * Cancellation, failure and success are all posted to the main thread, where the listener runs
     * before the task's entry is removed from jobs.
     */
    private fun postCancelled(task: MattingTask) {
        scopeHolder.scope.launch(Dispatchers.Main) {
            listener?.onCancel(task)
            jobs.remove(task)
        }
    }

    private fun postFailed(task: MattingTask) {
        Logger.log(TAG, "postFailed task = $task")
        scopeHolder.scope.launch(Dispatchers.Main) {
            listener?.onFailure(task)
            jobs.remove(task)
        }
    }

    private fun postSuccess(task: MattingTask) {
        Logger.log(TAG, "postSuccess task = $task")
        scopeHolder.scope.launch(Dispatchers.Main) {
            listener?.onSuccess(task)
            jobs.remove(task)
        }
    }

    private fun notifyError(message: String, task: MattingTask) {
        statusNotifier.notifyError(message, task)
    }


    /**
     * Shifts every ARGB pixel left by 8 bits, so the red channel becomes the alpha channel
     */
    private fun shiftPixelChannels(bitmap: Bitmap) {
        // An immutable bitmap is left unchanged, which is why the mask is decoded with inMutable
        // set before it is passed here.
        if (!bitmap.isMutable) return
        // The pixels are processed one row at a time, so only one row of ints is held in memory.
        val pixels = IntArray(bitmap.width)
        for (y in 0 until bitmap.height) {
            bitmap.getPixels(pixels, 0, bitmap.width, 0, y, bitmap.width, 1)
            for (x in 0 until bitmap.width) {
                // For 0xFF804020, shl 8 gives 0x80402000: red 0x80 becomes alpha, green and blue
                // move up one channel, and the low byte becomes 0.
                pixels[x] = pixels[x] shl 8
            }
            bitmap.setPixels(pixels, 0, bitmap.width, 0, y, bitmap.width, 1)
        }
    }

    private fun deleteFile(path: String) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * The name is the current time in milliseconds plus the given suffix, placed in the editor
     * temp directory.
     */
    private fun buildImagePath(mimeType: String) = EditorPaths.TEMP_DIR + "${System.currentTimeMillis()}.$mimeType"
    private fun buildJsonPath() = EditorPaths.TEMP_DIR + "${System.currentTimeMillis()}.json"


    /**
     * 合成抠图的图片
     */
    private fun composeMattedBitmap(content: MattingContent, maskPath: String, rgbPath: String?): Bitmap {
        // The canvas always has the size and config of the source bitmap, so the mask and rgb
        // layers are drawn at (0,0) against it.
        val bitmap = ImageUtils.decodeBitmapFromPath(content.localPath)

        val rgb: Bitmap?
        val mask: Bitmap

        // With an rgb file, the mask is an image whose red channel is moved into alpha so that it
        // can act as a transparency mask.
        if (rgbPath != null) {
            rgb = BitmapFactory.decodeFile(rgbPath)
            val rgbOptions = BitmapFactory.Options()
            rgbOptions.inMutable = true
            mask = BitmapFactory.decodeFile(maskPath, rgbOptions)
            shiftPixelChannels(mask)
        } else {
            val bytes = FileUtils.readBytes(maskPath)
            // Without an rgb file, the mask starts as opaque black (alpha 0xFF) at the source
            // size, and the file's bytes are then applied by BitmapUtils.fillFromBytes.
            mask = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.BLACK)
                BitmapUtils.fillFromBytes(this, bytes)
            }
            rgb = null
        }

        val composite = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
        val paint = Paint()
        paint.isAntiAlias = true
        val canvas = Canvas(composite)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        // The optional rgb layer is drawn over the source before masking, so the mask cuts both
        // layers together.
        rgb?.also { canvas.drawBitmap(it, 0f, 0f, paint) }
        // DST_IN keeps what is already on the canvas, scaled by the mask's alpha, so areas where
        // the mask alpha is 0 become transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(mask, 0f, 0f, paint)
        return composite
    }

    /**
     * 上传图片
     */
    private suspend fun uploadImage(localPath: String): String {
        // A remote path is re-uploaded under the "mattings" request, using its name from the last
        // slash, slash included. A local path goes through uploadMatting instead.
        val model = if (UrlChecks.isHttpUrl(localPath)) {
            val fileName = localPath.substring(localPath.lastIndexOf("/"), localPath.length)
            CloudStorage.CloudStorageRequest("mattings", fileName).let { request ->
                CloudUploader.getInstance().upload(localPath, request, null).awaitFirst()
            }
        } else {
            CloudStorage.CloudStorageRequest.newMatting(localPath).let { request ->
                CloudUploader.getInstance().upload(localPath, request, null).awaitFirst()
            }
        }
        // Suspends until the upload observable emits once, then returns the stored file's URL.
        // Upload errors propagate to executeTask's catch.
        return model.fileUrl
    }

    /**
     * 添加任务
     */
    fun addTask(localPath: String): MattingTask? {
        // Returns null without creating a task when there is no network connection. Otherwise it
        // returns at once while the pipeline runs on scopeHolder's scope.
        if (!NetworkUtils.isConnected(IxsatixApplication.getContext()))
            return null
        val task = MattingTask(localPath = localPath)
        scopeHolder.scope.launch {
            executeTask(task)
        }
        return task
    }

    fun cancelTask(task: MattingTask) {
        // Does nothing if the task has no entry, either because its job is not yet registered or
        // because a post helper has already removed it.
        jobs[task]?.job?.cancel()
    }

    /**
     * 缩小大图
     */
    private suspend fun shrinkLargeImage(content: MattingContent) {
        // Only images of at least 4,000,000 pixels are shrunk. For example, 2500×2000 = 5,000,000
        // is decoded with 2000×2000 bounds and saved to a new temp file, and content then points
        // at that file and has its size re-read.
        if (content.width * content.height >= 4000000) {
            val bitmap = ImageUtils.decodeScaled(content.localPath, 2000, 2000, false)
            content.localPath = FileUtils.saveBitmap(bitmap, buildImagePath(getFileSuffix(content.localPath)))
            content.initWidthHeight()
        }
    }

    /**
     * Create a new request record
     */
    private suspend fun createMatting(request: MattingRequest?): Int? {
        // Returns the server's mattingId, or null when the response has no data, which executeTask
        // treats as failure.
        val data = apiService.createMatting(request).awaitFirst().data
        return data?.mattingId
    }


    /**
     * 执行抠图
     */
    private suspend fun executeMatting(mattingId: Int?, request: MattingRequest?): MattingResult? {
        // A null id returns null without a request, so executeTask sees no mask and fails.
        if (mattingId == null) return null
        return apiService.executeMatting(request, mattingId).awaitFirst().data
    }

    /**
     * 上报抠图结果
     */
    private suspend fun reportMattingResult(task: MattingTask, report: MattingReport?): Int? {
        // Uses the id that createMatting stored on the task. Without an id there is no report, and
        // null is returned.
        val id = task.id ?: return null
        return apiService.reportMattingResult(id, report).awaitFirst().data?.mattingId
    }


    private class MattingDownloadListener(private val continuation: CancellableContinuation<Boolean>) : FileDownloadListener() {
        override fun completed(task: BaseDownloadTask) {
            // The isActive checks keep a cancelled or already-resumed continuation from being
            // resumed again.
            if (continuation.isActive) {
                continuation.resume(true)
            }
        }

        override fun error(task: BaseDownloadTask, e: Throwable) {
            Logger.log(TAG, "error=${e.localizedMessage}")
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }

        override fun pending(task: BaseDownloadTask?, soFar: Int, total: Int) {}

        override fun progress(task: BaseDownloadTask?, soFar: Int, total: Int) {}

        override fun paused(task: BaseDownloadTask?, soFar: Int, total: Int) {}

        override fun warn(task: BaseDownloadTask) {}
    }

    /**
     * 下载文件
     */
    private suspend fun downloadFile(url: String, localPath: String): Boolean {
        // An empty URL fails at once. Otherwise the coroutine suspends until the listener resumes
        // it with true on completion or false on error.
        if (url.isEmpty()) return false
        return suspendCancellableCoroutine { continuation ->
            val id = FileDownloader.getImpl().create(url).setPath(localPath).setListener(MattingDownloadListener(continuation)).start()
            // Cancelling the awaiting coroutine also cancels the download by its id and target
            // path.
            continuation.invokeOnCancellation {
                FileDownloader.getImpl().clear(id, localPath)
            }
        }
    }

    private suspend fun executeTask(task: MattingTask) {
        // coroutineScope keeps executeTask from returning until the launched child job ends, and the
        // child job is stored in jobs so that it can be cancelled on its own.
        coroutineScope {
            jobs[task] = launch {
                try {
                    // Each run starts from a fresh state object, which later steps fill with size,
                    // source URL, matting id and result URL.
                    task.state = MattingTask.TaskState()
                    statusNotifier.notifyStart(task)

                    //压缩图片
                    ensureActive()
                    Logger.log(TAG, "compress image: task = $task")
                    val content = MattingContent(task.localPath)
                    // Remote images are not shrunk. Only local files are checked against the size
                    // limit.
                    if (!UrlChecks.isHttpUrl(task.localPath))
                        shrinkLargeImage(content)
                    ensureActive()
                    val state = task.state
                    state.width = content.width
                    state.height = content.height

                    //上传图片
                    Logger.log(TAG, "create matting: task = $task")
                    content.url = uploadImage(content.localPath)
                    state.sourceUrl = content.url

                    //创建抠图任务
                    val json = JsonUtils.get().toJsonString(content)
                    val request = MattingRequest(json)
                    task.id = createMatting(request)
                    // Each failure path schedules the failure callback and returns from the
                    // launch, so later steps never run with missing data.
                    if (task.id == null) {
                        postFailed(task)
                        notifyError("create matting is failed", task)
                        return@launch
                    }

                    //执行抠图任务
                    ensureActive()
                    task.state.mattingId = task.id
                    Logger.log(TAG, "execute matting: task = $task")
                    val result = executeMatting(task.id, request)
                    val rgbUrl = result?.rgbJson
                    val maskUrl = result?.maskJson
                    // The mask is required, while the rgb file is optional. An empty mask URL ends
                    // the task as a failure.
                    if (maskUrl.isNullOrEmpty()) {
                        postFailed(task)
                        notifyError("execute matting is failed", task)
                        return@launch
                    }

                    //下载文件
                    ensureActive()
                    Logger.log(TAG, "download mask json file: task = $task")
                    val maskPath = buildJsonPath()
                    // A failed mask download deletes whatever was written to the temp path before
                    // failing.
                    if (!downloadFile(maskUrl, maskPath)) {
                        postFailed(task)
                        notifyError("download mask file is failed", task)
                        deleteFile(maskPath)
                        return@launch
                    }
                    var rgbPath: String? = null
                    // If the rgb download fails, rgbPath goes back to null and the image is
                    // composed from the source and mask alone.
                    if (!rgbUrl.isNullOrBlank()) {
                        rgbPath = buildJsonPath()
                        if (!downloadFile(rgbUrl, rgbPath)) rgbPath = null
                    }

                    //合成图片
                    ensureActive()
                    Logger.log(TAG, "generate matting: task = $task")
                    val composite = composeMattedBitmap(content, maskPath, rgbPath)
                    // The composed image keeps the suffix of the source image and is saved with a
                    // value of 100 passed to saveBitmap.
                    val path = buildImagePath(getFileSuffix(content.localPath))
                    FileUtils.saveBitmap(composite, path, 100)

                    //上传图片
                    ensureActive()
                    Logger.log(TAG, "upload image: task = $task")
                    val url = uploadImage(path)

                    //删除下载的文件
                    deleteFile(maskPath)
                    rgbPath?.also { deleteFile(it) }

                    task.state.resultUrl = url

                    //上报抠图结果
                    ensureActive()
                    Logger.log(TAG, "report matting result: task = $task")
                    // The report pairs the uploaded result URL with the same request content sent
                    // at creation.
                    val report = MattingReport(url, request.content)
                    val id = reportMattingResult(task, report)
                    if (id == null) {
                        postFailed(task)
                        notifyError("report matting is failed", task)
                        return@launch
                    }

                    ensureActive()
                    // The result holds the local path of the composite, not the uploaded URL,
                    // which is kept in state.resultUrl.
                    task.result = MattingTask.TaskResult(path)
                    postSuccess(task)

                    statusNotifier.notifyFinish(task)
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    Logger.log(TAG, "CancellationException = ${e.localizedMessage} task = $task")
                    postCancelled(task)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    handleError(task, e.localizedMessage ?: e.toString())
                }
            }
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // The listener is cleared first, so callbacks already posted to the main thread call
        // nothing. Then every job and the shared scope are cancelled.
        listener = null
        jobs.forEach { (_, job) -> job.cancel() }
        scopeHolder.scope.cancel()
    }
}
