/*
 * Wraps the callback-based GDMediaUtil video jobs (compress, remove video, reverse) as cancellable
 * suspend functions, and adds single-frame extraction and a Flow form of reversal. Each job writes
 * to a temp_ file beside dstPath. Only onSuccess moves that file onto dstPath, so dstPath is never
 * touched by a failed job. Every callback checks conti.isActive, so callbacks that arrive after
 * the continuation has resumed or been cancelled are ignored. Cancelling the calling coroutine
 * cancels the native job and deletes the temp file.
 */
package com.ixsatix.video.clip.edit.service

import android.graphics.Bitmap
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.clip.edit.fileNameWithoutExtension
import com.valdelix.util.GDMediaProcessListener
import com.valdelix.util.GDMediaUtil
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn

object MediaService {

    /**
     * @param dstPath dstPath 需要和 tempPath 在同一目录下
     */
    suspend fun compressVideo(
        srcPath: String, dstPath: String, outW: Int, outH: Int, bitrate: Int, fps: Int,
        onProgress: ((Float) -> Unit)?
    ): Boolean {
        // Resumes true on success. Native errors and native cancellation both surface as
        // exceptions here, unlike removeVideo and reverseVideoSuspend, which resume false on
        // native cancellation.
        return suspendCancellableCoroutine { conti ->
            val tempPath = tempPath(dstPath)
            val cancelable = GDMediaUtil.compressVideo(srcPath, tempPath, outW, outH, bitrate, fps,
                object : GDMediaProcessListener {
                    override fun onStart() = Unit

                    override fun onProgress(progress: Int) {
                        if (conti.isActive) {
                            // Native progress is a percentage scaled to a fraction, so 50 becomes
                            // 0.5f.
                            onProgress?.invoke(progress / 100f)
                            Logger.debug("compressVideo", "onProgress progress=$progress")
                        }
                    }

                    override fun onSuccess() {
                        if (conti.isActive) {
                            // The move happens before resume, so dstPath is complete by the time
                            // the caller continues.
                            renameOrCopy(tempPath, dstPath) // 拷贝结果
                            onProgress?.invoke(1f)
                            conti.resume(true)
                        }
                    }

                    override fun onError(code: Int) {
                        Logger.debug("compressVideo", "onError code=$code")
                        if (conti.isActive) {
                            conti.resumeWithException(Exception("error"))
                        }
                    }

                    override fun onCanceled() {
                        if (conti.isActive) {
                            conti.resumeWithException(Exception("canceled"))
                        }
                    }
                })
            // This handler runs only on coroutine cancellation. It stops the native job and
            // removes its partial output. Because isActive is then false, any later native
            // callbacks do nothing.
            conti.invokeOnCancellation {
                cancelable.cancel()
                deleteFile(tempPath)
            }
        }
    }

    /**
     * @param dstPath dstPath 需要和 tempPath 在同一目录下
     */
    suspend fun removeVideo(
        srcPath: String, dstPath: String, onProgress: ((Int) -> Unit)?
    ): Boolean {
        // Progress is forwarded as the raw Int from the native callback, without scaling. onStart
        // reports 0.
        return suspendCancellableCoroutine { conti ->
            val tempPath = tempPath(dstPath)
            val cancelable = GDMediaUtil.removeVideo(srcPath, tempPath, object : GDMediaProcessListener {
                override fun onStart() {
                    if (conti.isActive) {
                        onProgress?.invoke(0)
                    }
                }

                override fun onProgress(progress: Int) {
                    if (conti.isActive) {
                        onProgress?.invoke(progress)
                    }
                }

                override fun onSuccess() {
                    if (conti.isActive) {
                        renameOrCopy(tempPath, dstPath) // 拷贝结果
                        onProgress?.invoke(100)
                        conti.resume(true)
                    }
                }

                // The native job reports its error code. That code is kept in the exception
                // message.
                override fun onError(code: Int) {
                    if (conti.isActive) {
                        conti.resumeWithException(Exception("remove video exception, code = $code"))
                    }
                    // The temp file is deleted outside the isActive check, so it is cleaned up
                    // even when the coroutine has already finished or been cancelled.
                    deleteFile(tempPath)
                }

                override fun onCanceled() {
                    if (conti.isActive) {
                        // A cancellation from the native side is treated as a normal outcome and
                        // yields false rather than an exception.
                        conti.resume(false)
                    }
                    deleteFile(tempPath)
                }
            })
            conti.invokeOnCancellation {
                cancelable.cancel()
                deleteFile(tempPath)
            }
        }
    }

    suspend fun extractFrame(srcPath: String, time: Long, outW: Int): Bitmap? {
        // Requests frames for a one-element time array and returns the first. The function returns
        // null when the native call returns null.
        val bitmaps = GDMediaUtil.retrieveFramesAtTimesByRatio(srcPath, longArrayOf(time), outW)
            ?: return null
        return bitmaps.first()
    }

    /**
     * @param dstPath dstPath 需要和 tempPath 在同一目录下
     */
    @ExperimentalCoroutinesApi
    suspend fun reverseVideoFlow(localVideoPath: String, dstPath: String): Flow<Float> {
        // The flow is cold, and each collection starts a new reversal. Callbacks use trySend
        // because they are not suspending. flowOn moves the reversal onto the IO dispatcher. When
        // the collector cancels, the suspended reverseVideoSuspend is cancelled too, which
        // triggers its invokeOnCancellation cleanup.
        val reverseFlow = channelFlow {
            reverseVideoSuspend(localVideoPath, dstPath) { progress ->
                trySend(progress)
            }
        }.flowOn(Dispatchers.IO)
        reverseFlow.catch { e ->
            Logger.info("reverseVideo", "Flow Canceled")
            e.printStackTrace()
        }
        return reverseFlow
    }

    /**
     * @param dstPath dstPath 需要和 tempPath 在同一目录下
     */
    suspend fun reverseVideoSuspend(
        srcPath: String, dstPath: String, onProgress: ((Float) -> Unit)?
    ): Boolean {
        return suspendCancellableCoroutine { conti ->
            val tempPath = tempPath(dstPath)
            // Removes any leftover temp file from an earlier run before the native job writes to
            // the same path.
            File(tempPath).delete()
            val cancelable = GDMediaUtil.reverseVideo(srcPath, tempPath, object : GDMediaProcessListener {
                override fun onStart() {
                    Logger.info("reverseVideo", "GDMediaUtil start")
                    if (conti.isActive) {
                        onProgress?.invoke(0f)
                    }
                }

                override fun onProgress(progress: Int) {
                    if (conti.isActive) {
                        // A progress of 37 becomes 0.37f. onStart and onSuccess bracket the values
                        // with 0f and 1f.
                        onProgress?.invoke(progress * 0.01f)
                    }
                }

                override fun onSuccess() {
                    Logger.info("reverseVideo", "GDMediaUtil success")
                    if (conti.isActive) {
                        renameOrCopy(tempPath, dstPath) // 注意这里重命名，操作完是个文件
                        onProgress?.invoke(1f)
                        conti.resume(true)
                    }
                }

                override fun onError(code: Int) {
                    if (conti.isActive) {
                        conti.resumeWithException(Exception("reverse video exception, code = $code"))
                    }
                    deleteFile(tempPath)
                }

                override fun onCanceled() {
                    Logger.info("reverseVideo", "GDMediaUtil canceled")
                    if (conti.isActive) {
                        conti.resume(false)
                    }
                    deleteFile(tempPath)
                }
            })
            // Logs, cancels the native reversal and deletes the partial temp file when the
            // awaiting coroutine is cancelled.
            conti.invokeOnCancellation {
                Logger.info("reverseVideo", "suspendCancellableCoroutine canceled")
                cancelable.cancel()
                deleteFile(tempPath)
            }
        }
    }

    /**
     * 重命名文件，重命名失败时拷贝后删除源文件
     */
    private fun renameOrCopy(oldPath: String, newPath: String) {
        val src = File(oldPath)
        val dst = File(newPath)
        // renameTo returns false when the move cannot be done in place, for example across
        // filesystems. Keeping tempPath in the same directory as dstPath is what lets the rename
        // normally succeed. In the fallback, copyTo with overwrite true replaces any existing
        // destination, and the source is deleted afterwards.
        if (!(src.renameTo(dst))) { // 拷贝结果
            src.copyTo(dst, true)
            src.delete()
        }
    }

    /**
     * 在文件名前加 temp_ 前缀，得到同一目录下的临时文件路径
     */
    private fun tempPath(path: String): String =
        File(File(path).parent, "temp_${File(path).name}").path

    /**
     * Checks that the file exists before deleting it. The result of delete is ignored, so a failed
     * delete is silent.
     */
    private fun deleteFile(path: String) {
        val file = File(path)
        if (file.exists()) file.delete()
    }
}
