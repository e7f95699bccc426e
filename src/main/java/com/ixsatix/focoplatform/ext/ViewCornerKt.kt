/*
 * Clips a view to a rounded rectangle built from its current size whenever the outline is queried.
 */
package com.ixsatix.focoplatform.ext

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.ixsatix.focoplatform.utils.adaptPx

/**
 * 按圆角裁剪View（包括其内容），radius为设计图dp值
 */
fun View.setRoundCorner(radius: Float) {
    // The design value is converted once, at the time of the call.
    val px = adaptPx(radius)
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Reading the width and height here keeps the corners right after the view is resized.
            outline.setRoundRect(0, 0, view.width, view.height, px)
        }
    }
    clipToOutline = true
}
