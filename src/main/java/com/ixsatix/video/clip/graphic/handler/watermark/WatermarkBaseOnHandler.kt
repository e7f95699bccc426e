/*
 * Routes watermark add, remove, replace and update requests from the graphic state machine into
 * the video edit view models. Each create method first checks that the element is a
 * WatermarkElementModel. If the state machine's aio, its lifecycle owner and that owner's
 * lifecycleScope all exist, it launches a coroutine that changes the track, records an undo
 * history entry and adjusts the current coat. A null return means no job was started.
 */
package com.ixsatix.video.clip.graphic.handler.watermark

import androidx.lifecycle.lifecycleScope
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.base.GraphicStateOnHandler
import com.ixsatix.video.clip.utils.analytics.Analytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal abstract class WatermarkBaseOnHandler(stateMachine: GraphicStateMachine) : GraphicStateOnHandler(stateMachine) {
    /**
     * Returns true only for WatermarkElementModel. Any other element is reported through
     * throwDebugException and, if that call returns, yields false, so the callers return a null
     * job.
     */
    private fun BaseElement.checkElementType(): Boolean {
        return if (this is WatermarkElementModel) {
            true
        } else {
            throwDebugException(
                this@WatermarkBaseOnHandler,
                "[checkElementType] failed, ONLY ALLOWED:[WatermarkElementMode], but the target element is of type:" + this.javaClass
            )
            false
        }
    }

    override fun createAddJob(element: BaseElement): Job? {
        if (!element.checkElementType()) {
            return null
        }

        // A null aio, lifecycleOwner or lifecycleScope short-circuits the chain, and the method
        // returns null without touching the track.
        return stateMachine.stateMachineAio?.let { aio ->
            aio.lifecycleOwner?.lifecycleScope?.launch {
                Analytics.report(
                    id = aio.editViewModel?.reportId,
                    name = "元素添加完成",
                    content = "水印"
                )
                // The new coat is made current right after it is created, so the added watermark
                // becomes the active one. History is recorded last so the entry reflects the
                // finished addition.
                val coat = aio.editViewModel?.trackViewModel?.createWatermark(
                    element,
                    element.isHidden
                )
                aio.editViewModel?.setCurrentCoat(coat)

                aio.editViewModel?.editHistoryViewModel?.recordHistory(R.string.video_clip_mark_add)
            }
        }
    }

    override fun createRemoveJob(element: BaseElement): Job? {
        if (!element.checkElementType()) {
            return null
        }

        return stateMachine.stateMachineAio?.let { aio ->
            aio.lifecycleOwner?.lifecycleScope?.launch {
                aio.editViewModel?.trackViewModel?.removeElement(element)
                aio.editViewModel?.editHistoryViewModel?.recordHistory(R.string.video_clip_delete)

                // After removal nothing should be selected. The current coat is cleared only when
                // the selection is empty; otherwise it is left unchanged. Inside launch, this
                // refers to the coroutine scope, not the handler.
                if (aio.home?.selectedElement != null) {
                    throwDebugException(this, "after deletion, graphic plain shall not have selection element")
                } else {
                    aio.editViewModel?.setCurrentCoat(null)
                }
            }
        }
    }

    override fun createReplaceJob(sourceElement: BaseElement?, element: BaseElement): Job? {
        if (!element.checkElementType()) {
            return null
        }

        // Replace needs the old element to swap out, so without one no job is started.
        if (sourceElement == null) {
            throwDebugException(
                this@WatermarkBaseOnHandler,
                "[replaceElementToVideo] source element is empty"
            )
            return null
        }

        return stateMachine.stateMachineAio?.let { aio ->
            aio.lifecycleOwner?.lifecycleScope?.launch {
                // The lookup checks that the source element already has a coat on the track. If it
                // has none, nothing is replaced and no history is written.
                val targetCoat = aio.editViewModel?.trackViewModel?.findElement(sourceElement)
                if (targetCoat == null) {
                    throwDebugException(
                        this,
                        "[updateElementToVideo] cannot find target coat to update"
                    )
                } else {
                    aio.editViewModel?.trackViewModel?.replaceElement(sourceElement, element, true)

                    aio.editViewModel?.editHistoryViewModel?.recordHistory(R.string.video_clip_mark_edit)
                }
            }
        }
    }

    override fun createUpdateJob(element: BaseElement): Job? {
        if (!element.checkElementType()) {
            return null
        }

        return stateMachine.stateMachineAio?.let { aio ->
            aio.lifecycleOwner?.lifecycleScope?.launch {
                // This is the same guard as in replace: the update and its history entry apply
                // only when the element already has a coat.
                val targetCoat = aio.editViewModel?.trackViewModel?.findElement(element)
                if (targetCoat == null) {
                    throwDebugException(
                        this,
                        "[updateElementToVideo] cannot find target coat to update"
                    )
                } else {
                    aio.editViewModel?.trackViewModel?.updateElement(element, true)

                    aio.editViewModel?.editHistoryViewModel?.recordHistory(R.string.video_clip_mark_edit)
                }
            }
        }
    }
}
