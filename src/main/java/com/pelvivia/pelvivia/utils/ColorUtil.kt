package com.pelvivia.pelvivia.utils

import android.graphics.Color

/**
 * 颜色工具
 */
object ColorUtil {

    /**
     * Blends two "#RRGGBB" colours channel by channel: ratio 0 gives [from], 1 gives [to]; the
     * result is a "#RRGGBB" string again.
     */
    @JvmStatic
    fun blendColor(from: String, to: String, ratio: Float): String {
        val start = Color.parseColor(from)
        val end = Color.parseColor(to)
        val r = Color.red(start) + ((Color.red(end) - Color.red(start)) * ratio).toInt()
        val g = Color.green(start) + ((Color.green(end) - Color.green(start)) * ratio).toInt()
        val b = Color.blue(start) + ((Color.blue(end) - Color.blue(start)) * ratio).toInt()
        return String.format("#%02X%02X%02X", r, g, b)
    }
}
