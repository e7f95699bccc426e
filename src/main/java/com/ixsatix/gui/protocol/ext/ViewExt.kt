/*
 * Converts style values to pixels and colour ints, using the display density of the global
 * guiContext, and clips views to rounded outlines.
 */
package com.ixsatix.gui.protocol.ext

import android.graphics.Color
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.ixsatix.gui.protocol.guiContext

/**
 * Adds 0.5 so that a later toInt rounds to the nearest pixel: 3 at density 1.5 gives 5.0, hence 5.
 */
fun dp(value: Float): Float {
    return value * guiContext.resources.displayMetrics.density + 0.5f
}

fun String.parserColor(): Int {
    if (!startsWith("#")) {
        return Color.BLACK
    }

    return when {
        length == 7 -> {
            try { Color.parseColor(this) } catch (e: IllegalArgumentException) { Color.BLACK }
        }
        // #RRGGBBAA is reordered to the alpha-first form Color.parseColor expects, so #FF000080
        // becomes #80FF0000.
        length == 9 -> {
            val rgb = this.substring(1, 7)
            val alpha = this.substring(7, 9)
            try { Color.parseColor("#${alpha}${rgb}") } catch (e: IllegalArgumentException) { Color.BLACK }
        }
        else -> {
            Color.BLACK
        }
    }
}


fun View.radius(dip: Float) {
    // The outline is sized from the view's current width and height each time it is requested.
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                0, 0, view.width, view.height,
                dp(dip)
            )
        }
    }
    clipToOutline = true
}
