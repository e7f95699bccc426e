/*
 * Resumes a suspended coroutine once a GraphicAdaptFragment transition ends or is cancelled, after
 * first showing the render view again and relaying out the graphic view.
 */
package com.ixsatix.video.clip.template.fragment

import android.view.View
import androidx.transition.Transition
import com.ixsatix.foundations.sdk.log.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GoTransitionListener internal constructor(private val continuation: Continuation<Unit>, private val fragment: GraphicAdaptFragment) : Transition.TransitionListener {
    private var finished = false

    override fun onTransitionEnd(transition: Transition) {
        if (finished) return
        finished = true
        // 过渡完成，恢复previewArea显示
        fragment.binding.renderView.visibility = View.VISIBLE
        // Resuming inside post defers the resume to a later message on the render view's queue, so
        // the layout request is issued before the waiting caller continues.
        fragment.binding.renderView.post {
            fragment.binding.graphicView.requestLayout()
            Logger.debug("ModeChangeDebug", "[changeEditMode] preview area transition over")
            continuation.resume(Unit)
        }
    }

    /**
     * Cancel takes the same path as end, so the waiting coroutine is still resumed.
     */
    override fun onTransitionCancel(transition: Transition) {
        onTransitionEnd(transition)
    }

    override fun onTransitionStart(transition: Transition) = Unit

    override fun onTransitionPause(transition: Transition) = Unit

    override fun onTransitionResume(transition: Transition) = Unit
}
