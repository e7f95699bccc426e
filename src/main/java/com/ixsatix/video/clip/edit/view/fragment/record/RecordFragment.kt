/*
 * Drives a record-over-playback flow: a countdown label blinks down to one, then the player starts
 * and audio is written to a new cache file while samples are drawn on a wave view. onViewCreated
 * saves the timeline time and background duration and temporarily extends the background. dismiss
 * undoes this and removes the fragment. It runs on cancel, after a save is reported through the
 * recorder listener, or on a recorder error.
 */
package com.ixsatix.video.clip.edit.view.fragment.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import java.io.File
import java.util.UUID
import kotlinx.android.synthetic.main.fragment_record.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordFragment : Fragment(),
    AudioRecorder.RecordListener {

    /**
     * Saved on entry and written back by dismiss, so the temporary extension of the background is
     * undone.
     */
    private var backgroundDuration = 0L
    /**
     * Timeline position when the fragment opened; onSaveFinished places the new record at this
     * time.
     */
    private var currentTime = 0L

    companion object {

        fun newInstance(): RecordFragment {
            return RecordFragment()
        }
    }

    internal val viewModel: EditViewModel by activityViewModels()

    /**
     * Created on first use, with this fragment as the listener receiving save, sample and error
     * callbacks.
     */
    internal val recorder: AudioRecorder by lazy {
        AudioRecorder(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_record, container, false)
    }

    private fun dismiss() {
        timeLabel?.clearAnimation()
        viewModel.playerHelper.pauseAt()
        viewModel.recordTrack.setRecording(false)
        // The object is changed in place and then assigned back, so the property's setter still
        // runs.
        viewModel.background = viewModel.background.also {
            it.duration = backgroundDuration
        }
        parentFragmentManager.beginTransaction().setCustomAnimations(
            0,
            0
        ).remove(this).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the recorder whenever the view goes away, including after dismiss removes the
        // fragment.
        stopRecord()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no material rows the wave sits near half the clip width, otherwise near its bottom;
        // e.g. clipWidth 600 and dpToPixels(68) = 204 gives a margin of 96.
        val margin = if (viewModel.materialRowCount == 0) {
            (viewModel.coverHelper.clipWidth * 0.5F - dpToPixels(68)).toInt()
        } else {
            viewModel.coverHelper.clipWidth - dpToPixels(123)
        }
        panelView.layoutParams.height = viewModel.coverHelper.clipWidth
        (recordWaveView.layoutParams as RelativeLayout.LayoutParams).topMargin = margin
        recordWaveView.scale = viewModel.scale
        recordWaveView.startTime = viewModel.currentTime
        viewModel.recordTrack.setRecording(true)
        currentTime = viewModel.currentTime
        backgroundDuration = viewModel.background.duration
        // leave room on the timeline for the recording while it is in progress
        viewModel.background = viewModel.background.also {
            it.duration = currentTime + 3000000L
        }
        // Selected marks the countdown phase; the click handler treats a selected button as
        // cancel.
        recordButton.isSelected = true
        recordButton.setTextColor(resources.getColor(R.color.gray_5d6675))
        recordButton.setText(R.string.video_cancel)
        // countdown: each pass decrements the label until recording starts
        val blinkAnimation = AlphaAnimation(1f, 0.0f).apply {
            duration = 1000
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    // The label must hold an integer; each one-second fade lowers it by one and
                    // restarts the animation until it reaches 1.
                    val time = timeLabel.text.toString().toInt()
                    if (time > 1) {
                        timeLabel.text = (time - 1).toString()
                        timeLabel.startAnimation(this@apply)
                    } else {
                        // Recording starts only if reflowRows returns true; otherwise the button
                        // stays selected, so a tap cancels.
                        if (viewModel.recordTrack.reflowRows()) {
                            recordButton.isSelected = false
                            recordButton.setTextColor(resources.getColor(R.color.white))
                            recordButton.setText(R.string.video_record_end)
                            startRecord()
                        }
                    }
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
        }
        timeLabel.animation = blinkAnimation

        // During the countdown a tap dismisses without recording; while recording it stops the
        // recorder, and the result arrives through the listener callbacks.
        recordButton.setOnClickListener {
            if (it.isSelected) {
                VideoClipAnalytics.trackRecording(
                    "")
                dismiss()
            } else {
                stopRecord()
            }
        }

        // Keeps the wave view's playhead in step with player time; observing with
        // viewLifecycleOwner ends with the view.
        viewModel.currentTimeObservable.observe(viewLifecycleOwner, Observer<Long> {
            recordWaveView.currentTime = it
        })

    }

    private fun startRecord() {
        // UI changes and player start run on the main thread; only file creation and recorder
        // start move to IO.
        lifecycleScope.launch {
            timeContainer.visibility = View.INVISIBLE
            viewModel.playerHelper.start()
            withContext(Dispatchers.IO) {
                val rootDir = viewModel.materialHelper.getCacheDir()
                // A random UUID gives each recording a distinct file name in the material cache
                // directory.
                val name = UUID.randomUUID().toString() + ""
                val recordFile = File(
                    rootDir,
                    name
                )
                recorder.startRecording(recordFile.absolutePath)
            }
        }
    }

    private fun stopRecord() {
        recorder.stopRecording()
    }

    override fun onSaveFinished(path: String) {
        // lifecycleScope runs the block on the main thread; the isAdded check skips it if the
        // fragment was already removed.
        lifecycleScope.launch {
            if (isAdded) {
                dismiss()
                viewModel.recordTrack.addRecordFromPath(path, currentTime)
                viewModel.materialHelper.restoreAt( R.string.video_clip_audio_add)
            }
        }
        VideoClipAnalytics.trackRecording(
            "")
    }

    override fun onAudioDataReceived(data: ShortArray, simplingTime: Long) {
        lifecycleScope.launch {
            // The safe call drops samples that arrive after the view is gone.
            recordWaveView?.addSamples(data, simplingTime)
        }
    }

    override fun onError(code: Int) {
        // The error code is not inspected; any error shows the same toast and closes the fragment.
        lifecycleScope.launch {
            if (isAdded) {
                showToast(resources.getString(R.string.video_record_error))
                dismiss()
            }
        }
    }
}
