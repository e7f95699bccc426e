/*
 * Shows the music track as a title block when it holds at least one music coat, or as an add
 * button when it holds none. bind sets the first state straight from the view model and then keeps
 * the view updated through observers. A click selects the last music coat and moves the player to
 * it. The position observer clears that selection once the playhead leaves the coat, and the
 * selection observer toggles the highlight and stops any preview. Other observers refresh the
 * title, clamp the music duration and redraw preview state.
 */
package com.ixsatix.video.clip.template.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.coat.element.audio.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.view.panel.music.EditAudioFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.TemplateActivity
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.ViewTemplateTrackMusicBinding

class TemplateTrackMusicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewBinding: ViewTemplateTrackMusicBinding = ViewTemplateTrackMusicBinding.inflate(LayoutInflater.from(context), this)

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        val first = viewModel.musicTrack().musicList().firstOrNull()
        viewBinding.musicInfoLayout.isVisible = first != null
        viewBinding.addLl.isVisible = first == null
        // This is the same test as first != null, because visibility was set from it just above.
        if (viewBinding.musicInfoLayout.isVisible) {
            viewBinding.titleTv.text = first?.title ?: context.getString(R.string.music_title_default)
        }

        viewBinding.musicInfoLayout.setOnClickListener {
            // The click is ignored only when the last music coat is already selected while the
            // content layout is not marked selected.
            if (viewModel.selectedCoat() == viewModel.musicTrack().musicList().lastOrNull() && !viewBinding.contentLayout.isSelected) {
                return@setOnClickListener
            }

            // Selection takes the last entry of the music list, while the title shows the first,
            // so the two differ only when the list holds more than one coat.
            viewModel.selectCoat(viewModel.musicTrack().musicList().lastOrNull())
            viewBinding.contentLayout.isSelected = true
            viewBinding.editTv.isVisible = false

            viewModel.selectedCoat()?.run {
                val currentTime = viewModel.playerViewModel().getCurrentTime()
                // If the playhead is outside the coat, the player pauses at its start; for
                // example, start 2000, end 5000 and current 6000 give pauseAt(2000).
                if (this.start > currentTime || this.end < currentTime) {
                    viewModel.playerViewModel().pauseAt(this.start)
                }
            }
        }

        viewModel.playerViewModel().getPositionLiveData().observe(lifecycleOwner) {
            // It only reacts while an AudioCoat is selected and highlighted and the timeline is
            // not scrolling, so dragging the timeline does not drop the selection.
            if (viewModel.selectedCoat() !is AudioCoat || !viewBinding.contentLayout.isSelected || viewModel.timelineState().isScrolling()) {
                return@observe
            }

            viewModel.selectedCoat()?.run {
                val currentTime = viewModel.playerViewModel().getCurrentTime()
                if (this.start > currentTime || this.end < currentTime) {
                    // Selecting null makes the selectedCoatLiveData observer below remove the
                    // highlight, show editTv and stop the preview.
                    viewModel.selectCoat(null)
                }
            }
        }

        viewBinding.addLl.setOnClickListener {
            // The sub-panel selection is cleared before the audio fragment is opened; the fragment
            // is only shown when the context is a TemplateActivity.
            viewModel.subPanelViewModel().select(null)
            (context as? TemplateActivity)?.run {
                showCommonSubFragment(EditAudioFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
                val analysisValues = arrayOf("音频", "添加音乐")
                Analytics.videoFunTabClick(viewModel.analyticsSource(), viewModel.analyticsScene(), null, analysisValues)
            }
        }

        viewModel.selectedCoatLiveData().observe(lifecycleOwner) {
            // Non-null coats that are not MusicCoat leave the highlight and editTv as they are.
            if (it is MusicCoat) {
                viewBinding.editTv.isVisible = false
                viewBinding.contentLayout.isSelected = true
            } else if (it == null) {
                viewBinding.editTv.isVisible = true
                viewBinding.contentLayout.isSelected = false
                viewModel.musicPreview().stopPreview()
            }
        }

        viewModel.musicTrack().musicListLiveData().observe(lifecycleOwner) {
            // Reads the list from musicTrack, not from the observed value, and repeats the
            // visibility rule used at the start of bind.
            val data = viewModel.musicTrack().musicList().firstOrNull()
            data?.let {
                viewBinding.titleTv.text = it.title ?: context.getString(R.string.music_title_default)
            }
            viewBinding.musicInfoLayout.isVisible = data != null
            viewBinding.addLl.isVisible = data == null
        }

        // Every change to the element list re-clamps the music duration to the other elements' end
        // times.
        viewModel.elementTrack().elementListLiveData().observe(lifecycleOwner, MusicDurationObserver(viewModel))

        viewModel.musicPreview().previewingLiveData().observe(lifecycleOwner) {
            viewBinding.musicInfoLayout.setPreviewing(it)
            // The invalidate call forces the layout to redraw with the new preview flag.
            viewBinding.musicInfoLayout.invalidate()
        }
        viewModel.musicPreview().previewProgressLiveData().observe(lifecycleOwner) {
            // A null progress is skipped, so the last drawn progress stays.
            if (it == null) {
                return@observe
            }
            viewBinding.musicInfoLayout.setPreviewingProgress(it)
            viewBinding.musicInfoLayout.invalidate()
        }
    }
}
