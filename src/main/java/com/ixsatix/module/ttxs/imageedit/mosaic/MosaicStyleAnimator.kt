package com.ixsatix.module.ttxs.imageedit.mosaic

import android.view.View

/**
 * Slides the mosaic style panel in from its bottom edge and out again. [show] runs its block (which
 * makes the panel visible) before the slide; [hide] runs its block (which hides it) after.
 */
object MosaicStyleAnimator {
    private const val DURATION = 200L

    fun show(panel: View, onShow: () -> Unit) {
        panel.animate().cancel()
        onShow()
        panel.translationY = panel.height.toFloat()
        panel.animate().translationY(0f).setDuration(DURATION).start()
    }

    fun hide(panel: View, onHidden: () -> Unit) {
        panel.animate().cancel()
        if (panel.visibility != View.VISIBLE) {
            onHidden()
            return
        }
        panel.animate().translationY(panel.height.toFloat()).setDuration(DURATION)
            .withEndAction {
                panel.translationY = 0f
                onHidden()
            }.start()
    }
}
