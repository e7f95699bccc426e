/*
 * Runs the leaving step of a graphic editing state. handleStateChange first checks through
 * acceptFromState that the previous state is in the same group. It then makes the selected
 * element's coat the view model's current coat and hides every active coat under the playhead.
 * Last, it either plays the template fragment's exit animation in simple business mode or reopens
 * the bounder on that coat. Everything is reached through stateMachine.stateMachineAio, so a null
 * link in that chain quietly skips the matching step.
 */
package com.ixsatix.video.clip.graphic.handler.base

import android.os.Bundle
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.coat.element.impl.ImageElement
import com.ixsatix.video.clip.edit.coat.element.impl.StickerElement
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.graphic.GraphicState
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.template.TemplateActivity
import com.ixsatix.video.clip.template.fragment.TemplateFragment

abstract class GraphicStateOutHandler(stateMachine: GraphicStateMachine) : GraphicStateHandler(stateMachine) {
    override suspend fun handleStateChange(fromState: Long, bundle: Bundle?) {
        Logger.debug(logTag, "[handleStateChange] fromState:${GraphicState.nameOf(fromState)}")
        // A rejected transition stops here; the explicit return makes sure nothing below runs
        // whenever throwDebugException returns normally.
        if (!acceptFromState(fromState)) {
            throwDebugException(
                    this,
                    "[handleStateChange] as out handler, acceptFromState failed! fromState->${GraphicState.nameOf(fromState)} responsibleState->${GraphicState.nameOf(stateId)}"
            )
            return
        }

        // Prefers the top group that holds the selection, so a grouped element is handled as its
        // whole group; the result is null when nothing is selected or home is unavailable.
        val element = stateMachine.stateMachineAio?.home?.run {
            this.getSelectedElement()?.getTopGroupElement() ?: this.getSelectedElement()
        }
        // Matches the coat by uuid; it stays null when element is null or no coat has that uuid,
        // and that null is still passed to setCurrentCoat below.
        val coat = stateMachine.stateMachineAio?.editViewModel?.run {
            this.elementCoats.firstOrNull { it.uuid == element?.uuid }
        }
        Logger.debug(logTag, "[handleStateChange] STEP - 1 --> set video current element as -> ${element?.let { "currentEditMsg->[${it.uuid},,,${it::class.simpleName}]" } ?: "currentEditMsg->[${null as String?},,,NULL]"}")
        stateMachine.stateMachineAio?.editViewModel?.setCurrentCoat(coat)
        hideElementInGraphic(stateMachine)
        Logger.debug(logTag, "[handleStateChange] STEP - 2 --> hideElement In Graphic")
        val mode = stateMachine.stateMachineAio?.editViewModel?.getBusinessMode()
        val skipChangeMode = BundleHelper.StashedFragmentFinder.isSkipChangeMode(bundle)
        // Read only for the simple-mode branch; a missing bundle or a value of another type falls
        // back to NORMAL.
        val mEditMode = bundle?.getSerializable("exit_mode") as? EditViewModel.EditMode ?: EditViewModel.EditMode.NORMAL
        // Both conditions are needed for the exit animation; any other mode, or a skip flag set in
        // the bundle, takes the else branch.
        if (mode == BusinessMode.SIMPLE && !skipChangeMode) {
            // Looked up by the tag TemplateFragment on a TemplateActivity; if the activity is
            // another type or the tag is absent, this branch does nothing.
            val fragment = (stateMachine.stateMachineAio?.activity as? TemplateActivity)
                ?.supportFragmentManager?.findFragmentByTag("TemplateFragment") as? TemplateFragment
            if (fragment != null) {
                Logger.debug(logTag, "[handleStateChange] STEP - 3 --> [SimpleMode] Do exit Animation")
                fragment.setUpUIWhenExitAnimStart(false, 0)
                fragment.changeEditMode(mEditMode)
            }
        } else {
            Logger.debug(logTag, "[handleStateChange] STEP - 3 --> mode=$mode, need skip changmode=$skipChangeMode, so reopen bounder and leave OUT state")
            // With no matching coat there is nothing for the bounder to reopen, so the step is
            // skipped.
            stateMachine.stateMachineAio?.editViewModel?.let { viewModel ->
                if (coat != null) {
                    viewModel.bounder?.reopen(coat)
                }
            }
        }
        Logger.debug(logTag, "[handleStateChange] STEP - ALL OVER")
    }

    open fun acceptFromState(fromState: Long): Boolean {
        // bit 2 of the low bits marks the phase, the bits above (shr 3) the state group
        val isOnOrOut = (fromState and 2L) == 2L
        // Example for stateId 11: fromState 10 gives 10 and 2 = 2, and 10 shr 3 = 1 = 11 shr 3, so
        // it is accepted. 9 fails the bit test (9 and 2 = 0), and 18 fails the group test (18 shr
        // 3 = 2).
        val sameMenu = (fromState shr 3) == (stateId shr 3)
        return isOnOrOut && sameMenu
    }

    open fun hideElementInGraphic(stateMachine: GraphicStateMachine, needSelect: Boolean = true) {
        Logger.debug(logTag, "[hideElementInGraphic] needSelect -> $needSelect")
        stateMachine.stateMachineAio?.editViewModel?.apply {
            // Keeps coats whose inclusive range start..end holds the playhead and that
            // isCoatActive approves. With start 1000 and end 3000, positions 1000 and 3000 are
            // kept but 3001 is not. The position is read again for each coat.
            val coats = this.elementCoats.filter {
                val start = it.start
                val end = it.end
                val currentPosition = this.playbackController.currentPosition()
                (!(start > currentPosition || end < currentPosition))
                        && this@GraphicStateOutHandler.isCoatActive(it)
            }
            val elements = coats.map { it.element }
            Logger.debug(logTag, "[hideElementInGraphic] target coats cnt -> ${coats.size}")
            // Elements are hidden in the canvas first; each coat is then hidden through the
            // manager that owns its type.
            stateMachine.stateMachineAio?.home?.let { manager ->
                elements.forEach { manager.hideElement(it) }
            }
            coats.forEach {
                // Only the first matching branch runs; coats of any other type are hidden only
                // through home above.
                when (it) {
                    is EffectCoat -> this.effectManager.hide(it, true)
                    is AudioCoat -> this.audioManager.hide(it, true)
                    is CustomTextElement -> this.textManager.setHidden(it, true)
                    is StickerElement -> this.stickerManager.setHidden(it, true)
                    is ImageElement -> this.stickerManager.setHidden(it, true)
                }
            }
        }
    }
}
