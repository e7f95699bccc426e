/*
 * Routes sticker edits from the graphic state machine onto the video track. Adding, deleting,
 * replacing and updating each first check that the element is a StickElementModel or
 * SvgElementModel. Each then launches a coroutine on the lifecycle scope of the state machine's
 * stateMachineAio owner, where the track view model applies the change and the history view model
 * records a string resource. Each operation returns the launched Job, or null when the type check
 * fails, when stateMachineAio is null or when its lifecycleOwner is null. The remaining overrides
 * report fixed state ids and a name.
 */
package com.ixsatix.video.clip.graphic.handler.sticker

import androidx.lifecycle.lifecycleScope
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.SvgElementModel
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.base.GraphicStateOnHandler
import com.ixsatix.video.clip.utils.analytics.Analytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 贴纸菜单状态的处理器，负责把贴纸元素的添加、删除、替换和更新同步到视频轨道
 */
internal class StickerMenuOnHandler(stateMachine: GraphicStateMachine) :
    GraphicStateOnHandler(stateMachine) {

    /**
     * 校验元素类型，必须是贴纸元素
     */
    private fun checkElementType(element: BaseElement): Boolean {
        // Only these two model classes pass; any other BaseElement subclass stops the whole
        // operation before a coroutine is launched.
        if (element !is StickElementModel && element !is SvgElementModel) {
            throwDebugException(
                this, "[checkElementType] failed, ONLY ALLOWED:" +
                        "[StickElementModel,SvgElementModel], but the target element is" +
                        " of type:javaClass"
            )
            // The false result is what makes every operation return a null Job instead of
            // launching work.
            return false
        }
        return true
    }

    /**
     * @param element 需要操作的目标element
     * @return 开始创建元素，返回元素Job
     */
    override fun addElementToVideo(element: BaseElement): Job? {
        return if (!checkElementType(element)) null else {
            // Inside run, stateMachineAio is the receiver, so lifecycleOwner, editViewModel and
            // home below are read from it; if it is null, the operation returns a null Job.
            stateMachine.stateMachineAio?.run {
                // The coroutine is bound to the owner's lifecycleScope, so it is cancelled when
                // that lifecycle is destroyed.
                lifecycleOwner?.lifecycleScope?.launch {
                    Analytics.trackEvent(editViewModel?.analyticsSource, "元素添加完成", "贴纸")
                    // The element's hidden flag goes in with it, so the created track item starts
                    // with the same visibility.
                    val coat = editViewModel?.trackViewModel?.createElement(element, element.isHidden())
                    // The newly created item becomes the current element, which ends up null if
                    // there is no track view model.
                    editViewModel?.currentElement = coat
                    // 记录历史
                    editViewModel?.historyViewModel?.recordHistory(
                        com.ixsatix.video.R.string.video_clip_stick_add
                    )
                }
            }
        }
    }

    /**
     * @param element 需要操作的目标元素
     * @return 开始删除元素，返回元素Job
     */
    override fun deleteElementToVideo(element: BaseElement): Job? {
        return if (!checkElementType(element)) null else {
            stateMachine.stateMachineAio?.run {
                lifecycleOwner?.lifecycleScope?.launch {
                    // Steps run in order: delete from the track, record history, then clear the
                    // current element.
                    editViewModel?.trackViewModel?.deleteElement(
                        element
                    )
                    // 记录历史
                    editViewModel?.historyViewModel?.recordHistory(
                        com.ixsatix.video.R.string.video_clip_delete
                    )
                    // After deletion, home must hold no selected element. Only in that case is the
                    // current element cleared; otherwise the current element is left as it was and
                    // a debug exception is reported.
                    if (home?.selectedElement == null) {
                        editViewModel?.currentElement = null
                    } else {
                        throwDebugException(
                            this,
                            "after deletion, graphic plain shall not have selection element"
                        )
                    }
                }
            }
        }
    }

    /**
     * @param sourceElement 源element，为空时不替换
     * @param element       目标element
     * @return 开始替换元素，返回元素Job
     */
    override fun replaceElementToVideo(sourceElement: BaseElement?, element: BaseElement): Job? {
        return if (!checkElementType(element)) null else {
            // A null source is reported, and a null Job is returned without any replacement being
            // launched.
            if (sourceElement == null) {
                throwDebugException(this, "[replaceElementToVideo] source element is empty")
                null
            } else {
                stateMachine.stateMachineAio?.run {
                    lifecycleOwner?.lifecycleScope?.launch {
                        editViewModel?.trackViewModel?.replaceElement(
                            sourceElement,
                            element
                        )
                        // 记录历史
                        editViewModel?.historyViewModel?.recordHistory(
                            com.ixsatix.video.R.string.video_clip_stick_replace
                        )
                    }
                }
            }
        }
    }

    /**
     * @param element 需要更新的目标element
     * @return 开始对比更新元素，返回元素Job
     */
    override fun updateElementToVideo(element: BaseElement): Job? {
        return if (!checkElementType(element)) null else {
            stateMachine.stateMachineAio?.run {
                lifecycleOwner?.lifecycleScope?.launch {
                    // The element is looked up on the track first. It is updated and a history
                    // entry recorded only when the lookup finds it, so an element that never
                    // reached the track leaves history untouched.
                    val findElement =
                        editViewModel?.trackViewModel?.findElement(
                            element
                        )
                    if (findElement == null) {
                        throwDebugException(
                            this,
                            "[updateElementToVideo] cannot find target coat to update"
                        )
                    } else {
                        editViewModel?.trackViewModel?.updateElement(
                            element,
                            true
                        )
                        // 记录历史
                        editViewModel?.historyViewModel?.recordHistory(
                            com.ixsatix.video.R.string.video_clip_stick_edit
                        )
                    }
                }
            }
        }
    }

    /**
     * @return 获取当前处于的状态id
     */
    override fun getMenuId(): Long {
        // The menu, enter and exit ids are fixed constants handed to the state machine.
        return 42L
    }

    /**
     * @return 进入时的状态id
     */
    override fun getEnterState(): Long? {
        return 41L
    }

    /**
     * @return 退出时的状态id
     */
    override fun getExitState(): Long? {
        return 43L
    }

    /**
     * @return fragment对应的状态id，menu状态无需考虑fragment，返回null
     */
    override fun getFragmentState(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>): Long? {
        return null
    }

    /**
     * @param stateId 指定的状态id
     * @return 是否能够被这个状态处理器所负责
     */
    override fun isStateHandled(stateId: Long): Boolean {
        // Only state id 0 is claimed here, independent of the menu, enter and exit ids returned
        // above.
        return stateId == 0L
    }

    override val handlerName: String
        get() = "GraphicStateMachine-StickerMenuOnHandler"
}
