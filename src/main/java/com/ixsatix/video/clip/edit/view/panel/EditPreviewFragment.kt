/*
 * Shows the edited video full screen with a play button, a seek bar, time labels and a close
 * button. On creation it switches the host into full edit mode and then clicks play, so the first
 * playback goes through the same path as a user tap. The seek bar and time label follow the
 * player's position LiveData. The play button's selected state serves as the "playing" flag that
 * the click and seek handlers read. The control overlay fades in on any touch and fades out three
 * seconds later through a single Handler task, which back navigation and destruction cancel.
 */
package com.ixsatix.video.clip.edit.view.panel

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.SeekBar

import androidx.lifecycle.lifecycleScope

import com.ixsatix.foundations.sdk.core.TimeFormatter
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPagerFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditPlayerViewModel
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.FragmentEditPreviewBinding
import com.gyf.barlibrary.ImmersionBar

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 编辑预览界面
 */
class EditPreviewFragment : BaseVideoNavigationFragment<EditViewModel, FragmentEditPreviewBinding>(
    R.layout.fragment_edit_preview
) {
    companion object {
        /**
         * Builds the fragment as fullscreen, swipe-enabled and pinned, and attaches that config
         * before returning it.
         */
        fun newInstance(): EditPreviewFragment {
            val config = VideoPagerFragmentConfig().apply {
                data = VideoFragmentConfig.Data().apply {
                    fullscreen = true
                    swipeEnabled = true
                    pinned = true
                }
            }
            return EditPreviewFragment().also { PanelNavigator.FragmentConfigHelper.config(it, config) }
        }
    }

    /**
     * Lazy, so requireActivity is only called on first use, after the fragment is attached.
     */
    private val mImmersionBar: ImmersionBar by lazy { ImmersionBar.with(requireActivity()) }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * hideControlViewTask is posted and removed on it.
     */
    private val handler = Handler()
    /**
     * Fades the overlay from 1 to 0 over 350 ms and sets GONE only when the animation ends, so the
     * view stays laid out while it fades.
     */
    private val hideControlViewTask = object : Runnable {
        override fun run() {
            val animation = AlphaAnimation(1f, 0f).apply {
                duration = 350
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation?) {
                        binding.controlView.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationStart(animation: Animation?) {}
                })
            }
            binding.controlView.startAnimation(animation)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An EditActivity host first runs the mode change; any other host just waits 500 ms.
        // Either way, play is then started by clicking the button.
        lifecycleScope.launch {
            val hostActivity = activity
            if (hostActivity is EditActivity) {
                hostActivity.changeEditMode(EditViewModel.EditMode.FULL)
            } else {
                delay(500)
            }
            binding.playButton.performClick()
        }

        mImmersionBar
            .statusBarDarkFont(false, 1f)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.black)
            .autoDarkModeEnable(true)
            .fitsSystemWindows(true)
            .init()

        // The total duration is the largest end time among the edit's elements, the same value
        // later used as the playback end and the seek bar maximum.
        binding.durationLabel.text = TimeFormatter.format(viewModel.getElements().getMaxEnd())
        binding.timeLabel.text = TimeFormatter.format(viewModel.playerViewModel.currentTime)

        binding.seekBar.max = viewModel.getElements().getMaxEnd().toInt()
        binding.seekBar.progress = 0
        // Player position drives the bar; this fires onProgressChanged with fromUser false, which
        // only refreshes timeLabel.
        viewModel.playerViewModel.positionLiveData.observe(viewLifecycleOwner) {
            binding.seekBar.progress = it.toInt()
        }
        // Keeps the play button's selected state in sync with the player. On Ended the controls
        // stay up without auto-hide and playback rewinds to 0, so the next tap replays from the
        // start.
        viewModel.playerViewModel.stateLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is EditPlayerViewModel.PlayState.Started -> {
                    binding.playButton.isSelected = true
                }

                is EditPlayerViewModel.PlayState.Ended -> {
                    binding.playButton.isSelected = false
                    showControlView(autoHide = false)
                    viewModel.playerViewModel.seekToWithDefaults(0)
                }

                is EditPlayerViewModel.PlayState.Idle -> {
                    binding.playButton.isSelected = false
                }
            }
        }
        // Selected means playing, so a tap pauses. Otherwise it shows the controls, waits 100 ms,
        // then plays from currentTime to the maximum end.
        binding.playButton.setOnClickListener {
            if (it.isSelected) {
                viewModel.playerViewModel.pauseAtWithDefaults()
            } else {
                showControlView()
                lifecycleScope.launch {
                    delay(100)
                    viewModel.playerViewModel.startPlaybackWithDefaults(
                        null,
                        viewModel.getElements().getMaxEnd(),
                        viewModel.playerViewModel.currentTime,
                    )
                }
            }
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Captured at touch start so that onStopTrackingTouch knows whether to resume
            // playback.
            private var wasPlayingBeforeSeek = true
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Each drag step seeks, and pauses if playback is running, so the user scrubs
                    // a paused frame.
                    viewModel.playerViewModel.seekToWithDefaults(progress.toLong())
                    if (binding.playButton.isSelected) {
                        viewModel.playerViewModel.pauseAtWithDefaults(viewModel.playerViewModel.currentTime)
                    }
                    showControlView()
                }
                binding.timeLabel.text = TimeFormatter.format(viewModel.playerViewModel.currentTime)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                wasPlayingBeforeSeek = binding.playButton.isSelected
            }

            // Resumes from the position the drag ended on, and marks the button as playing
            // immediately rather than waiting for the Started state.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (wasPlayingBeforeSeek) {
                    binding.playButton.isSelected = true
                    viewModel.playerViewModel.startPlaybackWithDefaults(
                        null,
                        viewModel.getElements().getMaxEnd(),
                        viewModel.playerViewModel.currentTime,
                    )
                }
            }

        })
        // A tap anywhere on the page shows the controls and restarts the three-second hide timer.
        view.setOnClickListener {
            showControlView()
        }

        binding.closeButton.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Restores a white navigation bar and cancels any pending hide, then leaves without
     * animations. The switch back to NORMAL mode runs on the activity's scope, so it is not tied
     * to this fragment after it leaves.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        mImmersionBar
            .statusBarDarkFont(false, 1f)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.white)
            .autoDarkModeEnable(true)
            .fitsSystemWindows(true)
            .init()

        handler.removeCallbacks(hideControlViewTask)
        PanelNavigator.FragmentConfigHelper.navigateBack(this, enterAnim = 0, exitAnim = 0)

        activity?.let {
            it.lifecycleScope.launch {
                if (it is EditActivity) {
                    it.changeEditMode(EditViewModel.EditMode.NORMAL)
                }
            }
        }
    }

    /**
     * Pauses playback and drops the pending hide so the task cannot run against this fragment
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.playerViewModel.pauseAtWithDefaults()
        handler.removeCallbacks(hideControlViewTask)
    }

    /**
     * Fades in only when the overlay is hidden, but always resets the timer. Example: taps at 0 s
     * and 2 s leave one hide task, which fires at 5 s.
     */
    private fun showControlView(autoHide: Boolean = true) {
        if (binding.controlView.visibility != View.VISIBLE) {
            binding.controlView.visibility = View.VISIBLE
            val animation: AlphaAnimation = AlphaAnimation(0f, 1f).apply {
                duration = 350
            }
            binding.controlView.startAnimation(animation)
        }
        handler.removeCallbacks(hideControlViewTask)
        if (autoHide) {
            handler.postDelayed(hideControlViewTask, 3000)
        }
    }
}
