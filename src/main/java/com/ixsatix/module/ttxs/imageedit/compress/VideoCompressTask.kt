/*
 * Compresses one video of a batch and returns a CompressResult instead of throwing. compressSingle
 * picks the path at the given index, returns the source unchanged when ImageSizeUtils says no
 * compression is needed, and reuses an output file that already exists in the video cache.
 * Otherwise compressVideo turns the callback-based GDMediaUtil.compressVideo into a suspending
 * call, and the encoder writes to a temp file. CompressListener passes start and progress on to
 * the ProgressCallback and resumes the continuation on success, error or cancel. On success it
 * renames the temp file to the destination, so this class writes the destination name only through
 * that rename.
 */
package com.ixsatix.module.ttxs.imageedit.compress

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.ext.resumeSafely
import com.evrinia.daydaytobusiness.refactor.AppConfig
import com.valdelix.util.GDMediaProcessListener
import com.valdelix.util.GDMediaUtil
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class VideoCompressTask(
  params: CompressBean.CompressParams?,
  callback: CompressCallback?
) : BaseCompressTask<CompressBean.CompressParams>(params, callback) {

  companion object {
    /**
     * Read once, when the companion is first used; every temp and output file of this task lives
     * in this directory.
     */
    private val videoCacheDir: String = AppConfig.getInstance().PATH_VIDEO_CACHE
  }

  override suspend fun compressSingle(
    params: CompressBean.CompressParams,
    index: Int,
    progressCallback: BaseCompressTask.ProgressCallback
  ): CompressResult {
    val videoPaths = params.videoPaths
    // An out-of-range index is returned as a non-cancelled Failure instead of letting the list
    // access throw.
    if (index < 0 || index >= videoPaths.size) {
      return CompressResult.Failure(
        "compressSingle error: index < 0 || index >= videoPaths.size", false
      )
    }
    val filePath = videoPaths[index]
    val bitrate = params.bitrate
    val frameRate = params.frameRate

    // 未超出限制的视频直接使用原文件
    val needCompress = ImageSizeUtils.needCompressVideo(filePath, 1280, 2499000)
    if (!needCompress) return CompressResult.Success(filePath)

    // A null from TempFileUtils means no destination could be derived. A file already at that path
    // counts as an earlier finished result and is returned without compressing again.
    val dstFile = TempFileUtils.getCompressFile(filePath, ".mp4", videoCacheDir)
      ?: return CompressResult.Failure("error: file is null", false)
    if (dstFile.exists()) {
      return CompressResult.Success(dstFile.path)
    }
    // The encoder writes to a separate temp name so a half-written file never sits at dstFile's
    // path; a leftover temp from an earlier run is deleted before starting.
    val tempFile = File(videoCacheDir, "temp${dstFile.name}")
    // wh[0] and wh[1] are passed to the encoder as the target width and height.
    val wh = ImageSizeUtils.getCompressSize(filePath, 1280)
    FileUtils.deleteFile(tempFile)

    try {
      return compressVideo(
        index = index,
        srcPath = filePath,
        tmpFile = tempFile,
        dstFile = dstFile,
        wh = wh,
        bitrate = bitrate,
        frameRate = frameRate,
        progressCallback = progressCallback
      )
    } catch (e: Exception) {
      // Exceptions from the suspending call become failures. The cancelled flag is true only for a
      // CancellationException, so callers can tell a cancel apart from an error.
      return CompressResult.Failure("error: ${e.message}", e is CancellationException)
    }
  }

  private suspend fun compressVideo(
    index: Int,
    srcPath: String,
    tmpFile: File,
    dstFile: File,
    wh: IntArray,
    bitrate: Int,
    frameRate: Int,
    progressCallback: BaseCompressTask.ProgressCallback
  ): CompressResult = suspendCancellableCoroutine { continuation ->
    val dstPath = tmpFile.path
    // The returned task handle is kept so coroutine cancellation can stop the native job; the
    // continuation is resumed only from the listener callbacks.
    val task = GDMediaUtil.compressVideo(
      srcPath, dstPath, wh[0], wh[1], bitrate, frameRate, CompressListener(
        continuation = continuation,
        srcPath = srcPath,
        dstPath = dstPath,
        wh = wh,
        bitrate = bitrate,
        frameRate = frameRate,
        progressCallback = progressCallback,
        index = index,
        tmpFile = tmpFile,
        dstFile = dstFile
      )
    )
    continuation.invokeOnCancellation {
      task.cancel()
    }
  }

  private class CompressListener(
    private val continuation: CancellableContinuation<CompressResult>,
    private val srcPath: String,
    private val dstPath: String,
    private val wh: IntArray,
    private val bitrate: Int,
    private val frameRate: Int,
    private val progressCallback: BaseCompressTask.ProgressCallback,
    private val index: Int,
    private val tmpFile: File,
    private val dstFile: File
  ) : GDMediaProcessListener {
    /**
     * Shared exit for every failing path: it deletes the temp file, then resumes with a
     * Failure that carries the cancelled flag.
     */
    private fun finishWith(message: String, cancelled: Boolean) {
      tmpFile.delete()
      continuation.resumeSafely(CompressResult.Failure(message, cancelled))
    }

    override fun onCanceled() {
      finishWith("canceled", true)
    }

    override fun onError(error: Int) {
      finishWith("error", false)
    }

    override fun onProgress(progress: Int) {
      // Progress values above 100 are not passed on to the callback.
      if (progress <= 100) {
        progressCallback.onProgress(index, progress)
      }
    }

    override fun onStart() {
      progressCallback.onStart(index)
    }

    override fun onSuccess() {
      // The finished temp file is moved into place; only a successful rename yields Success with
      // the destination path.
      if (FileUtils.renameFile(tmpFile, dstFile)) {
        continuation.resumeSafely(CompressResult.Success(dstFile.path))
      } else {
        finishWith("rename file error", false)
      }
    }
  }
}
