/*
 * Routes an edit option chosen for a selected watermark to its action. Text edit, alpha and
 * alignment all move the graphic state machine to one shared state, told apart by the first
 * paramsFor argument and bound to this watermark by its uuid. The UCR option hands the item to an
 * activity started by the fragment. Copy and delete go through the watermark track and are each
 * followed by a history record. Options not matched do nothing.
 */
package com.ixsatix.video.clip.template.view

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.view.panel.animation.EditAnimationPagerFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.text.TextStateParamsHelper
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import com.ixsatix.video.clip.template.view.panel.TemplateTimeAdjustFragment

internal suspend fun handleWatermarkOption(
    option: EditOption,
    fragment: TemplateFragment,
    item: CustomTextElement,
    viewModel: EditViewModel
) {
    with(fragment) {
        when (option) {
            is EditOption.TimeAdjustOption -> {
                showCommonSubFragment(
                    TemplateTimeAdjustFragment.newInstance(),
                    EditViewModel.EditMode.PANEL_MIDDLE_ADJUST
                )
            }
            is EditOption.TextEditOption -> {
                // Shares state 34L with the alpha and align branches below; only the first
                // argument to paramsFor differs between them.
                GraphicStateMachine.getInstance().changeState(
                    34L,
                    TextStateParamsHelper.paramsFor(10, item.uuid)
                )
            }
            is EditOption.WatermarkAlphaOption -> {
                GraphicStateMachine.getInstance().changeState(
                    34L,
                    TextStateParamsHelper.paramsFor(15, item.uuid)
                )
            }
            is EditOption.TextAlignOption -> {
                GraphicStateMachine.getInstance().changeState(
                    34L,
                    TextStateParamsHelper.paramsFor(0, item.uuid)
                )
            }
            is EditOption.WatermarkUcrOption -> {
                fragment.startWatermarkUCRActivity(item)
            }
            is EditOption.CopyOption -> {
                // Copying inserts the given watermark into the watermark track, then records the
                // step so it can be undone.
                viewModel.watermarkTrackViewModel.insertWatermark(item)
                viewModel.historyViewModel.recordAction(R.string.video_clip_copy)
            }
            is EditOption.DeleteOption -> {
                viewModel.watermarkTrackViewModel.deleteElement(item)
                viewModel.historyViewModel.recordAction(R.string.video_clip_delete)
                // Clears the selection so nothing stays bound to the deleted watermark.
                viewModel.selectElement(null)
            }
            is EditOption.AnimationOption -> {
                showCommonSubFragment(
                    EditAnimationPagerFragment.newInstance(),
                    EditViewModel.EditMode.PANEL_HIGH
                )
            }
            is EditOption.PreviewOption -> {
                viewModel.previewViewModel.preview(viewModel.businessMode,item, viewLifecycleOwner)
            }
        }
    }
}
