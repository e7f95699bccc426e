/*
 * Posted from onElementTouched. When run, it re-shows the breath animation only if the raw touch
 * point lies inside the pager's on-screen rectangle, with the bottom trimmed by
 * EditorUtils.getBottomOffset().
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate

import android.graphics.RectF

import androidx.viewpager.widget.ViewPager

import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView
import com.ixsatix.painter.editor.core.editor.EditorUtils

/**
 * 触摸点位于编辑区域内时，才再次展示呼吸动画
 */
internal class BreathShowRunnable(
    private val breathView: ElementBreathAnimView,
    private val delegate: BaseEditManagerUIDelegate<*, *>,
    private val isFromMark: Boolean,
    private val pager: ViewPager,
    private val rawX: Float,
    private val rawY: Float
) :
    Runnable {
    override fun run() {
        val location = IntArray(2)
        pager.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val atEditRect = RectF(
            left.toFloat(),
            top.toFloat(),
            (left + pager.width).toFloat(),
            (top + pager.height - EditorUtils.getBottomOffset()).toFloat()
        )
        // Example: a 1080×1500 pager at (0, 200) with an offset of 300 gives x 0..1080 and y
        // 200..1400, so a touch at y 1450 is ignored.
        if (atEditRect.contains(rawX, rawY)) breathView.setNoLoopShowAnimAgain(isFromMark)
    }

}
