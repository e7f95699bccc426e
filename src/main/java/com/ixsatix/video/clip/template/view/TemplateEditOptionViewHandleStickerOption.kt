/*
 * Routes an edit option chosen for a selected sticker to its action. Some options switch the
 * shared graphic state machine, some open a sub-panel on the fragment, and copy or delete change
 * the sticker track and then record a history step. The nested scopes let calls resolve against
 * both the fragment and the view model. Options not matched here do nothing.
 */
package com.ixsatix.video.clip.template.view

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.impl.StickerElement
import com.ixsatix.video.clip.edit.view.panel.animation.EditAnimationPagerFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.sticker.StateParamsHelper
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import com.ixsatix.video.clip.template.view.panel.TemplateTimeAdjustFragment

internal suspend fun handleStickerOption(
    option: EditOption,
    fragment: TemplateFragment,
    viewModel: EditViewModel,
    item: StickerElement
) {
    with(fragment) {
        // In this scope, members such as selectElement, businessMode and the track view models
        // resolve on the view model first, while showCommonSubFragment and viewLifecycleOwner come
        // from the fragment.
        with(viewModel) {
            when (option) {
                is EditOption.StickerOption -> {
                    GraphicStateMachine.getInstance().changeState(
                        42L,
                        StateParamsHelper.createParams()
                    )
                }
                is EditOption.TimeAdjustOption -> {
                    showCommonSubFragment(
                        TemplateTimeAdjustFragment.newInstance(),
                        EditViewModel.EditMode.PANEL_MIDDLE_ADJUST
                    )
                }
                is EditOption.CopyOption -> {
                    stickerTrackViewModel.copyElement(item)
                    historyViewModel.recordAction(R.string.video_clip_copy)
                }
                is EditOption.DeleteOption -> {
                    stickerTrackViewModel.deleteElement(item)
                    historyViewModel.recordAction(R.string.video_clip_delete)
                    // Clearing the selection after removal stops the editor from holding on to the
                    // deleted sticker.
                    selectElement(null)
                }
                is EditOption.AnimationOption -> {
                    showCommonSubFragment(
                        EditAnimationPagerFragment.newInstance(),
                        EditViewModel.EditMode.PANEL_HIGH
                    )
                }
                is EditOption.PreviewOption -> {
                    previewViewModel.preview(businessMode, item, viewLifecycleOwner)
                }
            }
        }
    }
}
