/*
 * Animates a value from startX to endX with a decelerating Scroller, without scrolling anything
 * itself. On each frame it hands the change since the previous frame to a listener. Callers call
 * startScroll, check isScrollFinished, and call stop to abort the animation and drop the listener.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import kotlin.math.abs

class EditScrollHelperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface ScrollListener {
        fun onScroll(offset: Int)
    }

    private val scroller: Scroller = Scroller(context, DecelerateInterpolator())
    private var listener: ScrollListener? = null
    /**
     * Last reported scroller position, so each callback gets a delta rather than an absolute
     * position.
     */
    private var lastScrollX = 0

    fun stop() {
        listener = null
        scroller.abortAnimation()
    }

    fun startScroll(startX: Int, endX: Int, perOffset: Float, listener: ScrollListener) {
        this.listener = listener
        val offset = endX - startX
        lastScrollX = startX
        // Duration in ms is |offset / perOffset|. For startX 0, endX 300 and perOffset 1.5 that is
        // 200 ms.
        scroller.startScroll(startX, 0, offset, 0, abs(offset / perOffset).toInt())
        // Starts the redraw loop, in which computeScroll advances the scroller once per frame.
        postInvalidateOnAnimation()
    }

    val isScrollFinished: Boolean
        get() = scroller.isFinished

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            val offset = scroller.currX - lastScrollX
            if (offset != 0) {
                lastScrollX = scroller.currX
                // Posted to run after the current frame rather than during computeScroll.
                post {
                    listener?.onScroll(offset)
                }
            }
            // Requests the next frame only while computeScrollOffset reports the animation still
            // running, so the loop ends by itself.
            postInvalidateOnAnimation()
        }
    }
}
