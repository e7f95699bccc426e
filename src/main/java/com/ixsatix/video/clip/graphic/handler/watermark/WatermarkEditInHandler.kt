package com.ixsatix.video.clip.graphic.handler.watermark

import android.os.Bundle
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkEditorFragment
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.graphic.GraphicState
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.StateException
import com.ixsatix.video.clip.graphic.handler.base.BaseGraphicHandler
import com.ixsatix.video.clip.graphic.handler.base.StashedFragmentFinder
import com.ixsatix.video.clip.template.TemplateActivity
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 进入水印编辑态前的处理
 * 主要负责：
 * 1）创建或复用已有的水印编辑面板fragment
 * 2）弹出水印面板fragment
 */
class WatermarkEditInHandler(stateMachine: GraphicStateMachine) :
    BaseGraphicHandler(stateMachine) {

    override fun getTag(): String {
        return "GraphicStateMachine-WatermarkEditInHandler"
    }

    override fun getStateId(): Long {
        return 33L
    }

    /**
     * Runs when the machine enters this state. It checks its inputs, then on the main thread
     * reuses or builds the watermark editor fragment, launches it, and shows the edited element
     * either after the simple-mode enter animation or at once. Every failure is raised as a
     * StateException, with code -1 for missing input and -2 for fragment problems.
     */
    override suspend fun handleStateChange(fromState: Long, stateParams: Bundle?) {
        Logger.log(getTag(), "[handleStateChange] fromState: ${GraphicState.instance.nameOf(fromState)}")
        // A null bundle fails at once with code -1, because both the stashed-fragment lookup and
        // the tab and uuid reads below need it.
        stateParams
            ?: throw StateException(-1, "in watermark edit state, you have to put stateParams")
        // Only checks that home exists before any UI work. Home is read again further down, each
        // time through nullable references.
        stateMachine.stateMachineAio?.home ?: throw StateException(-1, "can not find graphic manager")

        // Fragment creation, launch and the animation all touch views, so they run on the main
        // dispatcher. This suspend call returns only after the block finishes.
        withContext(Dispatchers.Main) {
            // STEP - 1: 取出缓存的fragment，或者创建fragment
            var resultFrag: ImageMarkBaseFragment<*, *>? = null
            // A stashed fragment takes priority over building a new one. When one is found, the
            // tab and uuid in the bundle are never read.
            val stashedFrag = StashedFragmentFinder.findStashedFragment(
                stateParams, stateMachine.stateMachineAio
            )
            if (stashedFrag != null) {
                Logger.log(getTag(), "[handleStateChange] STEP - 1 --> Use stashed WatermarkEditFragment")
                // Reuse is allowed only for a WatermarkEditorFragment. Any other stashed type
                // aborts with code -2 rather than being cast.
                if (stashedFrag !is WatermarkEditorFragment) {
                    throw StateException(-2, "stashed fragment is not WatermarkEditFragment -> ${stashedFrag::class.simpleName}")
                }
                resultFrag = stashedFrag
            } else {
                Logger.log(getTag(), "[handleStateChange] STEP - 1 --> Create WatermarkEditFragment")
                val tab = BundleHelper.getTab(stateParams)
                val uuid = BundleHelper.getUuid(stateParams)
                // A null or empty uuid, or one that matches no element, ends here with code -1
                // before any fragment is created.
                val target = findElementByUuid(uuid) ?: throw StateException(
                    -1,
                    "can not find target edit element for uuid:${BundleHelper.getUuid(stateParams)}"
                )
                // If home is null at this point, run yields null and the elvis operator raises
                // code -2.
                resultFrag = stateMachine.stateMachineAio?.home?.run {
                    // 创建新的Fragment
                    createFragment {
                        openElementEditor(target, tab)
                    }
                } ?: throw StateException(-2, "Cannot create fragment for WatermarkEdit")
            }
            // STEP - 2：启动Fragment
            Logger.log(getTag(), "[handleStateChange] STEP - 2 --> Launch WatermarkEditFragment")
            // launchFragment hands the lambda a fragment manager and a container id. A null result
            // becomes code -2, and the returned fragment is the one the enter animation is set up
            // with.
            val launchedFrag = launchFragment(resultFrag) { fm, id ->
                stateMachine.stateMachineAio?.home?.run {
                    // The existing fragment is removed before the chosen one is attached into the
                    // given container.
                    removeExistingFragment()
                    attachFragment(fm, id, resultFrag)
                }
            } ?: throw StateException(-2, "Cannot launch fragment for WatermarkEdit")

            val mode = stateMachine.stateMachineAio?.editViewModel?.businessMode
            val skipChangeMode = StashedFragmentFinder.isSkipChangeMode(stateParams)
            // For example, mode SIMPLE with skipChangeMode false takes the animation path. SIMPLE
            // with skip true, or any other mode including null, shows the element immediately.
            if (mode == BusinessMode.SIMPLE && !skipChangeMode) {
                // STEP - 3: 当前为简单模式，走进入图文编辑的内部动画
                val home = (stateMachine.stateMachineAio?.activity as? TemplateActivity)?.supportFragmentManager
                    ?.findFragmentByTag("TemplateFragment") as? TemplateFragment
                // When no TemplateFragment is found under that tag, this branch neither animates
                // nor calls showElementInGraphic.
                if (home != null) {
                    Logger.log(getTag(), "[handleStateChange] STEP - 3 --> [SimpleMode] Do enter Animation")
                    home.setUpUIWhenEnterAnimStart(launchedFrag)
                    // The element is shown only from the completion callback, so it appears after
                    // the switch to PANEL_HIGH_GRAPHIC has run.
                    home.changeEditMode(EditViewModel.EditMode.PANEL_HIGH_GRAPHIC) {
                        // STEP - 4: 动画执行完成后显示编辑的元素
                        showElementInGraphic(stateMachine, true)
                    }
                }
            } else {
                // STEP - 3：其他情况直接恢复图文，显示编辑的元素
                Logger.log(
                    getTag(),
                    "[handleStateChange] STEP - 3 --> OtherCase showElementInGraphic mode=$mode skipChangemode=$skipChangeMode"
                )
                showElementInGraphic(stateMachine, true)
            }
            Logger.log(getTag(), "[handleStateChange] STEPS ALL OVER")
        }
    }

    /**
     * Searches elementCoats for an exact uuid match and returns the first one. It returns null for
     * a null or empty uuid, a missing view model, or no match.
     */
    private fun findElementByUuid(uuid: String?): BaseElement? {
        return if (uuid.isNullOrEmpty()) {
            null
        } else {
            stateMachine.stateMachineAio?.editViewModel?.elementCoats?.find { it.uuid == uuid }
                ?.element
        }
    }
}
