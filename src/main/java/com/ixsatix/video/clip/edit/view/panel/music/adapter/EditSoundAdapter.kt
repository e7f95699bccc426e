/*
 * Lists sound-effect entries and adds the chosen one to the audio track as a Sound-type coat. It
 * follows the same flow as the music list: a ready model becomes pendingMusic and selectedEntity
 * in the music view model and playback starts; bindLoadingState marks the selected row;
 * onTrackUpdated logs, shows a tip and applies the coat. Mode is fixed to NORMAL, and rows have no
 * wave view or title layout to move.
 */
package com.ixsatix.video.clip.edit.view.panel.music.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.coat.track.AudioTrackCoat
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel.CmsModelSource
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditMusicViewModel
import com.ixsatix.video.clip.music.view.AudioItemStatusView
import com.ixsatix.video.clip.utils.analytics.Analytics

class EditSoundAdapter(
        lifecycleOwner: LifecycleOwner,
        currentTime: Long,
        viewModel: EditViewModel,
        tabPosition: Int,
        items: MutableList<CmsEntity>,
) : EditBaseAudioAdapter(
        lifecycleOwner, currentTime, viewModel, tabPosition, items, R.layout.item_edit_sound_select, BusinessMode.NORMAL
) {
    /**
     * Keeps the constructor's list so that items returns that same list reference.
     */
    private val cmsItems = items

    val items: MutableList<CmsEntity> get() = cmsItems

    /**
     * Unselects a row by hiding its play view and clearing selection, then lets bindStatus set the
     * status view.
     */
    private fun resetItemState(helper: BaseViewHolder, item: CmsEntity) {
        helper.setGone(R.id.playView, false)
        helper.itemView.isSelected = false
        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)
        bindStatus(helper, statusView, item)
    }

    override fun onModelReady(model: CmsModelSource, entity: CmsEntity) {
        // Always starts at currentTime, since this adapter has no SIMPLE-mode branch.
        val pendingMusic = viewModel.trackCoat.addMusic(
                entity.id, model.path, currentTime, entity.title, AudioTrackCoat.Type.Sound
        )
        // Set before startMusic because the bind and track-update code read these two fields.
        viewModel.musicViewModel.pendingMusic = pendingMusic
        viewModel.musicViewModel.selectedEntity = entity
        startMusic()
    }

    override fun bindLoadingState(helper: BaseViewHolder, item: CmsEntity) {
        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)
        updateStatusView(statusView, item)
        val playAnimationView = helper.getView<ImageView>(R.id.playAnimationView)
        // updatePlayAnimation decides per item whether the animation runs, instead of comparing
        // with selectedEntity here.
        updatePlayAnimation(playAnimationView, item)
        val isSelectedItem = item == viewModel.musicViewModel.selectedEntity
        helper.itemView.isSelected = isSelectedItem
        helper.setGone(R.id.playView, isSelectedItem)
    }

    override fun onTrackUpdated() {
        val pendingMusic = viewModel.musicViewModel.pendingMusic ?: return
        val selectedEntity = viewModel.musicViewModel.selectedEntity
        // Analytics are sent only when both the tab at tabPosition and a selected entity exist;
        // unlike music, there is no local-audio branch and no use type.
        viewModel.musicViewModel.soundSelectedViewModel.value.tabs.getOrNull(tabPosition)?.let {
            selectedEntity?.let { cmsEntity ->
                Analytics.trackMaterialSelect(
                        materialCategory = "音频",
                        materialRecommendType = null,
                        materialUseType = null,
                        materialId = cmsEntity.id,
                        materialName = "音效",
                        folderId = it.id,
                        folderName = it.name
                )
            }
        }
        // The tip is always the sound-add string, whatever was previously selected.
        viewModel.activity.showHistoryTip(R.string.video_clip_sound_add)
        viewModel.applyCoat(pendingMusic)
        viewModel.musicViewModel.dismissTask = EditMusicViewModel.DismissTask.ONLY_CLOSED
    }

    override fun addTrack(music: MusicCoat, model: CmsModelSource, entity: CmsEntity) {
        // Replaces the given coat using the same currentTime start and Sound type as onModelReady.
        val pendingMusic = viewModel.trackCoat.replaceWithMusic(
                music, entity.id, model.path, currentTime, entity.title, AudioTrackCoat.Type.Sound
        )
        viewModel.musicViewModel.pendingMusic = pendingMusic
        viewModel.musicViewModel.selectedEntity = entity
        startMusic()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun bindItemViews(helper: BaseViewHolder, item: CmsEntity) {
        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)
        bindStatusView(statusView)
        val titleView = helper.getView<TextView>(R.id.titleView)
        setTitleWithBadge(titleView, item)
        val durationTv1 = helper.getView<TextView>(R.id.durationTv1)
        setDurationText(durationTv1, item)
        // The row is collapsed after its views are filled.
        resetItemState(helper, item)
    }

    override fun reportMaterialClick(itemId: Long, itemTitle: String, modelUrl: String?) {
        // An empty tab list gives an empty string, and every position uses the tab's name.
        val type = if (viewModel.musicViewModel.soundSelectedViewModel.value.tabs.isEmpty()) {
            ""
        } else {
            viewModel.musicViewModel.soundSelectedViewModel.value.tabs[tabPosition].name
        }
        Analytics.videoMaterialClick(viewModel.templateId, itemId, itemTitle, modelUrl, "剪辑_音效", type, "属性面板")
    }
}
