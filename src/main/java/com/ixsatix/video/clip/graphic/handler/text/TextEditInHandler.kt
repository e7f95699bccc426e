/*
 * Handles entry into the text-edit graphic state. It checks the Bundle and the home object, then
 * gets a text editor fragment, either from a stash in the Bundle or by building one for the
 * element's uuid. It launches that fragment into a container and then shows the element in the
 * graphic view. In simple business mode without the skip flag, it first runs the template
 * fragment's enter-animation setup and switches edit mode. All fragment work runs on
 * Dispatchers.Main, and findTextModelFor turns a uuid into the text model to edit.
 */
package com.ixsatix.video.clip.graphic.handler.text

import android.os.Bundle
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.text.edit.ui.TextEditorFragment
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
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

class TextEditInHandler(stateMachine: GraphicStateMachine) : BaseGraphicHandler(stateMachine) {

    /**
     * Throws StateException with code -1 for missing params, a missing home or an unresolved
     * element, and with code -2 for a wrongly typed stash or a failed create or launch.
     */
    override suspend fun handleStateChange(fromState: Long, stateParams: Bundle?) {
        Logger.log(tag(), "[handleStateChange] fromState: ${GraphicState.instance.nameOf(fromState)}")
        if (stateParams == null) {
            throw StateException(-1, "in text edit state, you have to put stateParams")
        }

        if (_stateMachine.aio?.home == null) {
            throw StateException(-1, "can not find graphic manager")
        }

        // The whole fragment sequence runs on the main thread, and the suspending caller resumes
        // only after it finishes.
        withContext(Dispatchers.Main) {
            var targetFragment: ImageMarkBaseFragment<*, *>? = null
            val stashedFragment = BundleHelper.getStashedFragment(
                stateParams,
                _stateMachine.aio
            )
            // A stashed fragment takes precedence, so the edit tab and uuid are read from the
            // Bundle only when nothing is stashed.
            if (stashedFragment != null) {
                Logger.log(tag(), "[handleStateChange] STEP - 1 --> Use stashed TextEditFragment")
                if (stashedFragment !is TextEditorFragment) {
                    throw StateException(
                        -2,
                        "stashed fragment is not TextEditFragment -> ${stashedFragment::class.simpleName}"
                    )
                }
                targetFragment = stashedFragment
            } else {
                Logger.log(tag(), "[handleStateChange] STEP - 1 --> Create TextEditFragment")
                val editTab = TextEditArgs.getEditTab(stateParams)
                val findTextModelFor = findTextModelFor(TextEditArgs.getElementUuid(stateParams))
                    ?: throw StateException(
                        -1,
                        "can not find target edit element for uuid:${
                            TextEditArgs.getElementUuid(stateParams)
                        }"
                    )
                // A null from either home or createGraphicFragment ends in the -2 exception below.
                targetFragment = _stateMachine.aio?.home?.run {
                    createGraphicFragment {
                        showTextEditor(
                            findTextModelFor,
                            editTab,
                            withAnim = false
                        )
                    }
                }
                    ?: throw StateException(-2, "Cannot create fragment for TextEdit")
            }
            Logger.log(tag(), "[handleStateChange] STEP - 2 --> Launch TextEditFragment")
            // The launch callback closes any second edit panel before showing the fragment in the
            // given container, and its non-null result feeds the enter-animation setup in step 3.
            val rdyAnimFrag = launchGraphicFragment(targetFragment) { fragMgr, containerId ->
                _stateMachine.aio?.home?.run {
                    closeSecondEditPanel()
                    Logger.log(tag(), "[launchGraphicFragment] call launch -> showFunctionFragment ")
                    showFunctionFragment(fragMgr, containerId, targetFragment)
                }
            }
                ?: throw StateException(-2, "Cannot launch fragment for TextEdit")
            //是否是普通模式，如果是普通模式，那么需要将编辑模式切换成hiGraphics模式来显示
            val businessMode = _stateMachine.aio?.editViewModel?.businessMode
            val ignoreGraphicStack = BundleHelper.shouldSkipChangeMode(stateParams)
            // For example, SIMPLE with shouldSkipChangeMode false takes the animated path, while
            // any other mode, or the skip flag set, falls to the else branch.
            if (businessMode == BusinessMode.SIMPLE && !ignoreGraphicStack) {
                val currFragment = (_stateMachine.aio?.activity as? TemplateActivity)?.supportFragmentManager?.findFragmentByTag(
                        "TemplateFragment"
                    ) as? TemplateFragment

                // If the activity is not a TemplateActivity, or no fragment is tagged
                // "TemplateFragment", this block is skipped, so neither the mode change nor
                // showElementInGraphic runs.
                currFragment?.run {
                    Logger.log(tag(), "[handleStateChange] STEP - 3 --> [SimpleMode] Do enter Animation")
                    setUpUIWhenEnterAnimStart(rdyAnimFrag)
                    // showElementInGraphic runs inside the changeEditMode callback, after the
                    // switch to PANEL_HIGH_GRAPHIC.
                    changeEditMode(EditViewModel.EditMode.PANEL_HIGH_GRAPHIC){
                        showElementInGraphic(_stateMachine, true)
                    }
                }

            } else {
                Logger.log(
                    tag(),
                    "[handleStateChange] STEP - 3 --> OtherCase showElementInGraphic mode=$businessMode skipChangemode=$ignoreGraphicStack"
                )
                showElementInGraphic(_stateMachine, true)
                // The stash is cleared only on this branch, so the simple-mode path leaves it in
                // the Bundle.
                BundleHelper.clearStash(stateParams)
            }

            Logger.log(tag(), "[handleStateChange] STEPS ALL OVER")
        }
    }

    private fun findTextModelFor(
        uuid: String?,
    ): TextElementModel? {
        // A null or empty uuid gives null, which the caller turns into a -1 StateException.
        if (uuid.isNullOrEmpty()) {
            return null
        }
        val dataList = _stateMachine.aio?.editViewModel?.coatElements
        // The first coat element whose uuid matches wins; sticker groups are unwrapped to their
        // text element through TextElementUtils, and any other element type gives null.
        val findElement = dataList?.find { it.uuid == uuid }?.element
        return when (findElement) {
            is TextElementModel -> findElement
            is TextStickGroupElementModel -> TextElementUtils.findTextElement(
                findElement
            )
            else -> null
        }
    }

    /**
     * The state id the machine uses to pick this handler.
     */
    override fun stateId(): Long = 17L
    override fun tag(): String = "GraphicStateMachine-TextEditInHandler"
}
