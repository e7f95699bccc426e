/*
 * Plays a template video inside a preview fragment, with a tap-to-toggle play/pause control and a
 * progress bar. Once a local file path is known, loadPreview registers a surface callback. When
 * the surface is created, that callback resets and asynchronously prepares the single MediaPlayer,
 * sizes the surface to the video and seeks to the saved position. Tapping the control starts
 * playback and a 10 ms Timer that pushes the position into setDuration; pausing, completion and
 * destruction cancel that timer. The player must exist, created in setupViews, before the surface
 * appears, and it is released in onDestroy.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview

import android.graphics.Point
import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.widget.RelativeLayout
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.module.ttxs.photo.template.R
import com.ixsatix.module.ttxs.photo.template.databinding.FragmentPhotoTemplateVideoPreviewBinding
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.bean.TemplatePreviewBean
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

class TemplateVideoPreviewFragment :
    BaseTemplatePreviewFragment() {

    companion object Factory {

        private const val KEY_EXPORT_TASK_ID = "key_export_task_id"

        /**
         * The bean and its export task id both go into the arguments bundle.
         */
        fun newInstance(previewBean: TemplatePreviewBean): TemplateVideoPreviewFragment {
            val fragment = TemplateVideoPreviewFragment()
            val bundle = Bundle()
            bundle.putString(KEY_EXPORT_TASK_ID, previewBean.exportTaskId)
            bundle.putSerializable(KEY_PREVIEW_BEAN, previewBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var bind: FragmentPhotoTemplateVideoPreviewBinding? = null

    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Millisecond position to seek to after the next prepare; surfaceDestroyed stores the live
     * position here so a recreated surface resumes there, and it falls back to 1 after each use.
     */
    private var mCurrentVideoPosition = 1
    private var mTimer: Timer? = null
    /**
     * Video length in ms, taken from the player only when startPlayVideoTimerTask finds it
     * playing; the completion listener uses it to fill the progress bar.
     */
    private var duration: Long = 0
    private var videoPath: String? = null


    // Scale factor that fits the video into the display while keeping its aspect ratio
    private fun calculateScale(videoPoint: Point, displayPoint: Point): Float {
        // For a 1920x1080 video on a 1080x2160 display the ratios are about 1.78 and 0.5, so 1.78
        // wins and the surface becomes 1080x608; taking the larger ratio keeps both sides within
        // the display.
        val widthRatio = videoPoint.x.toFloat() / displayPoint.x
        val heightRatio = videoPoint.y.toFloat() / displayPoint.y
        return if (widthRatio >= heightRatio) widthRatio else heightRatio
    }

    private fun initListener() {
        // A visible play icon means the player is idle, so a tap hides it and starts playback;
        // otherwise the tap pauses and shows the icon again.
        bind?.rlVideoControl?.setOnClickListener {
            if (bind?.play?.visibility == View.VISIBLE) {
                setPlayLayoutVisibility(false)
                startPlayVideoTimerTask()
            } else {
                setPlayLayoutVisibility(true)
                pauseMediaPlayer()
            }
        }
    }

    private fun pauseMediaPlayer() {
        // Cancelling the timer first stops progress updates from arriving after the pause.
        stopPlayVideoTimerTask()
        mMediaPlayer?.let {
            if (it.isPlaying) {
                it.pause()
            }
        }
        setPlayLayoutVisibility(true)
    }

    private fun prepareLoadVideo() {
        if (!isAdded) {
            return
        }
        // Without a local file the video has to be exported first; with one it is shown straight
        // away.
        templatePreviewBean.localPath?.apply {
            loadPreview(this)
        } ?: kotlin.run {
            startExport()
        }
    }

    private fun releaseMediaPlayer() {
        stopPlayVideoTimerTask()
        mMediaPlayer?.let {
            if (it.isPlaying) {
                it.pause()
            }
            // A released player cannot be used again, which is why onDestroy also drops the
            // reference.
            it.stop()
            it.release()
        }
    }

    private fun resetMediaPlayer() {
        try {
            mMediaPlayer?.apply {
                // reset returns the player to its idle state so setDataSource is allowed again
                // when the surface is recreated.
                reset()
                setDataSource(videoPath)
                setDisplay(bind?.videoSurface?.holder)
                // Looping is off so the completion listener fires at the end.
                isLooping = false
                // At the end the bar is forced to full, the player rewinds to the start and the
                // timer stops, so the next tap replays from the beginning.
                setOnCompletionListener {
                    setPlayLayoutVisibility(true)
                    setDuration(
                        this@TemplateVideoPreviewFragment.duration,
                        this@TemplateVideoPreviewFragment.duration
                    )
                    it?.seekTo(0)
                    stopPlayVideoTimerTask()
                }
                setOnErrorListener(PlayErrorListener)
                setOnInfoListener(PlayInfoListener)
                setOnPreparedListener { mediaPlayer ->
                    val videoWidth = mediaPlayer.videoWidth
                    val videoHeight = mediaPlayer.videoHeight
                    val point = Point()
                    activity?.windowManager?.defaultDisplay?.getSize(point)
                    val videoPoint = Point(videoWidth, videoHeight)
                    val scale = calculateScale(videoPoint, point)
                    val layoutParams = RelativeLayout.LayoutParams(
                        (videoWidth / scale).roundToInt(),
                        (videoHeight / scale).roundToInt()
                    )
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    bind?.videoSurface?.layoutParams = layoutParams
                    // Preparing never starts playback; it only restores the saved position and
                    // resets the fallback to 1 ms for the next prepare.
                    mediaPlayer.seekTo(mCurrentVideoPosition)
                    mCurrentVideoPosition = 1
                }
                setOnSeekCompleteListener(SeekCompleteListener)
                setOnVideoSizeChangedListener(VideoSizeChangedListener)
                prepareAsync()
            }
        } catch (e: Exception) {
            Logger.e("preview", "line:210--GuidVideoActivity--Play--error")
        }
    }

    private fun setPlayLayoutVisibility(visible: Boolean) {
        bind?.play?.visibility = if (visible) View.VISIBLE else View.GONE
        bind?.bottomProgressLayout?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun startPlayVideoTimerTask() {
        // The player starts before any old timer is cancelled, then a fresh timer runs every 10 ms
        // with no delay, reading currentPosition only while playing.
        mMediaPlayer?.start()
        stopPlayVideoTimerTask()
        mTimer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {

                mMediaPlayer?.takeIf { it.isPlaying }?.apply {
                    setDuration(
                        duration.toLong(),
                        currentPosition.toLong()
                    )
                }
            }
        }
        mTimer?.apply {
            schedule(timerTask, 0, 10)
        }
        mMediaPlayer?.apply {
            if (isPlaying) {
                // The duration is read right after start, and only if the player already reports
                // that it is playing.
                this@TemplateVideoPreviewFragment.duration = getDuration().toLong()
            }
        }
    }

    private fun stopPlayVideoTimerTask() {
        mTimer?.let {
            it.cancel()
            mTimer = null
        }
    }

    override fun getLoadingView(): View? {
        return bind?.rlLoadingContent
    }

    override fun loadPreview(localPath: String) {
        if (!isAdded) {
            return
        }
        videoPath = localPath
        templatePreviewBean.localPath = localPath
        bind?.rlVideoContent?.visibility = View.VISIBLE
        bind?.rlLoadingContent?.visibility = View.GONE
        setPlayLayoutVisibility(true)
        val holder = bind?.videoSurface?.holder?.apply {
            addCallback(object : SurfaceHolder.Callback {
                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                    Logger.d("Surface Change:::", "surfaceChanged called")
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    Logger.d("Surface Created:::", "prepare!")
                    try {
                        resetMediaPlayer()
                    } catch (e: IllegalStateException) {
                        Logger.d("Surface Created:::", "prepareAsync failed!")
                    }
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    Logger.d("Surface Destory:::", "surfaceDestroyed called")
                    // Saving the position here lets the next surfaceCreated, through
                    // resetMediaPlayer and the prepared listener, resume where playback stopped;
                    // without a player it falls back to 1.
                    mCurrentVideoPosition = mMediaPlayer?.currentPosition ?: 1
                    pauseMediaPlayer()
                }
            })
        }
        holder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // The bar starts at zero, with the length read from the file before the player is
        // prepared.
        setDuration(ImageSizeUtils.getVideoDuration(videoPath), 0)
        initListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_template_video_preview
    }

    override fun getCirclePercentView(): CirclePercentView? {
        return bind?.circlePercenView
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseMediaPlayer()
        mMediaPlayer = null
    }

    fun setDuration(maxDuration: Long, currentDuration: Long) {
        // Progress is a percentage: 2000 of 8000 ms gives 25, and at 100 or more the play icon
        // returns.
        val progress = (currentDuration.toDouble() / maxDuration * 100).toInt()
        val time = TimeFormatUtils.format(currentDuration)
        val duration = TimeFormatUtils.format(maxDuration)

        // While playing, this is called from the Timer's background thread, so the view writes go
        // through postUI instead of touching the views directly.
        postUI {
            bind?.progressBar?.progress = progress
            bind?.currentTime?.text = time
            bind?.durationTime?.text = duration
            if (progress >= 100) {
                setPlayLayoutVisibility(true)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Any visibility change, shown or hidden, pauses playback and shows the play icon.
        pauseMediaPlayer()
    }

    override fun setupViews(rootView: View) {
        bind = FragmentPhotoTemplateVideoPreviewBinding.bind(rootView)
        // The player must exist before prepareLoadVideo, since the surface callback registered by
        // loadPreview resets this same instance.
        stopPlayVideoTimerTask()
        mMediaPlayer?.release()
        mMediaPlayer = MediaPlayer()
        prepareLoadVideo()
    }

    override fun getExportType(): String {
        return "video"
    }

}
