/*
 * Carries out an option chosen for a selected dynamic sticker ImageElement. run branches on the
 * option type: it activates the sticker graphic state, opens the time-adjust panel in
 * middle-adjust mode, copies or deletes the element on the sticker track, or starts a preview tied
 * to the fragment's view lifecycle. Copy and delete each add an undo history entry after the track
 * changes. Other option types do nothing.
 */
package com.ixsatix.video.clip.template.view

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.impl.ImageElement
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.sticker.StateParamsHelper
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import com.ixsatix.video.clip.template.view.panel.TemplateTimeAdjustFragment

internal class HandleDynamicStickerCoatAction(
    private val option: EditOption,
    private val fragment: TemplateFragment,
    private val viewModel: EditViewModel,
    private val item: ImageElement,
) {
    suspend fun run() {
        when (option) {
            is EditOption.StickerOption -> {
                // Activates a graphic state by the fixed id 42L with freshly created
                // sticker-handler params.
                GraphicStateMachine.instance
                    .activeState(
                        42L,
                        StateParamsHelper.StickerHandler.createParams()
                    )
            }
            is EditOption.TimeAdjustOption -> {
                //播放时间调整
                fragment.showCommonSubFragment(
                    TemplateTimeAdjustFragment.newInstance(),
                    EditViewModel.EditMode.PANEL_MIDDLE_ADJUST
                )
            }
            is EditOption.CopyOption -> {
                //复制动态贴纸
                viewModel.stickerTrackViewModel.copyElement(item)
                viewModel.historyViewModel.addHistory(R.string.video_clip_copy)
            }
            is EditOption.DeleteOption -> {
                //删除动态贴纸
                viewModel.stickerTrackViewModel.removeElement(item)
                viewModel.historyViewModel.addHistory(R.string.video_clip_delete)
                // The selection is cleared after the removal so it does not point at the deleted
                // sticker.
                viewModel.updateSelectedCoat(null)
            }
            is EditOption.PreviewOption -> {
                //发起动态贴纸预览
                viewModel.previewViewModel.startPreview(
                    viewModel.businessMode,
                    item,
                    fragment.viewLifecycleOwner
                )
            }
        }
    }
}
