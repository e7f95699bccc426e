/*
 * Plays the video file named by the "path" extra from the "currentTime" offset, with a control
 * overlay that fades in and out. A main-thread Handler drives two runnables: progressRunnable
 * polls the position every 250 ms while the overlay is shown, and hideControlsRunnable fades it
 * out 3 s after showControls(true). When playback completes, the video reloads at zero and waits
 * paused with the controls visible. Closing, by button or back, returns the current position as
 * "currentTime" with RESULT_OK.
 */
package com.ixsatix.video.clip.preview

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.ixsatix.foundations.sdk.core.DateUtils
import com.ixsatix.video.R
import kotlinx.android.synthetic.main.activity_preview.*

class PreviewActivity : AppCompatActivity() {

    private val handler = Handler()

    // The runnable reposts itself only while the overlay is shown, so hiding the overlay ends the
    // chain and showControls restarts it.
    private val progressRunnable = object: Runnable {
        override fun run() {
            seekBar.progress = videoView.currentPosition
            timeLabel.text = DateUtils.formatShortDuration(videoView.currentPosition.toLong())
            if (controlView.isShown) {
                handler.postDelayed(this, 250)
            }
        }
    }

    private val hideControlsRunnable = object: Runnable {
        override fun run() {
            val animation = AlphaAnimation(1F, 0F)
            animation.duration = 350
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(anim: Animation) {
                }

                // GONE is needed because the alpha change does not persist after the animation
                // ends; it also stops progress polling.
                override fun onAnimationEnd(anim: Animation) {
                    controlView.visibility = View.GONE
                }

                override fun onAnimationStart(anim: Animation) {
                }

            })
            controlView.startAnimation(animation)

        }
    }

    // Back goes through the close button so that the position is still returned.
    override fun onBackPressed() {
        closeButton.performClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        val path = intent.getStringExtra("path")
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        val ratio = intent.getFloatExtra("ratio", 1F)
        // Defaults to 5000 ms when the caller passes no offset.
        val currentTime = intent.getLongExtra("currentTime", 5000)

        if (ratio > 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        loadVideo(path, currentTime.toInt())
        // loadVideo finishes the activity on failure, so playback must not start afterwards.
        if (isFinishing) return
        startPlayback()

        // Reloading at zero rewinds the video, and showControls(false) keeps the controls up with
        // no auto-hide.
        videoView.setOnCompletionListener {
            loadVideo(path)
            if (isFinishing) return@setOnCompletionListener
            showControls(false)
        }

        playButton.setOnClickListener {
            if (it.isSelected) {
                pauseVideo()
            } else {
                startPlayback()
            }
        }

        seekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Ignores the programmatic updates made by progressRunnable; otherwise every tick
                // would seek.
                if (!fromUser) return
                // Playback pauses during the drag, and onStopTrackingTouch then resumes it, even
                // when the video was paused before the drag.
                if (playButton.isSelected) {
                    pauseVideo()
                }
                videoView.seekTo(progress)
                showControls()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (!playButton.isSelected) {
                    startPlayback()
                }
            }
        })

        closeButton.setOnClickListener {
            val intent = Intent()
            // The position is in ms as a Long, matching the extra that onCreate reads.
            intent.putExtra("currentTime", videoView.currentPosition.toLong())
            setResult(Activity.RESULT_OK, intent)
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        videoView.setOnClickListener {
            showControls()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Failures here are swallowed so that the pending callbacks below are still removed.
        try {
            videoView?.let {
                it.stop()
                it.release()
            }
        } catch (ignore: Exception) {
        }
        // Without this, queued runnables could touch views after destruction.
        handler.removeCallbacks(progressRunnable)
        handler.removeCallbacks(hideControlsRunnable)
    }

    private fun loadVideo(path: String, seekTo: Int = 0) {
        playButton.isSelected = false
        try {
            // Failures here close the preview.
            videoView.setDataSource(path)
            videoView.prepare()
        } catch (ignore: Exception) {
            finish()
            return
        }
        durationLabel.text = DateUtils.formatShortDuration(videoView.duration.toLong())
        // Both progress and max are in ms; for example, a 12000 ms clip played to 5 s has progress
        // 5000.
        seekBar.max = videoView.duration
        // SeekBar clamps progress to max, but videoView.seekTo receives the raw offset.
        seekBar.progress = seekTo
        videoView.seekTo(seekTo)
    }

    private fun startPlayback() {
        playButton.isSelected = true
        videoView.start()
        showControls()
    }

    private fun pauseVideo() {
        playButton.isSelected = false
        videoView.pause()
        showControls(false)
    }

    // hidden: hide the controls again after a delay
    private fun showControls(hidden: Boolean = true) {
        // Polling starts only when the overlay goes from hidden to shown, because a second post
        // would run two polling chains.
        if (!controlView.isVisible) {
            controlView.visibility = View.VISIBLE
            val animation = AlphaAnimation(0F, 1F)
            animation.duration = 350
            controlView.startAnimation(animation)
            handler.post(progressRunnable)
        }
        // Reposting restarts the 3 s timer on every call, and hidden=false cancels any pending
        // hide.
        handler.removeCallbacks(hideControlsRunnable)
        if (hidden) {
            handler.postDelayed(hideControlsRunnable, 3000)
        }
    }
}
