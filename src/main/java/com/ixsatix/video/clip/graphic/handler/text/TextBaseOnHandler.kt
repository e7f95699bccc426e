/*
 * Carries add, delete, replace and update requests for text elements from the graphic state
 * machine into the editor's text tracks. Each operation checks the element type, reads
 * stateMachineAio, then launches a coroutine on the lifecycle owner's lifecycleScope. It returns
 * that Job, or null when a guard fails or there is no aio, lifecycle owner or scope. Inside the
 * coroutine the track change runs first and a history entry is recorded after it. Add and delete
 * also adjust the editor's selected effect.
 */
package com.ixsatix.video.clip.graphic.handler.text

import androidx.lifecycle.lifecycleScope
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.base.GraphicStateOnHandler
import com.ixsatix.video.clip.utils.analytics.Analytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 所有的基础字段应该都是无状态不持有Job的
 */
abstract class TextBaseOnHandler(stateMachine: GraphicStateMachine) :
    GraphicStateOnHandler(stateMachine) {
    /**
     * Only TextElementModel and TextStickGroupElementModel pass, including subclasses because the
     * check uses is. Any other type goes to throwDebugException, and the caller gets false if that
     * call returns.
     */
    private fun checkElementType(element: BaseElement): Boolean {
        if (element is TextElementModel
            || element is TextStickGroupElementModel
        ) {
            return true
        } else {
            throwDebugException(
                this,
                "[checkElementType] failed, ONLY ALLOWED:[TextElementModel,TextStickGroupElementModel], but the target element is of type:${element::class.java.simpleName}"
            )
            return false
        }
    }

    /**
     * The new coat returned by the manual text track becomes the selected effect. Without an
     * editViewModel the coroutine still runs, but every step becomes a no-op and selectedEffect is
     * not assigned.
     */
    override fun addElementToVideo(element: BaseElement): Job? {
        if (!checkElementType(element)) return null
        val aio = stateMachine.stateMachineAio ?: return null
        return aio.lifecycleOwner?.lifecycleScope?.launch {
            Analytics.track(aio.editViewModel?.analyticsKey, "元素添加完成", "文字")
            // The element's own hidden state is passed along, so a hidden element is added in its
            // hidden state.
            val coat = aio.editViewModel?.textTrackViewModel?.addNewElement(element, element.isHidden(), false)
            aio.editViewModel?.historyViewModel?.let {
                it.recordHistory(
                    R.string.video_clip_subtitle_add
                )
            }
            aio.editViewModel?.selectedEffect = coat
        }
    }

    override fun deleteElementToVideo(
        element: BaseElement,
    ): Job? {
        // The same element is removed from both the manual and the auto text track, so the caller
        // does not need to know which track holds it.
        if (!checkElementType(element)) return null
        val aio = stateMachine.stateMachineAio ?: return null
        return aio.lifecycleOwner?.lifecycleScope?.launch {
            aio.editViewModel?.textTrackViewModel?.deleteElement(element)
            aio.editViewModel?.autoTextTrackViewModel?.deleteElement(element)
            aio.editViewModel?.historyViewModel?.let {
                it.recordHistory(
                    R.string.video_clip_delete
                )
            }
            // Selection is cleared only when the home has no selected element left after deletion.
            // Otherwise the selection is left as it is and the case is reported.
            if (aio.home?.selectedElement == null) {
                aio.editViewModel?.selectedEffect = null
            } else {
                throwDebugException(
                    this,
                    "after deletion, graphic plain shall not have selection element"
                )
            }
        }
    }

    override fun replaceElementToVideo(
        sourceElement: BaseElement?,
        element: BaseElement,
    ): Job? {
        if (!checkElementType(element)) return null
        // The element type is checked before the null source, so a wrong type is rejected even
        // when sourceElement is also null.
        if (sourceElement==null) {
            throwDebugException(this,"[replaceElementToVideo] source element is empty")
            return null
        }
        val aio = stateMachine.stateMachineAio ?: return null
        return aio.lifecycleOwner?.lifecycleScope?.launch {
            // Both tracks are looked up, and the manual track wins if it holds the element. The
            // element itself, not sourceElement, is the lookup key.
            val manualTextCoat =
                aio.editViewModel?.textTrackViewModel?.findElement(element)
            val autoTextCoat =
                aio.editViewModel?.autoTextTrackViewModel?.findElement(element)
            if (manualTextCoat != null) {
                aio.editViewModel?.textTrackViewModel?.replaceElement(
                    sourceElement,
                    element,
                    true
                )
            } else if (autoTextCoat != null) {
                aio.editViewModel?.autoTextTrackViewModel?.replaceTextElement(
                    sourceElement,
                    element,
                    true
                )
            } else {
                throwDebugException(this, "[updateElementToVideo] cannot find target coat to update")
                // Leaving the coroutine here skips the history record, so no undo entry is made
                // when nothing was replaced.
                return@launch
            }
            aio.editViewModel?.historyViewModel?.let {
                it.recordHistory(
                    R.string.video_clip_subtitle_edit
                )
            }
        }
    }

    /**
     * The manual track is tried before the auto track, and history is recorded only after one of
     * them has updated the element.
     */
    override fun updateElementToVideo(
        element: BaseElement
    ): Job? {
        if (!checkElementType(element)) return null
        val aio = stateMachine.stateMachineAio ?: return null
        return aio.lifecycleOwner?.lifecycleScope?.launch {
            val manualTextCoat =
                aio.editViewModel?.textTrackViewModel?.findElement(element)
            val autoTextCoat =
                aio.editViewModel?.autoTextTrackViewModel?.findElement(element)
            if (manualTextCoat != null) {
                aio.editViewModel?.textTrackViewModel?.updateElement(element, true)
            } else if (autoTextCoat != null) {
                aio.editViewModel?.autoTextTrackViewModel?.updateTextElement(element, true)
            } else {
                throwDebugException(this, "[updateElementToVideo] cannot find target coat to update")
                return@launch
            }
            aio.editViewModel?.historyViewModel?.let {
                it.recordHistory(
                    R.string.video_clip_subtitle_edit
                )
            }
        }
    }
}
