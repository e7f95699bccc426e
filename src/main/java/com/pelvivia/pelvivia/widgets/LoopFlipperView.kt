/*
 * A ViewFlipper that resumes without the entry animation after an explicit stop. resumeFlipping
 * sets ViewFlipper's private mStarted flag and calls its updateRunning method by reflection, and
 * falls back to the normal start if reflection throws. Start and stop do nothing with fewer than
 * two children.
 */
package com.pelvivia.pelvivia.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * 自定义的支持循环的 ViewFlipper
 */

class LoopFlipperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    /**
     * Set by a real stop and cleared after any resume; when true, startFlipping resumes with no
     * animation.
     */
    var isStopFlipping: Boolean = false

    override fun startFlipping() {
        resumeFlipping(!isStopFlipping)
    }

    fun resumeFlipping(isNeedAnim: Boolean) {
        if (!isFlipping) {
            if (childCount < 2) {
                return
            }
            try {
                val mStarted = ViewFlipper::class.java.getDeclaredField("mStarted")
                mStarted.isAccessible = true
                mStarted[this] = true

                val mUpdateRunning =
                    ViewFlipper::class.java.getDeclaredMethod(
                        "updateRunning",
                        Boolean::class.javaPrimitiveType
                    )
                mUpdateRunning.isAccessible = true
                mUpdateRunning.invoke(this, isNeedAnim)
            } catch (e: Exception) {
                super.startFlipping()
            }
            isStopFlipping = false
        }
    }

    override fun stopFlipping() {
        if (isFlipping) {
            if (childCount < 2) {
                return
            }
            isStopFlipping = true
            super.stopFlipping()
        }
    }
}
