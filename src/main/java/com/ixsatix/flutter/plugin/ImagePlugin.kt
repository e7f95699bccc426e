/*
 * Image file helpers for Flutter. resize scales a file to a target size, save re-encodes a file,
 * and saveRawRgba turns raw pixel bytes into an encoded image. Each one reads its arguments from
 * the MethodCall and rejects bad input with the same fixed error code and empty message. It then
 * picks a Bitmap.CompressFormat from the format argument, hands the work to an ImageUtils call and
 * replies with the destination path on success.
 */
package com.ixsatix.flutter.plugin

import android.graphics.Bitmap
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.core.StringUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.nio.ByteBuffer

class ImagePlugin {

    companion object {
        private const val METHOD_RESIZE_IMAGE     = "resize"
        private const val METHOD_SAVE_IMAGE       = "save"
        private const val METHOD_SAVE_RGBA_IMAGE  = "saveRawRgba"
    }

    fun resize(call: MethodCall, result: MethodChannel.Result) {
        val filePath = call.argument<String>("filePath")
        val destFilePath = call.argument<String>("destFilePath")
        val width = call.argument<Int>("destWidth")
        val height = call.argument<Int>("destHeight")
        var format = call.argument<String>("format")
        // Both paths must be non-empty, and the width and height must be present and positive. The
        // early return sends the error reply and stops the method, so success is never sent as
        // well.
        if (StringUtils.isEmpty(filePath)
                || StringUtils.isEmpty(destFilePath)
                || width == null
                || height == null
                || width <= 0
                || height <= 0) {
            return result.error("9999", "", "")
        }
        // Only the exact string jpeg selects JPEG. A null format, "jpg" or any other value falls
        // back to PNG.
        format = if (StringUtils.equalsSafe("jpeg", format)) {
            "jpeg"
        } else {
            "png"
        }
        // This second mapping turns the normalized name into the encoder enum.
        val compressFormat = if ("jpeg" == format) {
            Bitmap.CompressFormat.JPEG
        } else {
            Bitmap.CompressFormat.PNG
        }
        // ImageUtils reports failure as false, which gets the same error reply as bad input.
        if (ImageUtils.scaleAndSaveImage(
                        filePath,
                        width,
                        height,
                        destFilePath,
                        compressFormat
                )) {
            result.success(destFilePath)
        } else {
            result.error("9999", "", "")
        }
    }

    fun save(call: MethodCall, result: MethodChannel.Result) {
        val filePath = call.argument<String>("filePath")
        val destFilePath = call.argument<String>("destFilePath")
        var format = call.argument<String>("format")
        if (StringUtils.isEmpty(filePath) || StringUtils.isEmpty(destFilePath)) {
            return result.error("9999", "", "")
        }
        // Here the default is reversed: only the exact string png gives PNG, and everything else,
        // including a missing format, gives JPEG.
        format = if (StringUtils.equalsSafe("png", format)) {
            "png"
        } else {
            "jpeg"
        }
        val compressFormat = if ("jpeg" == format) {
            Bitmap.CompressFormat.JPEG
        } else {
            Bitmap.CompressFormat.PNG
        }
        if (ImageUtils.saveImageFile(filePath, destFilePath, compressFormat)) {
            result.success(destFilePath)
        } else {
            result.error("9999", "", "")
        }
    }

    fun saveRawRgba(call: MethodCall, result: MethodChannel.Result) {
        val filePath = call.argument<String?>("filePath")
        val destFilePath = call.argument<String?>("destFilePath")
        val width = call.argument<Int>("width")
        val height = call.argument<Int>("height")
        var format = call.argument<String?>("format")
        // These are the same checks as in resize. They also protect createBitmap, which throws for
        // non-positive dimensions.
        if (StringUtils.isEmpty(filePath) || StringUtils.isEmpty(destFilePath)
                || width == null
                || height == null
                || width <= 0
                || height <= 0) {
            return result.error("9999", "", "")
        }
        // The whole source file is read into memory. A null result means it could not be read.
        val bytes: ByteArray? = FileUtils.readFileBytes(File(filePath))
        if (bytes == null) {
            return result.error("9999", "", "")
        }
        format = if (StringUtils.equalsSafe("jpeg", format)) {
            "jpeg"
        } else {
            "png"
        }
        val compressFormat = if ("jpeg" == format) {
            Bitmap.CompressFormat.JPEG
        } else {
            Bitmap.CompressFormat.PNG
        }
        // ARGB_8888 uses four bytes per pixel, so a 100x50 image needs 20,000 bytes.
        // copyPixelsFromBuffer throws if the wrapped array is shorter than that, and the bytes are
        // copied in the order they appear in the file.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes))
        if (ImageUtils.saveBitmapToPath(bitmap, destFilePath, compressFormat)) {
            result.success(destFilePath)
        } else {
            result.error("9999", "", "")
        }
    }

}
