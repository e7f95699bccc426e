/*
 * Shows a full-screen, pinned panel for trimming the currently selected music element.
 * onViewCreated takes the MusicCoat from the view model, hands the slider view a frame that holds
 * the waveform view, and starts loading waveform samples; if the selection is not music it
 * navigates back at once. onResume replays the chosen range after a short delay and onPause stops
 * it, so playback follows the fragment's visibility. Confirming saves a history entry before
 * leaving, while back navigation leaves without saving one.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.service.AudioWaveService
import com.ixsatix.video.clip.edit.service.DownloadService
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditMusicClipBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 音乐截取面板
 */
class EditMusicClipFragment :
        BaseVideoNavigationFragment<EditViewModel, FragmentEditMusicClipBinding>(R.layout.fragment_edit_music_clip) {

    companion object {
        const val TAG = "EditMusicClipFragment"
        const val KEY_MAX_CLIP_DURATION = "maxClipDuration"
        const val MIN_CLIP_DURATION = 30F

        /**
         * The limit is written to the arguments only when one is given, so a missing key later
         * reads as 0 and means no upper bound.
         */
        fun create(maxClipDuration: Float? = null): EditMusicClipFragment =
                EditMusicClipFragment().also { fragment ->
                    fragment.arguments = Bundle().also { bundle ->
                        maxClipDuration?.let { duration -> bundle.putFloat(KEY_MAX_CLIP_DURATION, duration) }
                    }
                    // The panel config marks the fragment fullscreen and pinned, and it is
                    // attached here so it is already present before the fragment is shown.
                    PanelNavigator.FragmentConfigHelper.setFragmentConfig(fragment, VideoFragmentCommonConfig().also {
                        it.data = VideoFragmentConfig.Data().also { data ->
                            data.fullscreen = true
                            data.pinned = true
                        }
                    })
                }
    }

    /**
     * Set in onViewCreated from the selected element; start, loadWaveData and bindViewModel all
     * read it, so they must run after that assignment.
     */
    private lateinit var coat: MusicCoat
    private var startJob: Job? = null
    private val musicWaveView: EditMusicClipWaveView by lazy {
        EditMusicClipWaveView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            setWaverColor(Color.parseColor("#99998BFF"))
        }
    }

    /**
     * Wraps the waveform view with a background and 10 dp of vertical padding; the slider view
     * receives this frame, not the wave view itself.
     */
    private val musicWaveViewFrameLayout: FrameLayout by lazy {
        FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            setBackgroundResource(R.drawable.bg_music_clip_wave)
            setPadding(0, DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10))
            addView(musicWaveView)
        }
    }

    /**
     * 加载波形图数据
     */
    private fun loadWaveData() {
        // When the audio has no resolved local path, nothing is loaded and the waveform stays
        // empty; otherwise results are appended through addValues on the view's lifecycle scope.
        DownloadService.resolveLocalPath(coat.path)?.run {
            AudioWaveService.loadWaveData(this, viewLifecycleOwner.lifecycleScope) {
                musicWaveView.addValues(it)
            }
        }

    }

    private fun pause() {
        startJob?.cancel()
        binding.sliderView.hideLine()
        viewModel.playerViewModel().pauseAt()
    }

    private fun start() {
        // Waits 400 ms, then shows the play line at the clip start and plays from start to end
        // beginning at start; it runs on the fragment's lifecycleScope rather than the view's.
        startJob?.cancel()
        startJob = lifecycleScope.launch {
            delay(400)
            binding.sliderView.showLineAt(coat.start)
            viewModel.playerViewModel().startPlayback(coat.start, coat.end, coat.start)
        }
    }

    /**
     * 确认截取并返回
     */
    fun confirm() {
        // History is saved before navigating back, so the trim made on the slider is recorded
        // under the media-clip label.
        viewModel.historyViewModel().saveHistory(R.string.video_clip_media_clip)
        PanelNavigator.FragmentConfigHelper.navigateBack(this)
        Analytics.trackEvent(viewModel.analyticsSource(), "音频截取操作", "视频剪辑编辑器")
    }

    override fun onBackPressed() {
        Logger.info(TAG, "[onBackPressed]")
        // Unlike confirm, this leaves without saving a history entry or tracking an event.
        PanelNavigator.FragmentConfigHelper.navigateBack(this)
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewModel.selectedElement() as? MusicCoat)?.apply {
            this@EditMusicClipFragment.coat = this
        } ?: let {
            // 当前选中的不是音乐，直接返回
            PanelNavigator.FragmentConfigHelper.navigateBack(this)
            return
        }

        // getFloat yields 0 when the key was never stored, and takeUnless turns 0 or any negative
        // value into null; for example, create() ends up as null and create(60F) as 60F.
        val maxClipDuration = arguments?.getFloat(KEY_MAX_CLIP_DURATION) ?: 0F
        binding.sliderView.bindToViewModel(
                viewLifecycleOwner, viewModel, MIN_CLIP_DURATION,
                musicWaveViewFrameLayout, maxClipDuration.takeUnless { it <= 0F }
        )

        // The wave view's width and its initial scale both come from the coat's own duration.
        musicWaveView.bindViewModel(this, coat.selfDuration, viewModel)
        loadWaveData()
        // Tapping anywhere on the root view confirms, exactly like the confirm button.
        view.setOnClickListener {
            confirm()
        }
        binding.confirmButton.setOnClickListener {
            confirm()
        }
    }
}
