/*
 * Runs a full-screen voice-over recording panel over the video editor: a countdown on a label,
 * then a recording whose waveform is drawn live, and the finished audio is added as a track at the
 * playhead position captured when the panel opened. The view setup turns on recording mode and
 * chains the countdown animation into startRecord, which collects the recording flow. Every way
 * out, whether cancel, flow completion or error, goes through onBackPressed, which resets the
 * player and mode flags and removes the fragment. Removing the fragment destroys the view, and
 * onDestroyView then stops the recorder.
 */
package com.ixsatix.video.clip.edit.view.panel.record

import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentRecordBinding
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class EditRecordFragment : BaseVideoNavigationFragment<EditViewModel, FragmentRecordBinding>(R.layout.fragment_record) {
    companion object {
        const val TAG = "EditRecordFragment"

        /**
         * The panel is configured as fullscreen and pinned before the navigator attaches it, so
         * callers should obtain the fragment through this factory rather than the constructor.
         */
        fun create(): EditRecordFragment {
            val config = VideoFragmentCommonConfig()
            config.data = VideoFragmentConfig.Data().apply {
                fullscreen = true
                pinned = true
            }
            val fragment = EditRecordFragment()
            PanelNavigator.attach(fragment, config)
            return fragment
        }
    }

    /**
     * Playhead time captured in onViewCreated, before playback starts, so the added audio begins
     * where the user started recording rather than where playback ended.
     */
    private var currentTime: Long = 0

    /**
     * Launched in the view lifecycle scope, so destroying the view cancels the collection and the
     * recording flow completes with a CancellationException.
     */
    private fun startRecord() = viewLifecycleOwner.lifecycleScope.launch {
        Logger.debug(TAG, "[startRecord]")
        binding.timeContainer.visibility = View.INVISIBLE

        viewModel.playerViewModel.play()

        val file = File(Config.materialsDir, "${UUID.randomUUID()}.mp3")
        viewModel.recordViewModel.startRecordFlow(file)
            .onEach {
                val data = it.data
                val simplingTime = it.simplingTime
                // Only emissions carrying both samples and a sampling time update the waveform;
                // partial emissions are skipped.
                if (data != null && simplingTime != null) {
                    binding.recordWaveView.updateWaveform(data, simplingTime)
                }
            }
            .onCompletion {
                Logger.debug(TAG, "startRecord -> [onCompletion] with throwable:" + it)
                // On cancellation nothing is added and no error is shown. Normal completion adds
                // the audio and saves an undo snapshot, and any other throwable only shows an
                // error toast.
                if (it !is CancellationException) {
                    if (it == null) {
                        viewModel.trackCoatFactory.addAudio(path = file.absolutePath, currentTime = currentTime)
                        viewModel.historyViewModel.saveSnapshot(R.string.video_clip_audio_add)
                        Analytics.track("结束录音", ImageSizeUtils.fileInfo(file.absolutePath))
                    } else {
                        ToastUtils.show(R.string.video_record_error)
                    }
                }
                // Runs on every outcome except cancellation, which only happens once the view is
                // being destroyed, so the panel closes and the editor leaves record mode.
                if (it !is CancellationException) {
                    onBackPressed()
                }
            }
            .collect()
    }

    /**
     * Player, recording flag and edit mode are reset before the guard so that they are restored
     * even when removal is already under way.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.playerViewModel.pauseAt()
        viewModel.recordViewModel.recording = false
        viewModel.editFlags.setRecordMode(false)
        Logger.debug(TAG, "[dismiss] isAdded:$isAdded isRemoving:$isRemoving")
        // Prevents a second removal when this runs again, for example from onCompletion after the
        // cancel button already removed the fragment.
        if (!isAdded || isRemoving) {
            return
        }
        binding.timeLabel.clearAnimation()
        parentFragmentManager.beginTransaction().setCustomAnimations(0, 0).remove(this).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tearing down the view always stops the recorder, including when the user backs out
        // during recording.
        viewModel.recordViewModel.stopRecord()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If every element is on the main track, the waveform sits near mid-height, for example
        // 1600 × 0.5 − 204 = 596 px when dp(68) gives 204. Otherwise it is placed 123 dp above the
        // bottom of the content.
        val topMargin = if (viewModel.elements.filter { it.track != Track.Main }.isEmpty()) {
            ((context as EditActivity).contentHeight * 0.5f - DensityUtils.dp(68)).toInt()
        } else {
            (context as EditActivity).contentHeight - DensityUtils.dp(123)
        }
        (binding.recordWaveView.layoutParams as RelativeLayout.LayoutParams).topMargin = topMargin

        // The countdown checks this flag before it starts recording, so a cancel that clears it
        // during the countdown prevents recording.
        viewModel.recordViewModel.recording = true

        currentTime = viewModel.playerViewModel.currentTime
        viewModel.editFlags.setRecordMode(true)

        // A selected button means "cancel" during the countdown. Once recording starts it is
        // deselected and acts as "stop".
        binding.recordButton.isSelected = true
        binding.recordButton.setTextColor(resources.getColor(R.color.gray_5d6675))
        binding.recordButton.setText(R.string.video_cancel)

        // Counts the label down once per second, then starts recording
        val animation: AlphaAnimation = AlphaAnimation(1f, 0f).apply {
            duration = 1000
        }
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // The label's own text is the countdown state: for 3, the label shows 3, then 2,
                // then 1, and recording starts when the animation for 1 ends.
                val count = Integer.parseInt(binding.timeLabel.text.toString())
                if (count > 1) {
                    binding.timeLabel.text = (count - 1).toString()
                    binding.timeLabel.startAnimation(animation)
                } else {
                    if (viewModel.recordViewModel.recording) {
                        binding.recordButton.isSelected = false
                        binding.recordButton.setTextColor(resources.getColor(R.color.white))
                        binding.recordButton.setText(R.string.video_record_end)

                        startRecord()
                    }
                }
            }
        })
        binding.timeLabel.run { this.animation = animation }

        // Stopping through the recorder ends the flow normally, which leads to the completion
        // branch that adds the audio.
        binding.recordButton.setOnClickListener {
            if (it.isSelected) {
                Analytics.track("取消")
                onBackPressed()
            } else {
                viewModel.recordViewModel.stopRecord()
            }
        }

        binding.recordWaveView.bind(this, viewModel)
    }
}
