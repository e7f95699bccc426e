/*
 * Runs a fullscreen erase panel for the currently selected video element. The player and the
 * region overlay are first sized to the video's aspect ratio. The user can then scrub or play
 * while drawing regions. On confirm, the regions are scaled to source pixels and handed to an
 * erase-progress fragment. When that fragment reports a new file path through the "erase_result"
 * fragment result, a clone of the element pointing at that file replaces the original in its track
 * and a history entry is recorded. A self-reposting runnable keeps the seek bar, time label and
 * play button in step with the player.
 */
package com.ixsatix.video.clip.erase

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.module.xsbcamera.widget.VideoPlayerView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.video.VideoCoat
import com.ixsatix.video.clip.edit.view.VideoEraseSelectView
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentVideoEraseBinding
import com.ixsatix.video.sdk.SdkStore
import com.valdelix.util.GDMediaUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID
import kotlin.math.roundToLong
import kotlinx.coroutines.launch
import org.json.JSONObject

class VideoEraseFragment :
  BaseVideoNavigationFragment<EditViewModel, FragmentVideoEraseBinding>(R.layout.fragment_video_erase) {

  companion object {

    /**
     * Stored flag for the guide; it reads as true until first written, so the guide shows on the
     * first open only.
     */
    private const val GUIDE_KEY = "isShowEraseGuide"

    /**
     * The config marks the panel fullscreen and pinned and is attached to the instance before
     * anyone shows it.
     */
    fun create(): VideoEraseFragment {
      val config = VideoPanelFragmentConfig()
        .also {
          it.data = VideoFragmentConfig.Data().apply {
            fullscreen = true
            pinned = true
          }
        }
      return VideoEraseFragment().also {
        PanelNavigator.FragmentConfigHelper.attach(it, config)
      }
    }
  }

  private var thumbNormalDrawable: Drawable? = null
  private var thumbPressedDrawable: Drawable? = null

  private val handler = Handler()
  /**
   * Reposts itself every 100 ms whatever the state, so it keeps polling until removeCallbacks runs
   * in onDestroyView. While the player is playing it copies the position into the seek bar and
   * label; otherwise it only clears the play button's selected state.
   */
  private val runnable = object : Runnable {
    override fun run() {
      if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
        if (binding.videoPlayView.isPlaying()) {
          val currentPosition = binding.videoPlayView.currentPosition
          binding.seekBarView.progress = currentPosition
          binding.playStatus.text = time(binding.videoPlayView.currentPosition)
          binding.playButton.isSelected = true
        } else binding.playButton.isSelected = false
      } else {
        binding.playButton.isSelected = false
      }
      handler.postDelayed(this, 100)
    }
  }

  /**
   * The formatter and calendar are shared by time() and the duration text. The "mm" pattern shows
   * minutes within the hour, so 61 minutes renders as "01".
   */
  private val simpleDateFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
  private val calender = Calendar.getInstance()
  /**
   * Stays empty until the duration is formatted in initView; until then time() leaves out the
   * "/total" suffix.
   */
  private var videoDurationText = ""

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView()
    initListener()
    initGuide()
  }

  private fun initGuide() {
    // The flag is set to false before the guide is shown, so even an interrupted first open will
    // not show the guide again.
    val isFirst = SdkStore.getBoolean(GUIDE_KEY, true)
    if (isFirst) {
      SdkStore.putBoolean(GUIDE_KEY, false)
      PanelNavigator.FragmentConfigHelper.show(
        this,
        EraseGuideFragment.create(),
        null, R.anim.anim_erase_guide_enter, R.anim.anim_erase_guide_exit
      )
    }
  }

  private fun initListener() {
    binding.eraseClose.setOnClickListener {
      uploadAnalytics("关闭")
      onBackPressed()
    }

    // Any resize, move or add of a region pauses playback, keeping the frame under the overlay
    // fixed while the user edits.
    binding.videoEraseView.setOnEraseSelectListener(object :
      VideoEraseSelectView.OnEraseSelectListener {
      override fun onPathResized() {
        binding.videoPlayView.pause()
      }

      override fun onPathMoved() {
        binding.videoPlayView.pause()
      }

      override fun onPathAdded() {
        binding.videoPlayView.pause()
      }
    })

    binding.eraseConfirm.setOnClickListener {
      uploadAnalytics("确定")
      val currentVideoCoat = viewModel.currentElement()
      if (currentVideoCoat !is VideoCoat) return@setOnClickListener
      val pathDataList = binding.videoEraseView.mPathList
      //取消进行擦除
      if (pathDataList.isNullOrEmpty()) {
        PanelNavigator.FragmentConfigHelper.dismiss(this@VideoEraseFragment)
        return@setOnClickListener
      }
      lifecycleScope.launch {
        val size = ImageSizeUtils.getImageSize(currentVideoCoat.path)
        // Ratio of the source image width to the overlay's on-screen width, used to map overlay
        // coordinates to source pixels; for example, 1920 / 960 gives 2.
        val scale = size[0] / binding.videoEraseView.width
        val erasePaths = binding.videoEraseView.mPathList.map { it.getTransformedBounds(scale) }
        PanelNavigator.FragmentConfigHelper.show(
          this@VideoEraseFragment,
          VideoEraseIngFragment.create(
            ArrayList(erasePaths),
            currentVideoCoat.path
          ),
          null,
          R.anim.anim_export_enter
        )
        // Playback is paused after the progress fragment is shown, so the video does not keep
        // running behind it.
        binding.videoPlayView.pause()
      }
    }

    binding.videoDeleteEraseView.setOnClickListener {
      binding.videoEraseView.deleteSelectedPath()
      binding.videoPlayView.pause()
      // The delete button hides itself after use; the eraseState().visible observer in bindView
      // shows it again.
      it.visibility = View.GONE
    }

    binding.playButton.setOnClickListener {
      if (binding.videoPlayView.isPlaying()) {
        binding.videoPlayView.pause()
        binding.playButton.isSelected = false
      } else {
        binding.videoPlayView.start()
        binding.playButton.isSelected = true
      }
    }
    binding.seekBarView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress changes made by the polling runnable are ignored here, so they never trigger a
        // seek back into the player.
        if (!fromUser) return
        seekBar?.let {
          if (binding.videoPlayView.isPlaying())
            binding.videoPlayView.pause()
          binding.videoPlayView.seekTo(it.progress.toLong())
          binding.playStatus.text = time(binding.videoPlayView.currentPosition)
        }

      }

      override fun onStartTrackingTouch(seekBar: SeekBar?) {
        binding.videoPlayView.pause()
        // The thumb switches to the pressed drawable while dragging; onStopTrackingTouch restores
        // the normal one and seeks once more to the final position.
        seekBar?.thumb = thumbPressedDrawable
      }

      override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.let {
          binding.videoPlayView.seekTo(it.progress.toLong())
          seekBar.thumb = thumbNormalDrawable
        }
      }

    })

    // Listens on childFragmentManager for the "erase_result" key. Action 4 only closes the panel,
    // action 1 applies the new file, and a missing action reads as -1 and is ignored.
    childFragmentManager.setFragmentResultListener(
      "erase_result",
      this
    ) { _, bundle ->
      when (bundle.getInt("erase_result_action", -1)) {
        4 -> {
          PanelNavigator.FragmentConfigHelper.dismiss(this)
        }
        1 -> {
          val newPath = bundle.getString("erase_result_path_key")
          val currentElement = viewModel.currentElement()
          if (!newPath.isNullOrEmpty() && currentElement != null && currentElement is VideoCoat) {
            // The clone gets a fresh UUID and the new file URL. It replaces the original only on
            // the Main or Pip track; on any other track it is still refreshed and a history entry
            // is recorded.
            val copyElement = currentElement.cloneWithId(UUID.randomUUID().toString()) as VideoCoat
            copyElement.element.url = newPath
            ToastUtils.show(getString(R.string.video_erase_success))
            lifecycleScope.launch {
              when (currentElement.track) {
                Track.Main -> viewModel.mainTrack()
                  .replace(currentElement, copyElement)
                Track.Pip -> viewModel.pipTrack().replace(currentElement, copyElement)
                else -> {
                }
              }
              viewModel.refreshElement(copyElement)
              //处理历史记录
              viewModel.history().record(R.string.video_clip_history_hit)
            }
          }
          //成功，退出
          PanelNavigator.FragmentConfigHelper.dismiss(this@VideoEraseFragment)
        }
      }
    }
  }

  private fun initView() {
    thumbPressedDrawable =
      activity?.let { ContextCompat.getDrawable(it, R.drawable.seekbar_template_thumb_press) }
    thumbNormalDrawable =
      activity?.let { ContextCompat.getDrawable(it, R.drawable.seekbar_template_thumb) }
    val currentVideoCoat = viewModel.currentElement()
    if (currentVideoCoat is VideoCoat) {
      //适配竖向播放
      val videoWidth = currentVideoCoat.element.naturalWidth
      val videoHeight = currentVideoCoat.element.naturalHeight
      // Posted so the player's width and height are measured before the fit is computed.
      binding.videoPlayView.post {
        val container = binding.videoPlayView
        val width = container.width
        val height = container.height
        val widthScale = width.toDouble() / videoWidth
        val heightScale = height.toDouble() / videoHeight
        // The smaller scale fits the whole video inside the container. For example, a 1080x1920
        // container and a 1920x1080 video give min(0.5625, 1.78) = 0.5625, so the view becomes
        // 1080x607.
        val scale = widthScale.coerceAtMost(heightScale)
        val showWidth = videoWidth * scale
        val showHeight = videoHeight * scale
        val layoutParams = container.layoutParams
        layoutParams.width = showWidth.toInt()
        layoutParams.height = showHeight.toInt()
        container.layoutParams = layoutParams

        val eraseViewLayoutParams = binding.videoEraseView.layoutParams
        eraseViewLayoutParams.width = showWidth.toInt()
        eraseViewLayoutParams.height = showHeight.toInt()
        binding.videoEraseView.layoutParams = eraseViewLayoutParams
        // The overlay receives exactly the same size as the player, which keeps region coordinates
        // aligned with the video frame.
        binding.videoEraseView.bindViewModel(viewModel)
        val player = binding.videoPlayView
        lifecycleScope.launch {
          calender.timeInMillis = currentVideoCoat.element.naturalDuration
          videoDurationText = simpleDateFormat.format(calender.time)
          // The seek bar's maximum is the element's natural duration, so bar progress and player
          // position share one scale.
          binding.seekBarView.max = currentVideoCoat.element.naturalDuration.toInt()
          player.setLoop(false)
          player.setAutoPlay(false)
          player.setSource(Uri.fromFile(File(currentVideoCoat.path)))
          // Starts the polling loop once the source has been set.
          player.handler.postDelayed(runnable, 0)
        }
      }
      bindView()
    }
  }

  private fun bindView() {
    viewModel.eraseState().visible.observe(viewLifecycleOwner) {
      binding.videoDeleteEraseView.visibility = if (it) View.VISIBLE else View.GONE
    }
    binding.videoPlayView.setCallback(object : VideoPlayerView.Callback {
      override fun onStarted(view: VideoPlayerView?) {

      }

      override fun onPaused(view: VideoPlayerView?) {

      }

      override fun onCompleted(view: VideoPlayerView?) {
        binding.playButton.isSelected = false
      }

      override fun onBufferingUpdate(value: Int) {

      }

      // The play button stays usable only after preparation. The first frame shown is the one
      // matching the editor timeline's current position.
      override fun onPrepared(view: VideoPlayerView?) {
        binding.playButton.isEnabled = true
        val seekTime = getTimeInTimeRange()
        binding.videoPlayView.seekTo(seekTime)
        binding.seekBarView.progress = seekTime.toInt()
        binding.playStatus.text = time(binding.videoPlayView.currentPosition)
      }

      override fun onStopped(view: VideoPlayerView?) {

      }

      override fun onError(view: VideoPlayerView?, e: Exception?) {

      }
    })
  }

  /**
   * Maps the timeline position into the clip as (position - start) * scale + selfStart, wrapping
   * past the media duration. For example, position 5000, start 2000, scale 1 and selfStart 1000
   * give 4000; against a duration of 3000 this wraps to 4000 % 3000 = 1000. Returns 0 when the
   * current element is not a VideoCoat.
   */
  private fun getTimeInTimeRange(): Long {
    val currentVideoCoat = viewModel.currentElement()
    if (currentVideoCoat is VideoCoat) {
      val coatStartRange = currentVideoCoat.start
      val range = viewModel.timeline().position()
      val scale = currentVideoCoat.scale()
      val selfStartRange = currentVideoCoat.selfStart
      val actualTime = ((range - coatStartRange) * scale + selfStartRange).toFloat()
      val videoDuration = (GDMediaUtil.getMediaDuration(currentVideoCoat.path).toFloat()) / 1000
      return if (actualTime > videoDuration) {
        //需要循环播放时
        val seek = (actualTime % videoDuration).roundToLong()
        seek
      } else {
        actualTime.roundToLong()
      }
    }
    return 0
  }

  /**
   * Formats a position as "mm:ss", appending "/total" once the duration text exists; for example,
   * 65000 with a total of "02:30" gives "01:05/02:30".
   */
  private fun time(millionSeconds: Int): String {
    calender.timeInMillis = millionSeconds.toLong()
    return if (videoDurationText.isNotEmpty())
      simpleDateFormat.format(calender.time) + "/" + videoDurationText
    else
      simpleDateFormat.format(calender.time)
  }

  /**
   * Sends the button label and the current number of drawn regions as "frame_num", tagged with the
   * project id.
   */
  fun uploadAnalytics(buttonSource: String) {
    val erasePaths = binding.videoEraseView.mPathList
    val params = JSONObject().also {
      it.put("frame_num", erasePaths.size)
    }
    Analytics.track(
      viewModel.projectId(),
      buttonSource,
      params.toString()
    )
  }

  /**
   * After the base handling, removes this fragment from the parent manager with a slide-down
   * animation.
   */
  override fun onBackPressed() {
    super.onBackPressed()
    //影藏自身
    parentFragmentManager.beginTransaction()
      .setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_down)
      .remove(this)
      .commit()
  }

  override fun onDestroyView() {
    // Releases the player and stops the polling loop so no further ticks touch the binding after
    // the view is gone.
    binding.videoPlayView.release()
    handler.removeCallbacks(runnable)
    super.onDestroyView()
  }

  /**
   * Pausing on stop keeps the video from playing while the panel is not visible.
   */
  override fun onStop() {
    super.onStop()
    binding.videoPlayView.pause()
  }
}
