package com.ixsatix.foundations.sdk.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import java.nio.ByteBuffer

/**
 * Pixel work on bitmaps: alpha, average colour and filling from raw bytes.
 */
object BitmapUtils {

    /** Whether the bitmap has any pixel that is not fully opaque. */
    @JvmStatic
    fun hasAlpha(bitmap: Bitmap): Boolean {
        if (!bitmap.hasAlpha()) return false
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels.any { Color.alpha(it) != 255 }
    }

    /** The average colour of the bitmap's pixels. */
    @JvmStatic
    fun getAverageColor(bitmap: Bitmap): Int {
        val pixels = IntArray(bitmap.width * bitmap.height)
        if (pixels.isEmpty()) return Color.TRANSPARENT
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        var a = 0L; var r = 0L; var g = 0L; var b = 0L
        for (p in pixels) {
            a += Color.alpha(p); r += Color.red(p); g += Color.green(p); b += Color.blue(p)
        }
        val n = pixels.size
        return Color.argb((a / n).toInt(), (r / n).toInt(), (g / n).toInt(), (b / n).toInt())
    }

    /** A copy with every pixel made opaque (the colour kept). */
    @JvmStatic
    fun toOpaqueBitmap(bitmap: Bitmap): Bitmap {
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val pixels = IntArray(out.width * out.height)
        out.getPixels(pixels, 0, out.width, 0, 0, out.width, out.height)
        for (i in pixels.indices) pixels[i] = pixels[i] or (0xFF shl 24)
        out.setPixels(pixels, 0, out.width, 0, 0, out.width, out.height)
        return out
    }

    /** The alpha channel of the bitmap (ALPHA_8). */
    @JvmStatic
    fun extractAlpha(bitmap: Bitmap): Bitmap = bitmap.extractAlpha()

    /** Gives target the alpha of alpha (an ALPHA_8 mask of the same size), in place. */
    @JvmStatic
    fun restoreAlpha(target: Bitmap, alpha: Bitmap) {
        val paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }
        Canvas(target).drawBitmap(alpha, 0f, 0f, paint)
    }

    /**
     * Writes raw bytes into the bitmap: one byte a pixel sets the alpha, four bytes a pixel are
     * RGBA pixels as they are.
     */
    @JvmStatic
    fun fillFromBytes(bitmap: Bitmap, bytes: ByteArray?) {
        if (bytes == null) return
        val count = bitmap.width * bitmap.height
        when (bytes.size) {
            count * 4 -> bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes))
            count -> {
                val pixels = IntArray(count)
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                for (i in 0 until count) {
                    pixels[i] = (pixels[i] and 0x00FFFFFF) or ((bytes[i].toInt() and 0xFF) shl 24)
                }
                bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            }
        }
    }
}
