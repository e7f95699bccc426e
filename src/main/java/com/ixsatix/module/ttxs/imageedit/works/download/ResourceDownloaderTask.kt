/*
 * Downloads the remote images and font resources referenced by a list of painter infos, then
 * rewrites those infos to point at local files. start launches one coroutine that collects fonts,
 * suspends until the DAM download callback resumes it, unzips archives and swaps remote URLs for
 * local paths, then loads font subsets. Progress, success, error and cancel go to the listener.
 * release runs once the job completes, so the same task cannot download its data twice.
 */
package com.ixsatix.module.ttxs.imageedit.works.download

import android.text.TextUtils
import com.ixsatix.damfs.DAMFile
import com.ixsatix.damfs.DAMFileCallback
import com.ixsatix.damfs.DAMFileItemModel
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.ext.launch
import com.ixsatix.foundations.sdk.ext.resume
import com.evrinia.daydaytobusiness.util.ZipExtractor
import com.evrinia.daydaytobusiness.modle.FontResource
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.editor.helper.font.PainterFontHelper
import com.ixsatix.painter.editor.element.text.helper.FontSubsetHelper
import com.ixsatix.painter.editor.util.FilterUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.math.max

/**
 * 资源下载任务
 *
 */
class ResourceDownloaderTask(private var painterInfoList: List<PainterInfo>?, listener: ResourceDownloadListener?) {

    /**
     * Readable from outside but written only here and in release. Every callback uses ?. so
     * nothing reaches the listener after the job has completed.
     */
    var listener: ResourceDownloadListener? = listener
        private set

    /**
     * Set by downloadResources and held only so cancel can stop a download that is still running.
     */
    private var damFile: DAMFile? = null
    private var fontResources: List<FontResource>? = null

    private var downloadJob: Job? = null

    /**
     * Runs from the job's completion handler. After it, a second start reports the null-list error
     * instead of downloading again.
     */
    private fun release() {
        downloadJob = null
        painterInfoList = null
        listener = null
    }

    /**
     * The same path is passed as both source and target of the HEIC conversion.
     */
    private fun convertHeicIfNeeded(path: String): String =
        if (ImageUtils.isHeic(File(path))) ImageUtils.convertHeic(path, path) else path

    /**
     * 收集所有远程图片 url
     */
    private fun collectRemoteImageUrls(containers: List<PainterInfo>): List<String> {
        // A set drops URLs shared by several infos, so each file is requested only once.
        val urls = hashSetOf<String>()
        containers.forEach { urls.addAll(it.getRemoteImageUrls()) }
        return urls.toList()
    }

    /**
     * 收集字体资源
     */
    private fun collectFontResources(containers: List<PainterInfo>): List<FontResource> {
        val fonts = mutableListOf<FontResource>()
        containers.forEach {
            fonts.addAll(PainterFontHelper.fontResourcesOf(it) ?: emptyList())
        }
        return fonts
    }

    private fun hasFontResources() = !fontResources.isNullOrEmpty()

    /**
     * 替换 远程url => 本地url
     */
    private fun replaceUrlsWithLocalPaths(downloadedFiles: List<DAMFileItemModel>) {
        // 将远程地址转换为本地地址（远程地址 -> 本地地址）
        val map = mutableMapOf<String, String>()
        downloadedFiles.forEach {
            val localPath = convertHeicIfNeeded(it.localUrl)
            map.put(it.remoteUrl, localPath)
        }

        painterInfoList?.forEach { painterInfo ->
            painterInfo.replaceRemoteUrlWithLocalPath(map)
        }
    }

    /**
     * 解压zip文件
     */
    private fun unzipResources(downloadedFiles: List<DAMFileItemModel>) {
        downloadedFiles.forEach { model ->
            val localUrl = model.localUrl
            if (!localUrl.endsWith(".zip")) return@forEach
            if (TextUtils.isEmpty(localUrl) || !File(localUrl).exists()) {
                Logger.log(TAG, "unzipZipFile fail：$localUrl")
                return@forEach
            }
            // unzipZip supplies the target path. Extraction runs only when that path does not
            // exist yet, so an earlier extraction is reused.
            val newPath = FilterUtils.unzipZip(localUrl)
            if (newPath.isNullOrEmpty()) {
                Logger.log(TAG, "unzipZipFile fail：$localUrl")
                return@forEach
            }
            if (!File(newPath).exists()) {
                ZipExtractor()
                    .from(File(localUrl))
                    .to(File(newPath))
                    .extract()
            }
            Logger.log(TAG, "unzipZipFile success：$localUrl")
        }
    }

    fun cancel() {
        // Cancelling the job ends the suspended coroutine, while the damFile call stops the
        // transfer it started.
        downloadJob?.cancel()
        damFile?.cancel()
    }

    /**
     * 加载字体子集
     */
    private suspend fun subsetFonts(fontResources: List<FontResource>?): Boolean =
        suspendCancellableCoroutine { continuation ->
            if (!fontResources.isNullOrEmpty()) {
                FontSubsetHelper.loadFontSubsets(fontResources.toMutableList())
            }
            continuation.resume(true)
        }

    /**
     * 下载资源
     */
    private suspend fun downloadResources(containers: List<PainterInfo>): Boolean =
        suspendCancellableCoroutine { continuation ->

            // 提取所有的远程图片 url
            val urls = collectRemoteImageUrls(containers)

            // 开始 DAM 文件下载
            damFile = DAMFile.download(urls, object : DAMFileCallback {

                // 下载成功
                override fun onSuccess(downloadedFiles: List<DAMFileItemModel>) {
                    // Archives are unpacked before the remote-to-local map is built and applied to
                    // the painter infos.
                    unzipResources(downloadedFiles)
                    replaceUrlsWithLocalPaths(downloadedFiles)
                    continuation.resume(true)
                }

                // 下载失败
                override fun onFailure(msg: String?) {
                    continuation.resume(false)
                }

                // 下载进度
                override fun onProgress(progress: Float) {
                    Logger.log(TAG, "progress: $progress")
                    // When fonts still need subsetting, the download covers 0 to 90 and the final
                    // onProgress(100) covers the rest. For example, progress 0.5 reports 45, and
                    // 0.001 reports max(0, 1) = 1, so the reported value is never zero.
                    val base = if (hasFontResources()) 90 else 100
                    listener?.onProgress(max((progress * base).toInt(), 1))
                }
            })
        }

    /**
     * 启动任务
     */
    fun start() {
        val painterInfos = painterInfoList
        if (painterInfos == null) {
            listener?.onError("mPainterInfoList == null")
            return
        }

        downloadJob = launch {
            try {
                // This must run before downloadResources because onProgress reads fontResources
                // through hasFontResources.
                fontResources = collectFontResources(painterInfos)
                val downloadOK = downloadResources(painterInfos)
                val subsetOK = subsetFonts(fontResources)
                listener?.onProgress(100)
                // A failed download still runs subsetFonts and reports 100 before the error is
                // sent.
                if (downloadOK && subsetOK) {
                    listener?.onSuccess()
                } else {
                    listener?.onError("resources download fail")
                }
            } catch (exception: Exception) {
                // Cancelling the task surfaces here as a CancellationException and is reported as
                // onCancel rather than as an error.
                if (exception is CancellationException) {
                    listener?.onCancel()
                } else {
                    listener?.onError(exception.message)
                }
                Logger.log(TAG, "exception msg : ${exception.message}")
            }
        }

        // The handler runs on success, failure and cancellation alike.
        downloadJob?.invokeOnCompletion { release() }
    }

    companion object {
        private const val TAG = "ResourceDownloaderTask"
    }
}
