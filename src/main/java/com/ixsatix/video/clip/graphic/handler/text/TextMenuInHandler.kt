/*
 * Enters the text-menu state of the graphic state machine. It takes a TextMenuFragment stashed in
 * the bundle, or creates one through home.openTextMenu, then launches it with a transition
 * prepared on home. In simple business mode the TemplateFragment then runs its enter animation and
 * edit-mode change before the graphic element is shown; otherwise the element is shown at once.
 * The bundle flag sets reOpen and, inverted, the argument to showElementInGraphic.
 */
package com.ixsatix.video.clip.graphic.handler.text

import android.os.Bundle
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.graphic.GraphicState
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.StateException
import com.ixsatix.video.clip.graphic.handler.base.BaseGraphicHandler
import com.ixsatix.video.clip.graphic.handler.base.BundleHelper
import com.ixsatix.video.clip.template.TemplateActivity
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 文字主按钮内部的状态处理器
 *
 * 这个处理器给文字菜单的内部状态进行实际处理
 *
 */
class TextMenuInHandler(stateMachine: GraphicStateMachine) : BaseGraphicHandler(stateMachine) {

    override val tag: String
        get() = "GraphicStateMachine-TextMenuInHandler"

    override val stateId: Long
        get() = 9L

    override suspend fun handleStateChange(state: Long, bundle: Bundle?) {
        Logger.info(tag, "[handleStateChange] fromState: ${GraphicState.nameOf(state)}")

        // A null bundle fails with code -1 before any fragment work, since both the stash lookup
        // and the flag read need it.
        bundle ?: throw StateException(-1, "in text menu state, you have to put stateParams")
        // 1.准备TextMenuFragment 先取出栈中的再说
        val home = stateMachine.stateMachineAio?.home ?: throw StateException(-1, "can not find graphic manager")

        // Finding, creating and launching fragments all run on Dispatchers.Main, and
        // handleStateChange suspends until this block ends.
        withContext(Dispatchers.Main) {

            /* 区分一下从哪个子界面回来的 */
            val stashedFragment = BundleHelper.StashedFragmentFinder.find(bundle, stateMachine.stateMachineAio)
            val resultFrag: ImageMarkBaseFragment<*, *>? = if (stashedFragment != null) {
                Logger.info(tag, "[handleStateChange] STEP - 1 --> Use stashed TextMenuFragment")
                // A stashed fragment of any other type is an error with code -2; the code does not
                // fall back to creating a new menu.
                when (stashedFragment) {
                    is TextMenuFragment -> stashedFragment
                    else -> throw StateException(-2, "stashed fragment is not TextMenuFragment -> ${stashedFragment::class.simpleName}")
                }
            } else {
                Logger.info(tag, "[handleStateChange] STEP - 1 --> Create TextMenuFragment")
                // Home is read again from stateMachineAio here rather than reusing the value
                // checked above, so a null home at this point ends in the -2 exception.
                stateMachine.stateMachineAio?.home?.let {
                    createFragment {
                            it.openTextMenu(
                                reOpen = BaseGraphicHandler.isFlagSet(bundle),
                                isLaunch = false,
                                shouldPause = true,
                            )
                    }
                } ?: throw StateException(-2, "Cannot create fragment for TextMenu")

            }

            // 2.启动TextMenuFragment
            Logger.info(tag, "[handleStateChange] STEP - 2 --> Launch TextMenuFragment")
            // The launch lambda gets the fragment manager and root container id, and it calls
            // prepareTransition before startFragmentTransition; a null result throws -2.
            val textMenuFragment = launchFragment(resultFrag) { fragMgr, rootId ->
                stateMachine.stateMachineAio?.home?.let {
                    it.prepareTransition()
                    it.startFragmentTransition(fragMgr, rootId, resultFrag)
                }
            } ?: throw StateException(-2, "Cannot launch fragment for TextMenu")

            val editViewModel = stateMachine.stateMachineAio?.editViewModel
            // A null editViewModel does not equal SIMPLE, so it takes the normal branch.
            if (editViewModel?.getBusinessMode() == BusinessMode.SIMPLE) {
                // 模板视频简单编辑模式下这里会有两处要操作的
                val templateFrag = (stateMachine.stateMachineAio?.activity as? TemplateActivity)?.supportFragmentManager?.findFragmentByTag("TemplateFragment") as? TemplateFragment

                // In simple mode with no TemplateFragment found by tag, nothing more happens and
                // showElementInGraphic is not called.
                if (templateFrag != null) {
                    Logger.info(tag, "[handleStateChange] STEP - 3 --> [SimpleMode] Do enter Animation")
                    templateFrag.setUpUIWhenEnterAnimStart(textMenuFragment)
                    // showElementInGraphic runs only in the callback passed to changeEditMode,
                    // after the switch to PANEL_HIGH_GRAPHIC.
                    templateFrag.changeEditMode(EditViewModel.EditMode.PANEL_HIGH_GRAPHIC) {
                        showElementInGraphic(stateMachine, !BaseGraphicHandler.isFlagSet(bundle))
                    }
                }
            } else {
                Logger.info(tag, "[handleStateChange] STEP - 3 --> [NormalMode] showElementInGraphic")
                showElementInGraphic(stateMachine, !BaseGraphicHandler.isFlagSet(bundle))
            }
            Logger.info(tag, "[handleStateChange] STEPS ALL OVER")
        }
    }
}
