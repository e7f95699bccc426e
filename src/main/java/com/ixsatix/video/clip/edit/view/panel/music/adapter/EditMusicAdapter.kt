/*
 * Lists music entries in an editing panel and turns a chosen entry into a music coat on the audio
 * track. When an entry's model is ready, onModelReady or addTrack adds or replaces the coat and
 * stores it as pendingMusic, with the entry as selectedEntity, in the music view model, then
 * starts playback. Each bind compares a row with selectedEntity: the selected row expands and
 * shows its wave view and play animation, and every player position change rebinds it.
 * onTrackUpdated later logs analytics and applies pendingMusic. MusicWaveListener turns taps,
 * scrolls and drags on the wave view into player and track calls.
 */
package com.ixsatix.video.clip.edit.view.panel.music.adapter

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.TimeFormatter
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.coat.track.AudioTrackCoat
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel.CmsModelSource
import com.ixsatix.video.clip.edit.view.panel.music.EditMusicWaveView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditMusicViewModel
import com.ixsatix.video.clip.music.view.AudioItemStatusView
import com.ixsatix.video.clip.utils.analytics.Analytics

class EditMusicAdapter(
    lifecycleOwner: LifecycleOwner,
    currentTime: Long,
    viewModel: EditViewModel,
    tabPosition: Int,
    items: MutableList<CmsEntity>,
    mode: BusinessMode,
) : EditBaseAudioAdapter(
    lifecycleOwner, currentTime, viewModel, tabPosition, items, R.layout.item_edit_music_select, mode
) {

    /**
     * Keeps the constructor's list so that items returns that same list reference.
     */
    private val cmsItems = items

    val items: MutableList<CmsEntity> get() = cmsItems

    init {
        // Rebinds only the selected row on every position change so its wave and time views follow
        // playback; nothing happens when no entry is selected.
        viewModel.playerViewModel.positionLiveData.observe(lifecycleOwner, Observer {
            viewModel.musicViewModel.selectedEntity?.let {
                // indexOf gives -1 for an entity no longer in data, which the check below skips;
                // headers come first in adapter positions, so data index 2 with one header becomes
                // position 3.
                var index = data.indexOf(it)
                if (index >= 0) {
                    index += headerLayoutCount
                    notifyItemChanged(index)
                }
            }
        })
    }

    /**
     * Collapses a row to its unselected look by hiding the play, bottom and time views, clearing
     * selection and moving the title back to the top, then lets bindStatus set the status view.
     */
    private fun resetItemState(helper: BaseViewHolder, item: CmsEntity) {
        helper.setGone(R.id.playView, false)
        helper.setGone(R.id.bottomView, false)
        helper.setGone(R.id.timeView, false)
        helper.itemView.isSelected = false
        updateTitleLayout(false, helper)
        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)
        bindStatus(helper, statusView, item)
    }

    /**
     * A centred title is pinned to the parent's bottom with no top margin; otherwise the bottom
     * constraint is unset and a 15dp top margin applies, leaving room for the expanded views.
     */
    private fun updateTitleLayout(isCenter: Boolean, helper: BaseViewHolder) {
        val constraintParams =
            helper.getView<LinearLayout>(R.id.titleLayout).layoutParams as ConstraintLayout.LayoutParams
        constraintParams.bottomToBottom = if (isCenter) {
            ConstraintSet.PARENT_ID
        } else {
            ConstraintSet.UNSET
        }
        constraintParams.topMargin = if (isCenter) DensityUtils.dpToPx(0) else DensityUtils.dpToPx(15)
    }

    override fun onItemStatusClick(view: View, item: CmsEntity) {
        super.onItemStatusClick(view, item)
        // A row left unselected after the base click handling has its wave view reset, so it keeps
        // no earlier wave state.
        if (!view.isSelected) {
            view.findViewById<EditMusicWaveView>(R.id.waveView).reset()
        }
    }

    override fun onModelReady(model: CmsModelSource, entity: CmsEntity) {
        // SIMPLE mode always places the music at 0; every other mode places it at the adapter's
        // currentTime.
        val start = when (businessMode) {
            BusinessMode.SIMPLE -> 0L
            else -> currentTime
        }
        val pendingMusic = viewModel.trackCoat.addMusic(
            entity.id, model.path, start, entity.title, AudioTrackCoat.Type.Music
        )
        // pendingMusic and selectedEntity are set before startMusic because bindLoadingState
        // compares rows with selectedEntity and onTrackUpdated returns early when pendingMusic is
        // null.
        viewModel.musicViewModel.pendingMusic = pendingMusic
        viewModel.musicViewModel.selectedEntity = entity
        startMusic()
    }

    override fun bindLoadingState(helper: BaseViewHolder, item: CmsEntity) {
        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)
        updateStatusView(statusView, item)
        val playAudioView = helper.getView<ImageView>(R.id.playAnimationView)
        // The cast throws ClassCastException if the layout's play animation view has no
        // AnimationDrawable background.
        val animationDrawable = (playAudioView.background as AnimationDrawable)
        val waveView = helper.getView<EditMusicWaveView>(R.id.waveView)
        // Only the selected row binds its wave view to the view model and runs the animation;
        // every other row has its animation stopped.
        val isSelectedItem = item == viewModel.musicViewModel.selectedEntity
        if (isSelectedItem) {
            waveView.bind(viewModel)
            animationDrawable.start()
        } else {
            animationDrawable.stop()
        }
        updateTitleLayout(isSelectedItem, helper)
        helper.itemView.isSelected = isSelectedItem
        helper.setGone(R.id.playView, isSelectedItem)
        helper.setGone(R.id.bottomView, isSelectedItem)
        helper.setGone(R.id.timeView, isSelectedItem)
        // The title-line duration is hidden on the expanded row and shown on collapsed rows.
        helper.setGone(R.id.durationTv1, !isSelectedItem)
    }

    /**
     * Does nothing without a pending coat; otherwise logs selection analytics, shows a tip,
     * applies pendingMusic and sets dismissTask.
     */
    override fun onTrackUpdated() {

        val pendingMusic = viewModel.musicViewModel.pendingMusic ?: return
        val selectedEntity = viewModel.musicViewModel.selectedEntity

        if (selectedEntity != null) {
            // selfStart above 0, for example 1500, picks the first use-type label; 0 picks the
            // second.
            val useType = if (pendingMusic.selfStart > 0) "截取" else "无"
            val workId = viewModel.workId
            // An id of 0 or below is logged as local audio with folderId -1 and the local music
            // string; other ids are logged under the tab at tabPosition, or not at all if that tab
            // does not exist.
            if (selectedEntity.id <= 0) {
                //本地音频
                Analytics.trackMaterialSelect(
                    "音频",
                    null,
                    useType,
                    materialId = selectedEntity.id,
                    materialName = "音乐",
                    folderId = -1,
                    folderName = viewModel.getApplication<Application>().resources.getString(R.string.video_music_local)
                )
            } else {
                viewModel.musicViewModel.musicSelectedViewModel.value.tabs.getOrNull(tabPosition)
                    ?.let {
                        Analytics.trackMaterialSelect(
                            "音频",
                            null,
                            useType,
                            materialId = selectedEntity.id,
                            materialName = "音乐",
                            folderId = it.id,
                            folderName = it.name
                        )
                    }
                viewModel.musicViewModel.dismissTask = EditMusicViewModel.DismissTask.ONLY_CLOSED
            }
            Analytics.videoFunTabClick(businessMode, workId, null, arrayOf("音频", "更换", "使用"))
        }
        // Read before applyCoat, so the tip depends on whether selectedMusic was null before this
        // coat is applied.
        val tips = if (viewModel.musicViewModel.selectedMusic == null) {
            R.string.video_clip_music_add
        } else {
            R.string.video_clip_music_replace
        }
        viewModel.activity.showHistoryTip(tips)
        viewModel.applyCoat(pendingMusic)
        viewModel.musicViewModel.dismissTask = EditMusicViewModel.DismissTask.ONLY_CLOSED

    }

    /**
     * Works like onModelReady but calls replaceWithMusic to swap the given coat, using the same
     * start rule.
     */
    override fun addTrack(music: MusicCoat, model: CmsModelSource, entity: CmsEntity) {
        val start = when (businessMode) {
            BusinessMode.SIMPLE -> 0L
            else -> currentTime
        }
        val pendingMusic = viewModel.trackCoat.replaceWithMusic(
            music, entity.id, model.path, start, entity.title, AudioTrackCoat.Type.Music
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
        durationTv1.visibility = View.VISIBLE
        val durationTv2 = helper.getView<TextView>(R.id.durationTv2)
        // durationTv2 gets durationTv1's text, so both show the same duration.
        durationTv2.text = durationTv1.text
        // Every freshly bound row starts collapsed.
        resetItemState(helper, item)
    }

    /**
     * Each holder gets its own listener tied to its wave and start-time views; setting the
     * view-tree lifecycle owner lets code inside the wave view find the adapter's lifecycle owner
     * from the view.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        val waveView = holder.getView<EditMusicWaveView>(R.id.waveView)
        val timeTv = holder.getView<TextView>(R.id.startTimeTv)
        waveView.listener = MusicWaveListener(timeTv, waveView, this)
        ViewTreeLifecycleOwner.set(waveView, lifecycleOwner)
        return holder
    }

    override fun reportMaterialClick(itemId: Long, itemTitle: String, modelUrl: String?) {
        // Tab 0 is reported with the local music label, an empty tab list gives an empty string,
        // and any other position uses that tab's name.
        val type = if (tabPosition == 0) {
            "本地音乐"
        } else if (viewModel.musicViewModel.musicSelectedViewModel.value.tabs.isEmpty()) {
            ""
        } else {
            viewModel.musicViewModel.musicSelectedViewModel.value.tabs[tabPosition].name
        }
        Analytics.videoMaterialClick(
            viewModel.templateId, itemId, itemTitle, modelUrl, "剪辑_音乐", type, "属性面板"
        )
    }

    class MusicWaveListener(
        private val startTimeTv: TextView,
        private val waveView: EditMusicWaveView,
        private val adapter: EditMusicAdapter,
    ) : EditMusicWaveView.WaveListener {

        /**
         * A tap pauses the player, removes the music through the adapter and resets the wave view.
         */
        override fun onSingleTap() {
            adapter.viewModel.playerViewModel.pauseAt()
            adapter.removeOnlyMusic()
            waveView.reset()
        }

        override fun onCoatScrolled(coat: MusicCoat) {
            // selfStart is divided by 1000 and truncated to Int before formatting, so 65400
            // becomes 65.
            startTimeTv.text = TimeFormatter.format((coat.selfStart / 1000).toInt()).toString()
        }

        override fun onDragStart(coat: MusicCoat) {
            // Pauses at the pending coat's start, or at currentTime when there is no pending coat.
            val start = adapter.viewModel.musicViewModel.pendingMusic?.start ?: adapter.currentTime
            adapter.viewModel.playerViewModel.pauseAt(start)
        }

        override fun onDragEnd(coat: MusicCoat) {
            // Commits the dragged selfStart to the track before replaying, so playback resumes
            // from the new offset.
            adapter.viewModel.trackCoat.updateSelfStart(coat, coat.selfStart)
            adapter.replayMusic()
        }

    }

}
