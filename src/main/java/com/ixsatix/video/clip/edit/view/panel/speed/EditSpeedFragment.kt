/*
 * Panel for changing the playback speed of the selected element, which must implement
 * SpeedElement. `onViewCreated` derives the element's duration at 1x from its current speed, sets
 * up the speed ruler and starts previewing the element. Dragging the ruler only refreshes the
 * labels and pauses the player. Releasing the ruler, or picking a target duration from `rvTarget`,
 * applies the speed through the audio or image view model and replays the element. Every exit goes
 * through `onBackPressed`, which pauses the player, records an undo history entry and navigates
 * back.
 */
package com.ixsatix.video.clip.edit.view.panel.speed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.SpeedElement
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.element.media.ImageElement
import com.ixsatix.video.clip.edit.model.DebugConfig
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.FragmentEditSpeedBinding
import kotlin.math.roundToLong

@SuppressLint("SetTextI18n")
internal class EditSpeedFragment: BaseVideoNavigationFragment<EditViewModel, FragmentEditSpeedBinding>(R.layout.fragment_edit_speed) {
    companion object {
        /**
         * Opens the panel fullscreen and pinned; the config is attached to the instance before it
         * is returned.
         */
        fun newInstance(): EditSpeedFragment {
            val config = VideoFragmentCommonConfig().apply {
                data = VideoFragmentConfig.Data().apply {
                    fullscreen = true
                    pinned = true
                }
            }
            return EditSpeedFragment().apply {
                PanelNavigator.FragmentConfigHelper.showFragment(this, config)
            }
        }
    }

    /**
     * The element's duration at 1x speed, which getTimeContent formats as milliseconds.
     */
    private var videoDuration: Float = 0f

    private var item: SpeedElement? = null

    /**
     * Speed that makes the 1x duration last `time`; for example 10000 / 5000 gives 2.0.
     */
    private fun getSpeedByTime(time: Long): Float {
        return videoDuration / time
    }

    /**
     * Under 100 ms uses two decimals ("0.05s"), up to a minute uses one ("12.3s"). Longer times
     * show minutes and zero-padded seconds: 125000 gives "2m05s", and 120000 gives just "2m".
     */
    private fun getTimeContent(time: Long): String {
        return when {
            time < 100 -> {
                String.format("%.2fs", time / 1000.0f)
            }
            time <= 60000 -> {
                String.format("%.1fs", time / 1000.0f)
            }
            else -> {
                val sb = StringBuilder()
                val second = time / 1000
                sb.append(second / 60).append("m")
                val s = second % 60
                if (s == 0L) return sb.toString()
                if (s < 10) {
                    sb.append("0")
                }
                sb.append(s).append("s")
                sb.toString()
            }
        }
    }

    private fun initListener(item: SpeedElement) {
        binding.root.setOnClickListener {
            onBackPressed()
        }
        binding.confirmButton.setOnClickListener {
            onBackPressed()
        }
        binding.speedRuler.setOnSpeedListener(object : SpeedRulerView.SpeedListener {
            override fun onSpeedChanged(speed: Float) {
                updateTimeInfo(speed)
                // A manual drag no longer matches any preset duration, so the preset selection is
                // cleared.
                binding.rvTarget.selectPosition(-1)
                viewModel.getPlayerViewModel().pauseAt()
            }

            override fun onSpeedChangeFinished(speed: Float) {
                update(speed)
                if (item !is ElementCoat) return
                // Only ElementCoat exposes a start and end, so other elements are not replayed.
                viewModel.getPlayerViewModel().startPlayback(item.getStart(), item.getEnd(), item.getStart())
            }
        })

        binding.rvTarget.setTimeSelectAction { position, startTime ->
            val speed = getSpeedByTime(startTime)
            val speedRulerRange = binding.speedRuler.getRulerRange()
            // The 0.001 tolerance keeps a preset whose computed speed lands just outside the
            // ruler's bounds through float rounding from being rejected.
            if (speed < speedRulerRange.first - 0.001 || speed > speedRulerRange.second + 0.001) {
                ToastUtils.show(R.string.video_edit_cannot_speed_duration)
                return@setTimeSelectAction
            }
            // Passing startTime shows the exact preset duration rather than one recomputed from
            // the rounded speed.
            updateTimeInfo(speed, startTime)
            binding.speedRuler.setSpeed(speed)
            binding.rvTarget.selectPosition(position)
            update(speed)
            if (item !is ElementCoat) return@setTimeSelectAction
            viewModel.getPlayerViewModel().startPlayback(item.getStart(), item.getEnd(), item.getStart())
        }
    }

    /**
     * Speed-linked updates are used in simple business mode or when the debug flag is on. Element
     * types other than audio and image are left unchanged.
     */
    private fun update(speed: Float) {
        val item = item ?: return
        if (item is AudioElement2) {
            if (viewModel.getBusinessMode() == BusinessMode.SIMPLE || DebugConfig.isSpeedRelation) {
                viewModel.getAudioViewModel().updateSpeedLinked(item, speed)
            } else {
                viewModel.getAudioViewModel().updateSpeed(item, speed)
            }
        } else if (item is ImageElement) {
            viewModel.getImageViewModel().updateSpeed(item, speed, viewModel.getBusinessMode() == BusinessMode.SIMPLE || DebugConfig.isSpeedRelation)
        }
    }

    private fun updateTimeInfo(speed: Float,time: Long? = null) {
        binding.tvOriginDuration.text = getTimeContent(videoDuration.roundToLong())
        // At 1x the changed-duration row is hidden, leaving only the original duration.
        if (speed == 1.0f) {
            binding.groupChangeSpeed.visibility = View.GONE
        } else {
            binding.groupChangeSpeed.visibility = View.VISIBLE
            // Without an explicit time, the label shows the 1x duration divided by the speed,
            // rounded; for example 10000 at 2.5x shows "4.0s".
            binding.tvDuration.text = getTimeContent(time?:(videoDuration / speed).roundToLong())
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Pausing first, then adding history, then navigating back makes every exit path leave the
        // player stopped and the edit undoable.
        viewModel.getPlayerViewModel().pauseAt()
        viewModel.getHistoryViewModel().addHistory(R.string.video_clip_media_speed)
        PanelNavigator.FragmentConfigHelper.navigateBack(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val item = viewModel.getSelectedElement()
        if (item is SpeedElement) {
            this.item = item
            if (item is ElementCoat) {
                // Multiplying by the current speed turns the on-timeline duration back into the 1x
                // duration; for example 4000 at 2x gives 8000.
                videoDuration = item.getSpeed() * item.duration
                // Play the element's range after a short delay
                view.postDelayed({
                    viewModel.getPlayerViewModel().startPlayback(item.getStart(), item.getEnd(), item.getStart())
                }, 200)
            }
            binding.speedRuler.setSpeed(item.getSpeed())
            // The cap keeps the shortest result at 30: a 1x duration of 6000 allows at most 200x,
            // and 6000 / 200 = 30.
            binding.speedRuler.setMaxSpeed(videoDuration / 30)
            updateTimeInfo(item.getSpeed())
            initListener(item)
        } else {
            // A selection that is not a SpeedElement closes the panel immediately.
            onBackPressed()
        }
    }
}
