/*
 * Shows a trim panel for the music element currently selected in the activity-scoped edit view
 * model. A wave view sits inside a padded container, and that container is handed to the slider
 * view. Playback of the element's start-to-end range restarts when the slider stops moving and
 * when the fragment resumes, and pauses while dragging or paused. Wave levels come from a cached
 * load first, with full extraction from the source used only when that load reports an error. If
 * the current element is not Music, the fragment dismisses itself straight away.
 */
package com.ixsatix.video.clip.edit.view.fragment.music

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.view.SoundWaveView
import com.ixsatix.video.clip.edit.view.fragment.main.ClipSliderView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.music.view.AudioWaveExtractor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MusicClipFragment : Fragment() {

    /**
     * Set in onViewCreated. It stays null when the current element is not Music, and then start
     * does nothing.
     */
    private var item: Music? = null
    private val viewModel: EditViewModel by activityViewModels()
    private val mAudioWaveUtil: AudioWaveExtractor by lazy { AudioWaveExtractor() }

    /**
     * Built lazily with requireContext, so it must first be touched while the fragment is
     * attached.
     */
    private val musicWaveView: SoundWaveView by lazy {
        SoundWaveView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            setWaverColor(Color.parseColor("#99998BFF"))
        }
    }

    /**
     * Its first access adds musicWaveView as its only child. The 10dp top and bottom padding
     * insets the wave inside the background drawable.
     */
    private val musicWaveViewFrameLayout: FrameLayout by lazy {
        FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            setBackgroundResource(R.drawable.bg_music_clip_wave)
            setPadding(0, 10.dpToPixels(), 0, 10.dpToPixels())
            addView(musicWaveView)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_music_clip, container, false)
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
        // Safe cast, so a non-Music element yields null and takes the run branch that calls
        // confirm.
        item = viewModel.currentElement as? Music

        item?.also {
            requireView().findViewById<RelativeLayout>(R.id.panelView).also {
                // The panel's height is set to the cover helper's clip width.
                it.layoutParams.height = viewModel.coverHelper.clipWidth
            }
            initSliderView()

            initMusicWaveView(it)
            view.setOnClickListener {
                confirm()
            }
            requireView().findViewById<TextView>(R.id.confirmButton).setOnClickListener {
                confirm()
            }
        } ?: run {
            confirm()
        }
    }

    private fun asyncReadAudioDbCacheData() {

        // The cached wave is tried first. onLoaded posts to the wave view so addSamples runs on
        // the UI thread, and onError falls back to asyncReadAudioTrack.
        mAudioWaveUtil.loadCachedWave(item?.source, object : AudioWaveExtractor.LoadCallback {
            override fun onLoaded(audioDbData: List<Pair<Long, Int>>) {
                musicWaveView.post {
                    musicWaveView.addSamples(audioDbData)
                }
            }

            override fun onError() {
                asyncReadAudioTrack()
            }
        })
    }


    private fun initMusicWaveView(item: Music) {
        musicWaveView.duration = item.selfDuration

        // The dimension is truncated to Int and falls back to 0 when there is no context.
        val aHalfViewWidth = context?.resources?.getDimension(R.dimen.music_clip_view_left_right_margin)?.toInt() ?: 0
        // Fit the whole duration into the space left between the sliders and margins
        val scale = ((ScreenMetrics.width - ClipSliderView.sliderWidth * 2 - aHalfViewWidth * 2) * 1.0
                / musicWaveView.durationWidth)
        musicWaveView.updateScale(scale.toFloat())
        asyncReadAudioDbCacheData()
    }

    private fun initSliderView() {
        requireView().findViewById<ClipSliderView>(R.id.sliderView).apply {
            bind(viewLifecycleOwner, this@MusicClipFragment.viewModel, musicWaveViewFrameLayout, 30f)
        }
        // MOVING pauses playback and MOVE_END restarts it. Any other status is ignored.
        requireView().findViewById<ClipSliderView>(R.id.sliderView).sliderStatusObservable.observe(
            viewLifecycleOwner, Observer {
            when (it) {
                ClipSliderView.SliderStatus.MOVING -> {
                    pause()
                }
                ClipSliderView.SliderStatus.MOVE_END -> {
                    start()
                }
                else -> Unit
            }
        })

    }


    private fun pause() {
        // Hides the slider's line view before pausing the player.
        requireView().findViewById<ClipSliderView>(R.id.sliderView).setLineViewVisibility(false)
        viewModel.playerHelper.pauseAt()
    }

    private fun start() {
        item?.also {
            lifecycleScope.launch {
                // Waits 400 ms in lifecycleScope before placing the line and starting playback.
                // Playback starts at item.start and covers item.start to item.end.
                delay(400)
                requireView().findViewById<ClipSliderView>(R.id.sliderView).updateLinePosition(it.start)
                viewModel.playerHelper.start(it.start, it.end, it.start)
            }
        }
    }

    fun asyncReadAudioTrack() {
        mAudioWaveUtil.extractWave(item?.source, object : AudioWaveExtractor.WaveCallback {
            // Raw samples are ignored. Only per-time levels are drawn, each posted to the wave
            // view.
            override fun onSamples(shorts: List<Short>, sampleTime: Long) {

            }

            override fun onLevel(sampleTime: Long, level: Int) {
                musicWaveView?.post {
                    musicWaveView?.addSample(sampleTime, level)
                }
            }

            override fun onCancel() {
            }

            override fun onComplete() {
            }
        })
    }

    fun confirm() {
        // Calls restoreAt with the clip string resource before the removal transaction.
        // commitAllowingStateLoss lets the removal commit even after state has been saved.
        viewModel.materialHelper.restoreAt(R.string.video_clip_media_clip)
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.slide_out_down
            ).remove(this).commitAllowingStateLoss()
    }

    companion object {
        /**
         * Takes no arguments, because the element is read from the shared view model in
         * onViewCreated.
         */
        fun newInstance(): MusicClipFragment =
            MusicClipFragment()
    }


}
