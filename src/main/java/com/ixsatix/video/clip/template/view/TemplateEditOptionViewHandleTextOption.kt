/*
 * Routes an edit option chosen for a selected text effect to its action. Editing, alignment and
 * spacing all enter the same state-machine state and differ only in the first argument to
 * paramsFor, which is paired with the item's uuid so the state acts on this text. Reset uses a
 * different state with its own params. Copy and delete change the text track, then record one
 * history step labelled with a string resource. Options not matched do nothing.
 */
package com.ixsatix.video.clip.template.view

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.view.panel.animation.EditAnimationPagerFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.text.TextHandler
import com.ixsatix.video.clip.graphic.handler.text.TextStateParamsHelper
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import com.ixsatix.video.clip.template.view.panel.TemplateTimeAdjustFragment

internal suspend fun handleTextOption(
    option: EditOption,
    fragment: TemplateFragment,
    item: EffectCoat,
    viewModel: EditViewModel
) {
    with(fragment) {
        when (option) {
            is EditOption.TimeAdjustOption -> {
                showCommonSubFragment(TemplateTimeAdjustFragment.newInstance(),
                    EditViewModel.EditMode.PANEL_MIDDLE_ADJUST
                )
            }
            is EditOption.TextEditOption -> {
                GraphicStateMachine.getInstance().changeState(
                    18L,
                    TextStateParamsHelper.paramsFor(0, item.uuid)
                )
            }
            is EditOption.TextResetOption -> {
                GraphicStateMachine.getInstance().changeState(10L, TextHandler.resetParams())
            }
            is EditOption.TextAlignOption -> {
                GraphicStateMachine.getInstance().changeState(
                    18L,
                    TextStateParamsHelper.paramsFor(2, item.uuid)
                )
            }
            is EditOption.TextSpacingOption -> {
                GraphicStateMachine.getInstance().changeState(
                    18L,
                    TextStateParamsHelper.paramsFor(1, item.uuid)
                )
            }
            is EditOption.CopyOption -> {
                // Copying inserts the given item into the text track and is followed by a history
                // record, so the copy can be undone.
                viewModel.textTrackViewModel.insertElement(item)
                viewModel.historyViewModel.recordAction(R.string.video_clip_copy)
            }
            is EditOption.DeleteOption -> {
                viewModel.textTrackViewModel.deleteElement(item)
                viewModel.historyViewModel.recordAction(R.string.video_clip_delete)
                // Selection is cleared last, after the delete has been recorded, so the editor no
                // longer points at the removed text.
                viewModel.selectElement(null)
            }
            is EditOption.AnimationOption -> {
                showCommonSubFragment(
                    EditAnimationPagerFragment.newInstance(),
                    EditViewModel.EditMode.PANEL_HIGH
                )
            }
            is EditOption.PreviewOption -> {
                // Preview runs in the view model's business mode and is tied to the fragment's
                // view lifecycle.
                viewModel.previewViewModel.preview(viewModel.businessMode,item, viewLifecycleOwner)
            }
        }
    }
}
