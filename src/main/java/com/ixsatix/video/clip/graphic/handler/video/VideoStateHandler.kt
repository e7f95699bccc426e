/*
 * Decides how the video edit screen reacts to graphic state changes, acting only in the normal
 * business mode. handleStateChange reads the mode from the state machine's edit view model and
 * defers to the base handler only when it is NORMAL. getFragmentState maps the text, watermark and
 * sticker menu fragments to state codes unless the mode is SIMPLE. No enter or exit state is
 * given, and no element job is created.
 */
package com.ixsatix.video.clip.graphic.handler.video

import android.os.Bundle
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.sticker.StickerMenuFragment
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkMenuFragment
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.base.GraphicStateOnHandler
import kotlinx.coroutines.Job

internal class VideoStateHandler(
    stateMachine: GraphicStateMachine
) : GraphicStateOnHandler(stateMachine) {

    override val logTag = "GraphicStateMachine-VideoHandler"
    override val priority = 0L

    //是否处理 简单、普通编辑模式都要处理
    override fun isStateHandled(state: Long): Boolean = true

    override suspend fun handleStateChange(state: Long, leaveState: Bundle?) {
        //主要要区分简单、普通编辑模式
        //简单编辑模式不需要处理Video动态变化
        //普通编辑模式需要
        val mode = stateMachine.getStateMachineAio()?.editViewModel?.getBusinessMode()
        if (mode == BusinessMode.NORMAL) {
            Logger.info(logTag, "[handleStateChange] video state in MODE NORMAL, need start listen")
            super.handleStateChange(state, leaveState)
        } else {
            Logger.info(logTag, "[handleStateChange] video state in MODE SIMPLE, do nothing")
        }
    }

    override fun getFragmentState(fragment: ImageMarkBaseFragment<*, out PhotoEditBasePresenter<*>>): Long? {
        val mode = stateMachine.getStateMachineAio()?.editViewModel?.getBusinessMode()
        // A null mode is not SIMPLE, so it falls through and fragments are still mapped; only an
        // explicit SIMPLE returns null.
        if (mode == BusinessMode.SIMPLE) {
            return null
        } else {
            // Matches the exact runtime class, so a subclass of these fragments reaches else and
            // gets null.
            return when (fragment::class) {
                TextMenuFragment::class -> {
                    // 文字
                    10L

                }
                WatermarkMenuFragment::class -> {
                    // 水印
                    26L
                }
                StickerMenuFragment::class -> {
                    // 贴纸
                    42L
                }
                else -> null
            }
        }
    }

    /**
     * Every job factory below also returns null, so add, remove, select and update events schedule
     * no work here.
     */
    override fun enterState(): Long? = null

    override fun exitState(): Long? = null

    override fun createAddJob(element: com.ixsatix.painter.core.model.BaseElement): Job? = null

    override fun createRemoveJob(element: com.ixsatix.painter.core.model.BaseElement): Job? = null

    override fun createSelectChangeJob(previous: BaseElement?, element: BaseElement): Job? = null

    override fun createUpdateJob(element: BaseElement): Job? = null

}
