/*
 * Compresses one image per call for the batch loop in BaseCompressTask. Paths that are invalid,
 * remote, unsupported or not over the pixel limit pass through unchanged. Other images are decoded
 * at a reduced size and saved to an output file from ImageCompressor.fileManager, and an output
 * file that already exists is reused. Every successful path then goes through HEIC conversion. A
 * one-element BooleanArray shared by compressInternal and convertHeic lets onStart fire at most
 * once per image, and a final onProgress of 100 is sent only when work actually began.
 */
package com.ixsatix.module.ttxs.imageedit.compress

import android.graphics.Bitmap
import android.text.TextUtils
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.evrinia.daydaytobusiness.refactor.AppConfig
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.math.sqrt

/**
 *
 * 具体压缩实现的 Task
 *
 */
internal class ImageCompressTask(bean: CompressBean.ImageCompressBean?, callback: CompressCallback?) : BaseCompressTask<CompressBean.ImageCompressBean>(bean, callback) {

    companion object {
        val imageDefaultPath: String = AppConfig.getInstance().PATH_IMAGE_DEFAULT
    }

    /**
     * Keeps the source extension with a leading dot; an empty path or a path with no extension
     * falls back to .jpg.
     */
    private fun getFileExtension(path: String): String {
        if (TextUtils.isEmpty(path)) return ".jpg"
        val extension = FileUtils.getExtension(path)
        if (!TextUtils.isEmpty(extension)) {
            return ".$extension"
        }
        return ".jpg"
    }

    /**
     * False means the path is returned as is: it is invalid, empty, starts with http, is not over
     * maxSize, or has an unsupported format.
     */
    private fun isCompressible(path: String, maxSize: Int): Boolean {
        if (!ImageSizeUtils.isValid(path) || TextUtils.isEmpty(path) || path.startsWith("http")) {
            return false
        }

        if (!ImageUtils.isOverSize(path, maxSize) || ImageUtils.isUnsupportedFormat(path)) {
            return false
        }
        return true
    }

    private suspend fun compressToFile(path: String, file: File, maxSize: Int): Boolean {
        val sizes = ImageUtils.getImageSize(path)
        // maxSize is compared as a pixel count; e.g. 4000x3000 is 12,000,000, and with maxSize
        // 3,000,000 the scale is sqrt(0.25) = 0.5 per side, so the area lands on the limit.
        val realSize = sizes[0] * sizes[1]

        var scale = 1.0
        if (realSize > maxSize) {
            scale = sqrt((maxSize.toFloat() / realSize).toDouble())
        }

        val bitmap: Bitmap?
        // 超大图优先按采样率解码，失败再按比例缩放
        if (realSize >= 25_000_000) {
            var result = ImageUtils.decodeBitmap(path, ImageUtils.calculateInSampleSize(path, maxSize))
            if (result == null) {
                result = ImageUtils.decodeScaledBitmap(path, scale.toFloat())
            }
            bitmap = result
        } else {
            var result = ImageUtils.decodeScaledBitmap(path, scale.toFloat())
            if (result == null) {
                result = ImageUtils.decodeBitmap(path, ImageUtils.calculateInSampleSize(path, maxSize ))
            }
            bitmap = result
        }

        // The bitmap can still be null after both decode attempts; it is passed to saveBitmap as
        // is, and the returned flag alone decides success.
        return ImageUtils.saveBitmap(bitmap, file)
    }

    private suspend fun compressInternal(bean: CompressBean.ImageCompressBean, index: Int, callback: ProgressCallback, hasStart: BooleanArray): CompressResult {
        try {

            val imagePaths = bean.imagePaths
            if (index < 0 || index >= imagePaths.size) {
                return CompressResult.Failure("error: index < 0 || index >= imagePaths.size")
            }

            val singlePath = imagePaths[index]

            val maxSize = bean.maxSize

            if (!isCompressible(singlePath, maxSize)) {
                return CompressResult.Success(singlePath)
            }

            val extension = getFileExtension(singlePath)

            val file = ImageCompressor.fileManager.getOutputFile(singlePath, extension, imageDefaultPath)
                ?: return CompressResult.Failure("error: file is null")

            // An output file already present counts as done, so no onStart is sent for it here.
            if (file.exists()) {
                return CompressResult.Success(file.path)
            }

            hasStart[0] = true
            callback.onStart(index)
            val success = compressToFile(singlePath, file, maxSize)

            if (success) {
                return CompressResult.Success(file.path)
            } else {
                // A failed save removes the partial output so a later call does not take it for a
                // finished result through the exists check above.
                file.delete()
                return CompressResult.Failure("error: compress failure")
            }
        } catch (e: Exception) {
            // Cancellation is returned as a Failure marked canceled instead of escaping, which
            // lets compressMulti stop the whole batch.
            return CompressResult.Failure("error: ${e.message}", e is CancellationException)
        }

    }


    override suspend fun compressSingle(bean: CompressBean.ImageCompressBean, index: Int, callback: ProgressCallback): CompressResult {
        var compressResult: CompressResult

        val hasStart = booleanArrayOf(false)

        compressResult = compressInternal(bean, index, callback, hasStart)

        if (compressResult is CompressResult.Success) {
            // Both compressed outputs and untouched originals are checked for HEIC.
            compressResult.path = convertHeic(compressResult.path, index, callback, hasStart)
        }

        // Progress 100 is reported only if compression or conversion called onStart, so skipped
        // images send no progress.
        if (hasStart[0]) {
            callback.onProgress(index, 100)
        }

        return compressResult
    }


    private suspend fun convertHeic(imagePath: String, index: Int, callback: ProgressCallback, hasStart: BooleanArray): String {
        val extension = getFileExtension(imagePath)

        // The output file is resolved for the path after compression; a null file leaves the path
        // unchanged.
        val file = ImageCompressor.fileManager.getOutputFile(imagePath, extension, imageDefaultPath)

        if (file == null) {
            return imagePath
        }

        if (!ImageUtils.isHeic(File(imagePath))) {
            return imagePath
        }

        val destPath = file.path

        // onStart is sent here only when compression did not already send it for this image.
        if (!hasStart[0]) {
            hasStart[0] = true
            callback.onStart(index)
        }
        return ImageUtils.convertHeic(imagePath, destPath)
    }
}
