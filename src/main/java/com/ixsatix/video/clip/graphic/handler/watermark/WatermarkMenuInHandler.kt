/*
 * Shows the watermark menu when the graphic state machine enters this state. It first checks that
 * the home object exists, then does all fragment work on the main thread. It reuses a stashed
 * fragment if one is passed in, or creates one through home.openWatermarkMenu(). It then launches
 * that fragment with the home object's prepare and show calls. In SIMPLE business mode it runs the
 * template fragment's enter animation before showing graphic elements; otherwise it shows them
 * directly. Each failure throws a StateException with code -1 or -2.
 */
package com.ixsatix.video.clip.graphic.handler.watermark

import android.os.Bundle
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkMenuFragment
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

class WatermarkMenuInHandler(stateMachine: GraphicStateMachine) : BaseGraphicHandler(stateMachine) {
    override fun getName(): String {
        return "GraphicStateMachine-WaterMarkMenuInHandler"
    }

    override suspend fun handleStateChange(
        fromState: Long,
        stateParams: Bundle?
    ) {
        Logger.info(getName(), "[handleStateChange] fromState: ${GraphicState.instance.nameOf(fromState)}")

        // Fails fast with code -1 before any UI work if the aio or its home is null. Home is
        // looked up again later, so a null there surfaces as code -2 instead.
        stateMachine.getStateMachineAio()?.getHome()
            ?: throw StateException(-1, "can not find graphic manager")

        // Finding, creating and showing the fragment all run on the main dispatcher, since they
        // use the fragment manager.
        withContext(Dispatchers.Main) {

            // Reuse a stashed fragment if one was passed along, otherwise create a new one
            val fragment =
                BundleHelper.StashedFragmentFinder.findStashedFragment(
                    stateParams,
                    stateMachine.getStateMachineAio()
                )?.let {
                    Logger.info(getName(), "[handleStateChange] STEP - 1 --> Use stashed WaterMarkMenuFragment")
                    // A stashed fragment of the wrong type is not replaced by a new one; it aborts
                    // the transition with code -2.
                    if (it is WatermarkMenuFragment) {
                        it
                    } else {
                        throw StateException(-2, "stashed fragment is not WaterMarkMenuFragment -> ${it::class.simpleName}")
                    }
                } ?: run {
                    Logger.info(getName(), "[handleStateChange] STEP - 1 --> Create WaterMarkMenuFragment")
                    // A null home, or a null result from createFragment, falls through to the code
                    // -2 exception below.
                    stateMachine.getStateMachineAio()?.getHome()?.let { home ->
                        createFragment {
                            home.openWatermarkMenu()
                        }
                    }
                        ?: throw StateException(-2, "Cannot create fragment for WaterMarkMenu")
                }

            Logger.info(getName(), "[handleStateChange] STEP - 2 --> Launch WaterMarkMenuFragment")
            // The non-null result is kept because SIMPLE mode passes it to the template fragment's
            // enter animation. A null result aborts before any mode-specific step.
            val rdyAnimFrag = launchFragment(fragment) { fragMgr, containerId ->
                stateMachine.getStateMachineAio()?.getHome()?.run {
                    prepareShowFragment()
                    showFragment(fragMgr, containerId, fragment)
                }
            } ?: throw StateException(-2, "Cannot launch fragment for WaterMarkMenu")

            // A null aio, view model or business mode does not equal SIMPLE, so it takes the
            // normal branch.
            if (stateMachine.getStateMachineAio()?.getEditViewModel()?.getBusinessMode() == BusinessMode.SIMPLE) {
                val templateFragment =
                    (stateMachine.getStateMachineAio()?.getActivity() as? TemplateActivity)?.supportFragmentManager?.findFragmentByTag("TemplateFragment") as? TemplateFragment

                // If no TemplateFragment is found under that tag, SIMPLE mode does nothing more,
                // and showElementInGraphic is never called.
                if (templateFragment != null) {
                    Logger.info(getName(), "[handleStateChange] STEP - 3 --> [SimpleMode] Do enter Animation")
                    templateFragment.setUpUIWhenEnterAnimStart(rdyAnimFrag)
                    // Elements are shown only in this callback, so they appear after the switch to
                    // PANEL_HIGH_GRAPHIC rather than before it.
                    templateFragment.changeEditMode(EditViewModel.EditMode.PANEL_HIGH_GRAPHIC) {
                        showElementInGraphic(stateMachine, false)
                    }
                }
            } else {
                Logger.info(getName(), "[handleStateChange] STEP - 3 --> [NormalMode] showElementInGraphic")
                showElementInGraphic(stateMachine, false)
            }

            Logger.info(getName(), "[handleStateChange] STEPS ALL OVER")
        }
    }

    override fun getStateCode(): Long {
        return 25L
    }
}
