/*
 * Enters the sticker menu state of the graphic state machine. It checks the incoming bundle and
 * the graphic manager, then on the main thread reuses a stashed sticker menu fragment or creates
 * one from the bundle's hidden flag, page index and material id. The fragment is launched through
 * the manager, which is prepared before showing it. In simple business mode the template fragment
 * drives the enter animation and edit-mode change; otherwise the element is shown directly. Every
 * failure becomes a StateException, with code -1 for missing inputs and -2 for fragment problems.
 */
package com.ixsatix.video.clip.graphic.handler.sticker

import android.os.Bundle
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.sticker.StickerMenuFragment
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

class StickerMenuInHandler(
        stateMachine: GraphicStateMachine
) : BaseGraphicHandler(stateMachine) {

    override val stateId: Long
        get() = 41L

    override val logTag: String
        get() = "GraphicStateMachine-StickerMenuInHandler"

    @Throws(StateException::class)
    override suspend fun handleStateChange(fromState: Long, stateParams: Bundle?) {
        Logger.i(logTag, "[handleStateChange] fromState: ${GraphicState.instance.nameOf(fromState)}")
        if (stateParams == null) {
            throw StateException(
                    -1,
                    "in sticker menu state, you have to put stateParams"
            )
        }
        if (stateMachine.stateMachineAio?.home == null) {
            throw StateException(
                    -1,
                    "can not find graphic manager"
            )
        }
        // Fragment lookup, creation and transactions run on Dispatchers.Main because the fragment
        // manager must be used from the main thread. The suspend caller resumes after all three
        // steps finish.
        withContext(Dispatchers.Main) {
            val stashedFragment = BundleHelper.getStashedFragment(stateParams, stateMachine.stateMachineAio)
            val stickerMenuFragment: ImageMarkBaseFragment = if (stashedFragment != null) {
                Logger.i(logTag, "[handleStateChange] STEP - 1 --> Use stashed StickerMenuFragment")
                // A stashed fragment of any other type is rejected with code -2 instead of being
                // reused.
                if (stashedFragment !is StickerMenuFragment) {
                    throw StateException(
                            -2,
                            "stashed fragment is not StickerMenuFragment -> ${stashedFragment::class.simpleName}"
                    )
                }
                stashedFragment
            } else {
                Logger.i(logTag, "[handleStateChange] STEP - 1 --> Create StickerMenuFragment")
                // home is read again because stateMachineAio is a nullable property read on each
                // access, so the earlier check does not carry into this branch.
                val imageEditorManager = stateMachine.stateMachineAio?.home
                        ?: throw StateException(
                                -2,
                                "Cannot create fragment for StickerMenu"
                        )
                createFragment {
                    imageEditorManager.applyStateParams(
                            StickerStateParams.getIsHidden(stateParams),
                            StickerStateParams.getPageIndex(stateParams),
                            StickerStateParams.getMaterialId(stateParams)
                    )
                } ?: throw StateException(
                        -2,
                        "Cannot create fragment for StickerMenu"
                )
            }

            Logger.i(logTag, "[handleStateChange] STEP - 2 --> Launch StickerMenuFragment")
            // Inside the show lambda, prepare runs before showFragment, and if home is null the
            // lambda does neither. A null result from launchFragment becomes code -2.
            val stickerFragment = launchFragment(stickerMenuFragment) { fm, id ->
                stateMachine.stateMachineAio?.home?.let { imageEditorManager ->
                    imageEditorManager.prepare()
                    imageEditorManager.showFragment(fm, id, stickerMenuFragment)
                }
            } ?: throw StateException(
                    -2,
                    "Cannot launch fragment for StickerMenu"
            )

            val viewModel = stateMachine.stateMachineAio?.editViewModel
            // Only SIMPLE mode goes through the template fragment. Any other mode, including a
            // null view model, takes the else branch.
            if (viewModel?.businessMode == BusinessMode.SIMPLE) {
                val templateFragment = (stateMachine.stateMachineAio?.activity as? TemplateActivity)?.supportFragmentManager
                        ?.findFragmentByTag("TemplateFragment") as? TemplateFragment
                // If no TemplateFragment is found under that tag, step 3 is skipped and
                // showElementInGraphic is not called in simple mode.
                templateFragment?.let {
                    Logger.i(logTag, "[handleStateChange] STEP - 3 --> [SimpleMode] Do enter Animation")
                    templateFragment.setUpUIWhenEnterAnimStart(stickerFragment)
                    templateFragment.changeEditMode(EditViewModel.EditMode.PANEL_HIGH_GRAPHIC)
                    {
                        // The visibility flag is the inverse of the bundle's hidden flag, so
                        // isHidden true passes false.
                        showElementInGraphic(stateMachine, !StickerStateParams.getIsHidden(stateParams))
                    }
                }
            } else {
                Logger.i(logTag, "[handleStateChange] STEP - 3 --> [NormalMode] showElementInGraphic")
                showElementInGraphic(stateMachine, !StickerStateParams.getIsHidden(stateParams))
            }

            Logger.i(logTag, "[handleStateChange] STEPS ALL OVER")
        }

    }
}
