package com.ixsatix.foundations.sdk.color

import android.graphics.Color

/**
 * A colour as the app's JSON writes it ("#RRGGBB", "#AARRGGBB", also without '#') to a colour int;
 * transparent when the text is no colour.
 */
fun parseColor(color: String?): Int {
    if (color.isNullOrBlank()) {
        return Color.TRANSPARENT
    }
    val text = color.trim()
    return try {
        Color.parseColor(if (text.startsWith("#")) text else "#$text")
    } catch (e: IllegalArgumentException) {
        Color.TRANSPARENT
    }
}
