/*
 * Downloads remote files through DAMFile by turning its callback interface into a suspending call,
 * and prepares local paths for use. download delegates to downloadA, which suspends until
 * DownloadListener resumes the continuation. It resumes with the first item's local path, or with
 * an exception built from the error message. downloadA also cancels the DAMFile request if the
 * coroutine is cancelled. resolveLocalPath maps resolvable schemes to local paths, and
 * unzipFileIfNeed extracts zip archives into a cache directory on the IO dispatcher.
 */
package com.ixsatix.video.clip.edit.service

import com.ixsatix.damfs.DAMFile
import com.ixsatix.damfs.DAMFileCallback
import com.ixsatix.damfs.DAMFileItemModel
import com.ixsatix.foundations.sdk.ext.IntExt
import com.ixsatix.foundations.sdk.ext.resumeSafely
import com.ixsatix.foundations.sdk.ext.resumeWithExceptionSafely
import com.ixsatix.foundations.sdk.log.Logger
import com.evrinia.daydaytobusiness.util.ZipExtractor
import com.ixsatix.painter.editor.util.UriResolver
import com.ixsatix.video.clip.edit.getCacheFile
import com.ixsatix.video.clip.edit.removeDots
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 文件下载服务
 */
object DownloadService {


    /**
     * 下载文件，返回本地路径
     * @param url 需要下载的远程路径
     * @param onProgress 进度回调
     */
    suspend fun download(
        url: String,
        onProgress: ((Float) -> Unit)?
    ): String? = downloadA(url, onProgress)

    /**
     * 下载单个文件，返回本地路径
     * @param src 需要下载的源文件
     * @param onProgress 进度回调
     */
    private suspend fun downloadA(src: String, onProgress: ((Float) -> Unit)?): String =
        suspendCancellableCoroutine { cont ->
            val apply = DAMFile.download(listOf(src), DownloadListener(cont, src, onProgress))
            // Cancelling the waiting coroutine also cancels the request object that
            // DAMFile.download returned.
            cont.invokeOnCancellation { apply.cancel() }
        }

    /**
     * 解析本地渲染路径
     */
    fun resolveLocalPath(scheme: String?): String? {
        // Only a non-null scheme that IntExt.isResolvable accepts goes through UriResolver;
        // anything else, including null, is returned unchanged.
        val localPath = if (scheme != null && IntExt.isResolvable(scheme)) UriResolver.resolve(scheme)
        else scheme
        if (scheme != null) {
            Logger.e("DownloadService", "找不到本地渲染路径 $scheme")
        }
        return localPath
    }

    /**
     * 下载监听器
     */
    class DownloadListener(
        private val continuation: CancellableContinuation<String>,
        private val src: String,
        private val progressCallback: ((Float) -> Unit)?
    ) : DAMFileCallback {

        override fun onSuccess(items: List<DAMFileItemModel>) {
            // Success reports 1f before resuming, so callers see a full final value even if the
            // last onProgress was lower.
            progressCallback?.invoke(1f)
            // Only the first item is read because downloadA submits a single source.
            val v = items.first().localUrl
            continuation.resumeSafely(v)
        }

        override fun onFailure(msg: String?) {
            // The message is wrapped in a Throwable, so the suspended download call throws.
            continuation.resumeWithExceptionSafely(Throwable(msg))
        }

        override fun onProgress(progress: Float) {
            Logger.d("DownloadService", "downloadA $progress $src")
            progressCallback?.invoke(progress)
        }
    }

    /**
     * 如果是zip文件则解压到缓存目录，返回解压后的路径，否则返回原路径
     */
    suspend fun unzipFileIfNeed(path:String) = withContext(Dispatchers.IO) {
        var newPath = path
        // The suffix test is case-insensitive and runs on the path after removeDots.
        if (newPath.removeDots().endsWith("zip", true)) {
            val dir = getCacheFile(path)
            // An existing cache directory counts as already extracted, so each archive is unpacked
            // only once.
            if (!dir.exists()) {
                Logger.d("DownloadService", "unzipFile $path")
                // Extraction goes into a sibling ".temp" directory first, so the final directory
                // appears only after extraction ends and the exists() check stays meaningful.
                val tmp = File(dir.absolutePath + ".temp")
                ZipExtractor().setSource(File(path)).setDestination(tmp).unzip()
                // 解压得到临时文件夹，需要重命名为需要的文件夹
                if (!tmp.renameTo(dir)) {
                    tmp.copyRecursively(dir, overwrite = true)
                    tmp.deleteRecursively()
                }
            }
            // For zip input the result is the cache directory from getCacheFile, not the archive
            // path.
            newPath = dir.absolutePath
        }
        newPath
    }
}
