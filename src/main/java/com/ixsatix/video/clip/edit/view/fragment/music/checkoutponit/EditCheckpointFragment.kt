/*
 * Lets the user add and remove checkpoints on the music element selected in the shared editor view
 * model, shown over a scrollable sound-wave view. On creation it copies the editor's playhead into
 * a fragment-scoped CheckpointViewModel as a time relative to the music's start. It then wires
 * LiveData observers that keep the action button, the type buttons, the play button and the wave
 * width in step with that model. Wave levels come from a cached load first and fall back to a full
 * extraction when that load reports an error. Closing goes through confirm or dismiss, which put
 * back the editor time saved on entry and remove the fragment with a slide-down animation.
 */
package com.ixsatix.video.clip.edit.view.fragment.music.checkoutponit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.model.CheckpointType
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.viewmodel.CheckpointViewModel
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.PlaybackController
import com.ixsatix.video.clip.music.view.AudioWaveExtractor
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import kotlinx.android.synthetic.main.fragment_edit_check_point.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditCheckpointFragment : Fragment() {

    companion object {
        fun newInstance() = EditCheckpointFragment()
    }

    /**
     * Shared with the host activity, so player, music track and time changes made here are visible
     * to the editor after this fragment is removed.
     */
    private val viewModel: EditViewModel by activityViewModels()

    /**
     * Scoped to this fragment; holds the checkpoints, scale and auto checkpoint type for this
     * session.
     */
    internal val checkpointViewModel: CheckpointViewModel by viewModels()
    private val audioWaveUtil = AudioWaveExtractor()

    /**
     * Assigned only when the current element is a Music; confirm and the wave loaders read it, so
     * they must not run when that assignment was skipped.
     */
    lateinit var item: Music
    /**
     * Absolute editor time at entry; dismiss writes it back, so scrubbing or playing here does not
     * leave the editor's playhead moved.
     */
    private var currentTime = 0L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_edit_check_point, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val element = viewModel.currentElement
        val music = element as? Music
        if (music != null) {
            item = music
            currentTime = viewModel.currentTime
            panelView.layoutParams.height = viewModel.coverHelper.clipWidth
            // Side padding of ScreenMetrics.centerX lets the first and last pixels of the wave
            // scroll to that horizontal position.
            scrollRootView.setPadding(ScreenMetrics.centerX, 0, ScreenMetrics.centerX, 0)
            checkpointViewModel.setMusic(item)
            // Converted to track-relative time: an editor time of 5000 with the music starting at
            // 2000 gives 3000.
            checkpointViewModel.currentTime = viewModel.currentTime - item.start
            // The selected flag set here chooses the action button's click branch: selected
            // removes the nearest checkpoint, unselected adds one.
            checkpointViewModel.atCheckpointLive.observe(viewLifecycleOwner) { atCheckpoint ->
                actionButton.isSelected = !atCheckpoint
                actionButton.setText(if (atCheckpoint) R.string.video_clip_checkpoint_add else R.string.video_clip_checkpoint_delete)
            }
            checkpointView.bindCheckpointViewModel(viewLifecycleOwner, checkpointViewModel)
            // At most one type button is selected; a null type clears all three.
            checkpointViewModel.checkpointTypeLive.observe(viewLifecycleOwner) {
                rhythmButton.isSelected = it == CheckpointType.RHYTHM
                melodyButton.isSelected = it == CheckpointType.MELODY
                beatButton.isSelected = it == CheckpointType.BEAT
            }
            // Playhead updates are forwarded only while the play button shows playing, converted
            // by subtracting item.start like the initial time.
            viewModel.currentTimeObservable.observe(viewLifecycleOwner) { currentTime ->
                if (playButton.isSelected) {
                    checkpointViewModel.currentTime = currentTime - item.start
                }
            }
            // The wave is rescaled only when the scale differs, but its width is recomputed on
            // every emission.
            checkpointViewModel.scaleObservable.observe(viewLifecycleOwner) { scale ->
                if (scale != soundWaveView.scale) {
                    soundWaveView.updateScale(scale)
                }
                requestLayoutSoundWaveView()
            }
            checkpointView.dotAnimation = true
            // Queued with post so these bindings run after the current view setup has finished.
            scrollView.post {
                calibrationView.bindCheckpoint(viewLifecycleOwner, viewModel, checkpointViewModel)
                scrollView.bindViewModels(viewLifecycleOwner, viewModel, checkpointViewModel)
            }
            initSoundWaveView()
            // The type buttons only show for audio sources; INVISIBLE keeps their space in the
            // layout.
            buttonLayout.visibility = if (MediaUtils.isAudio(item.source)) View.VISIBLE else View.INVISIBLE
            // A click on the root view confirms as well, so checkpoints are kept rather than
            // discarded.
            view.setOnClickListener {
                confirm()
            }
            confirmButton.setOnClickListener {
                confirm()
                VideoClipAnalytics.trackConfigurationSavingList(getString(R.string.video_clip_audio),getString(R.string.video_record_checkpoint_analytics),checkpointViewModel.getCheckpointLabels())
            }
            actionButton.setOnClickListener {
                VideoClipAnalytics.videoFunTabClick(
                    *arrayOf(
                        getString(R.string.video_clip_audio),
                        getString(R.string.video_record_checkpoint_analytics),
                        actionButton.text.toString()
                    )
                )
                if (it.isSelected) {
                    checkpointViewModel.removeNearestCheckpoint()
                } else {
                    checkpointViewModel.addCheckpoint()
                }
            }
            rhythmButton.setOnClickListener {
                VideoClipAnalytics.videoFunTabClick(
                    *arrayOf(
                        getString(R.string.video_clip_audio),
                        getString(R.string.video_record_checkpoint_analytics),
                        rhythmButton.text.toString()
                    )
                )
                // Tapping the already selected type passes null, which clears the type; otherwise
                // that type is applied.
                setCheckpointType(if (it.isSelected) null else CheckpointType.RHYTHM)
            }
            beatButton.setOnClickListener {
                VideoClipAnalytics.videoFunTabClick(
                    *arrayOf(
                        getString(R.string.video_clip_audio),
                        getString(R.string.video_record_checkpoint_analytics),
                        beatButton.text.toString()
                    )
                )
                setCheckpointType(if (it.isSelected) null else CheckpointType.BEAT)
            }
            melodyButton.setOnClickListener {
                VideoClipAnalytics.videoFunTabClick(
                    *arrayOf(
                        getString(R.string.video_clip_audio),
                        getString(R.string.video_record_checkpoint_analytics),
                        melodyButton.text.toString()
                    )
                )
                setCheckpointType(if (it.isSelected) null else CheckpointType.MELODY)
            }
            viewModel.playerHelper.stateLiveData.observe(viewLifecycleOwner) {
                // Only the Started state counts as playing; every other state unselects the
                // button.
                playButton.isSelected = it is PlaybackController.PlaybackState.Started
            }
            playButton.setOnClickListener {
                if (it.isSelected) {
                    viewModel.playerHelper.pauseAt()
                } else {
                    // Plays only the music's own range, from item.start to item.end.
                    viewModel.playerHelper.start(item.start, item.end)
                }
            }
        } else {
            // Not a Music: the time is restored and the fragment closes at once, leaving item
            // uninitialized.
            currentTime = viewModel.currentTime
            dismiss()
        }
    }

    /**
     * Pauses the player back at the entry time, tells the music track that item's checkpoints
     * changed, restores the material panel, then closes.
     */
    fun confirm() {
        viewModel.playerHelper.pauseAt(currentTime)
        viewModel.musicTrack.onCheckpointsChanged(item)
        viewModel.materialHelper.restoreAt(R.string.video_clip_music_point)
        dismiss()
    }

    fun dismiss() {
        viewModel.currentTime = currentTime
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commitAllowingStateLoss()
    }

    private fun initSoundWaveView() {
        requestLayoutSoundWaveView()
        soundWaveView.duration = item.duration
        asyncReadAudioDbCacheData()
    }

    private fun requestLayoutSoundWaveView() {
        val params = (soundWaveView.layoutParams as FrameLayout.LayoutParams)
        // Width in pixels follows the track duration at the current scale, so zooming widens or
        // narrows the wave.
        params.width = item.duration.durationToPixels(checkpointViewModel.scale)
        soundWaveView.layoutParams = params
    }

    private fun setCheckpointType(type: CheckpointType?) {
        // A non-null autoCheckpoints means detection already ran, so the type is applied without
        // loading.
        if (checkpointViewModel.autoCheckpoints != null) {
            checkpointViewModel.checkpointType = type
        } else {
            // Auto checkpoints are detected first, then the type is applied
            val loading = LoadingDialog(context, R.string.loading, 0)
            loading.setCancelable(false)
            lifecycleScope.launch {
                loading.show()
                // Detection runs on the IO dispatcher; its boolean result decides between applying
                // the type and showing a failure toast.
                val flag = withContext(Dispatchers.IO) { checkpointViewModel.loadAutoCheckpoints() }
                if (flag) {
                    checkpointViewModel.checkpointType = type
                } else {
                    ToastUtils.show(R.string.video_clip_checkpoint_auto_failed)
                }
                // The dialog is dismissed after both the success and the failure branch.
                loading.dismiss()
            }
        }
    }

    /**
     * Full extraction used when no cached wave loads; only onLevel is handled, each level posted
     * to the UI thread and null-checked because the view may already be gone.
     */
    fun asyncReadAudioTrack() {
        audioWaveUtil.extractWave(
            item.source,
            object : AudioWaveExtractor.WaveCallback {
                override fun onSamples(
                    shorts: List<Short>,
                    sampleRate: Long
                ) {
                }

                override fun onLevel(time: Long, level: Int) {
                    soundWaveView?.post { soundWaveView?.addSample(time, level) }
                }

                override fun onCancel() {

                }

                override fun onComplete() {

                }
            }
        )
    }

    /**
     * Tries the cached wave first; onError falls back to asyncReadAudioTrack, so both paths feed
     * the same soundWaveView.
     */
    private fun asyncReadAudioDbCacheData() {
        audioWaveUtil.loadCachedWave(item.source, object : AudioWaveExtractor.LoadCallback {
            override fun onLoaded(audioDbData: List<Pair<Long, Int>>) {
                soundWaveView?.post { soundWaveView?.addSamples(audioDbData) }
            }

            override fun onError() {
                asyncReadAudioTrack()
            }

        })
    }


}
