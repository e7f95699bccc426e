/*
 * Runs the video editor's cover panel. It builds a six-slot thumbnail strip from the video track's
 * frames, padded with background frames, an image or a colour, so the user can scrub to a frame or
 * upload a local picture that goes through a crop activity. The cover LiveData observer is
 * attached only after the enter animation ends, or in SIMPLE mode when the canvas rect changes,
 * and confirm detaches it. Confirm then captures the current player frame when a frame was picked,
 * saves it as a JPEG off the main thread and updates the cover model. Dismiss records a history
 * entry, seeks the player back to the time saved in onViewCreated and removes the fragment.
 */
package com.ixsatix.video.clip.edit.view.panel.cover

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.base.openSingleImageChoose
import com.ixsatix.video.clip.cover.widget.VideoFrameSeekBar
import com.ixsatix.video.clip.edit.ClipCropActivity
import com.ixsatix.video.clip.edit.coat.background.BackgroundCoat
import com.ixsatix.video.clip.edit.coat.cover.CoverCoat
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.model.FrameEntity
import com.ixsatix.video.clip.edit.saveImageBoxElement
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.view.base.ext.applyConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditCoverSelectBinding
import com.valdelix.util.GDMMUtils
import com.valdelix.util.GDMediaUtil
import java.io.File
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 选择封面
 */
class CoverSelectFragment :
    BaseVideoNavigationFragment<EditViewModel, FragmentEditCoverSelectBinding>(R.layout.fragment_edit_cover_select) {
    /**
     * Event codes passed to Analytics.trackCover to say which cover action happened.
     */
    companion object {
        private const val COVER_CLICK = 1 // 封面点击
        private const val COVER_EDIT_END = 2 // 封面编辑
        private const val COVER_UPLOAD_PIC = 3 // 本地上传封面图按钮
        private const val COVER_UPLOAD_PIC_PIC_CLICK = 4 // 本地上传封面图

        /**
         * Factory that applies a fullscreen, pinned panel config before the fragment is returned,
         * so callers should use this instead of the bare constructor.
         */
        fun create(): CoverSelectFragment {
            val config = VideoPanelFragmentConfig()
                .apply {
                    data = VideoFragmentConfig.Data().apply {
                        fullscreen = true
                        pinned = true
                    }
                }
            val fragment = CoverSelectFragment()
            fragment.applyConfig(config)
            return fragment
        }
    }

    /**
     * 当前时间
     */
    private var currentTime = 0L

    private fun bind() {
        // bind is called from animation and canvas callbacks that can fire when no view exists,
        // and viewLifecycleOwner throws in that state.
        if (view == null) {
            return
        }
        viewModel.coverModel.coverLiveData.observe(viewLifecycleOwner, coverChangeObservable)
    }

    /**
     * Lazy so that bind registers and confirm removes the very same Observer instance; a fresh
     * instance would never be removed.
     */
    private val coverChangeObservable by lazy {
        Observer<CoverCoat> {
            binding.coverView.visibility = if (it != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (it == null) {
                return@Observer
            }
            // The slide block is hidden when the cover came from the album, because the frame
            // position does not apply to such a cover.
            binding.videoFrameSeekBar.slideBlocVisibility = it.coverType != CoverCoat.CoverType.ALBUM
            // A NULL-type cover leaves the view visible but loads nothing; other covers load from
            // their file path with disk caching turned off.
            if (it.coverType != CoverCoat.CoverType.NULL) {
                Glide.with(this@CoverSelectFragment).load(it.path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(binding.coverView)
            }
        }
    }

    /**
     * Resamples the frames into six slots, then gives the video a share of the slots by duration
     * and fills the rest from the background.
     */
    private fun getCoverFrameList(trackFrameList: List<FrameEntity>): List<VideoFrameSeekBar.FrameThumb> {
        val list = ArrayList<FrameEntity>()
        val list1 = ArrayList<VideoFrameSeekBar.FrameThumb>()

        if (trackFrameList.isEmpty()) {
            return list1
        }

        val count = 6
        // With at most three frames each one is repeated count/size times: 1 frame fills all six,
        // 2 frames give 0,0,0,1,1,1 and 3 frames give 0,0,1,1,2,2.
        if (trackFrameList.size <= count / 2) {
            val t = count / trackFrameList.size
            for (i in 0 until count) {
                list.add(trackFrameList[i / t])
            }
        } else if (trackFrameList.size <= count) {
            // With four or five frames the leading ones are doubled to reach six entries.
            when (trackFrameList.size) {
                4 -> {
                    list.add(trackFrameList[0])
                    list.add(trackFrameList[0])
                    list.add(trackFrameList[1])
                    list.add(trackFrameList[1])
                    list.add(trackFrameList[2])
                    list.add(trackFrameList[3])
                }
                5 -> {
                    list.add(trackFrameList[0])
                    list.add(trackFrameList[0])
                    list.add(trackFrameList[1])
                    list.add(trackFrameList[2])
                    list.add(trackFrameList[3])
                    list.add(trackFrameList[4])
                }
                6 -> {
                    list.add(trackFrameList[0])
                    list.add(trackFrameList[1])
                    list.add(trackFrameList[2])
                    list.add(trackFrameList[3])
                    list.add(trackFrameList[4])
                    list.add(trackFrameList[5])
                }
            }
        } else {
            // With more than six frames the slots take the first frame, four frames at a step of
            // (size-2)/5 in integer division, and the last frame; for 12 frames the step is 2,
            // giving indices 0,2,4,6,8,11.
            list.add(trackFrameList[0])
            for (i in 1 until 5) {
                list.add(trackFrameList[(trackFrameList.size - 2) / 5 * i])
            }
            list.add(trackFrameList[trackFrameList.size - 1])
        }
        // Duration covered by one of the six slots across all coats.
        val t = (getMaxEnd(viewModel.allCoats) / count)
        //计算视频帧在封面帧中的数量
        val p = max(1, (getMaxEnd(viewModel.videoTrack.elements) * count.toFloat() / getMaxEnd(viewModel.allCoats)).roundToInt())
        for (i in 0 until  p) {
            // Spreads the p video slots proportionally over the six sampled entries; with p=3 the
            // indices are 0, 2 and 4.
            val index = ((i / p.toFloat()) * list.size).toInt()
            list1.add(VideoFrameSeekBar.FrameThumb(list[index].framePath.get()))
        }

        val backgroundType = viewModel.backgroundModel.backgroundType
        val isVideoTypeBg =
            (backgroundType is BackgroundCoat.Type.FileType && GDMMUtils.isVideoFileType(backgroundType.path))
        val isImageTypeBg =
            (backgroundType is BackgroundCoat.Type.FileType && GDMMUtils.isImageFileType(backgroundType.path))
        // A video background fills the remaining count-p slots only when the coats run longer than
        // the video track.
        if (backgroundType is BackgroundCoat.Type.FileType && isVideoTypeBg && getMaxEnd(viewModel.allCoats) - getMaxEnd(
                viewModel.videoTrack.elements
            ) > 0
        ) {
            val bgMaxEnd = GDMMUtils.getMediaDuration(backgroundType.path)
            val offset = getMaxEnd(viewModel.videoTrack.elements)
            for (i in 0 until count - p) {
                var start = t * i
                // Slot 0 uses offset, the video's end. A later slot uses t*i+offset, which wraps
                // by modulo when it passes the background length. With t=1000,
                // offset 5000 and length 8000, slot 4 gives 9000 % 8000 = 1000.
                start = if (start + offset > bgMaxEnd) {
                    (offset + start) % bgMaxEnd
                } else if (i == 0) {
                    offset
                } else {
                    offset + start
                }
                val bitmap = GDMediaUtil.retrieveFrameAtTime(
                    backgroundType.path,
                     start
                )
                // Frames that fail to decode are skipped, so the strip can hold fewer than six
                // thumbs.
                if (bitmap != null) {
                    list1.add(VideoFrameSeekBar.FrameThumb(bitmap))
                }
            }
        } else if (backgroundType is BackgroundCoat.Type.FileType && isImageTypeBg) {
            // An image background is decoded once and reused for every remaining slot.
            val bitmap = BitmapFactory.decodeFile(backgroundType.path)
            for (i in p until count) {
                list1.add(VideoFrameSeekBar.FrameThumb(bitmap))
            }
        } else {
            for (i in p until count) {
                val backgroundType = viewModel.backgroundModel.backgroundType
                if (backgroundType is BackgroundCoat.Type.SolidType) {
                    // OR-ing with -0x1000000 sets the alpha byte to 0xFF, so a solid colour always
                    // shows as opaque; any other background shows black.
                    list1.add(VideoFrameSeekBar.FrameThumb(backgroundType.color or -0x1000000))
                } else {
                    list1.add(VideoFrameSeekBar.FrameThumb(Color.BLACK))
                }
            }

        }

        return list1
    }

    /**
     * Collects the frames of each video element that fall inside its trimmed range and builds the
     * initial strip from them. Each element's LiveData, when it emits, adds frames to thumbsSet
     * and rebuilds the strip.
     */
    private fun getFramePathList(): List<VideoFrameSeekBar.FrameThumb> {
        val list = ArrayList<List<FrameEntity>>()

        viewModel.videoTrack.elements.forEach {
            val e = ArrayList<FrameEntity>()
            // Observes with the fragment itself as owner, not viewLifecycleOwner.
            viewModel.loadFrames(it) { liveData ->
                liveData.observe(this@CoverSelectFragment, Observer { frameList ->
                    thumbsSet.addAll(frameList.filterIndexed { index, _ ->
                        !(index * 2000L < it.selfStart && (index + 1) * 2000L < it.selfStart || index * 2000L >= it.selfEnd)
                    })
                    binding.videoFrameSeekBar.updateFrames(getCoverFrameList(thumbsSet.toList()))
                })
            }.forEachIndexed { index, frameEntity ->
                if (!(index * 2000L < it.selfStart && (index + 1) * 2000L < it.selfStart || index * 2000L >= it.selfEnd)) {
                    e.add(frameEntity)
                }
            }
            list.add(e)
        }

        return getCoverFrameList(list.flatten())
    }

    /**
     * A set, so repeated emissions add no duplicate frames; mutableSetOf keeps insertion order for
     * toList.
     */
    private val thumbsSet = mutableSetOf<FrameEntity>()

    /**
     * Registered once in onViewCreated; until then startCrop launches nothing.
     */
    var startCropLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * 开启封面裁剪
     * @param path String
     */
    internal fun startCrop(path: String) {
        // The crop screen gets the cover crop element for the picked path and the current canvas
        // size.
        val clipCropIntent = ClipCropActivity.createIntent(
            requireContext(),
            null,
            viewModel.coverModel.createCropElement(path),
            viewModel.canvasModel.canvasRect.width(),
            viewModel.canvasModel.canvasRect.height(),
            false
        )
        startCropLauncher?.launch(clipCropIntent)
    }

    @SuppressLint("CheckResult")
    fun confirm() {
        // Must run before dismiss, which removes the fragment.
        Analytics.trackCover(viewModel.businessMode, COVER_EDIT_END)
        // Removed first so the cover update below is not loaded back into coverView while the
        // panel closes.
        viewModel.coverModel.coverLiveData.removeObserver(coverChangeObservable)
        // Capture only when the slider is shown and no cover image is visible, meaning the user
        // scrubbed to a frame.
        if (binding.videoFrameSeekBar.slideVisibility && binding.coverView.visibility != View.VISIBLE) {
            lifecycleScope.launch {
                try {
                    val videoClipFrame = viewModel.playerViewModel
                    val rectF = viewModel.canvasModel.canvasRect
                    // A null capture returns from the coroutine without dismissing, so the panel
                    // stays open.
                    val bitmap = videoClipFrame.captureFrame(rectF) ?: return@launch
                    val coverPath = withContext(Dispatchers.IO) {
                        // Written with JPEG quality 90 under a timestamped name in the materials
                        // directory.
                        val path = File(Config.materialsDir, "cover_${System.currentTimeMillis()}.jpg").absolutePath
                        FileUtils.saveBitmap(bitmap, path, 90)
                        path
                    }
                    viewModel.coverModel.updateCover(coverPath, CoverCoat.CoverType.FRAME)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                dismiss()
            }
        } else {
            dismiss()
        }
    }

    fun dismiss() {
        // Returns early so a second confirm or dismiss does not add history twice or remove the
        // fragment twice.
        if (!isAdded || isRemoving) {
            return
        }
        viewModel.historyViewModel.addHistory(R.string.video_clip_cover_change)
        // Restores the playback position saved when the panel opened, since scrubbing moved the
        // player.
        viewModel.playerViewModel.seekTo(currentTime)
        binding.coverView.visibility = View.INVISIBLE
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commitAllowingStateLoss()
    }

    /**
     * Unlike dismiss, back adds no history entry, does not restore the player time and saves no
     * captured frame.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        binding.coverView.visibility = View.GONE
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

    /**
     * On enter, observation starts after the animation ends, except in SIMPLE mode, which binds
     * from the canvas observer instead.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (enter) {
            try {
                val anim = AnimationUtils.loadAnimation(activity, nextAnim)
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation?) {
                        if (viewModel.businessMode != BusinessMode.SIMPLE) {
                            bind()
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {
                        transitionListener?.onEnterStart(this@CoverSelectFragment)
                    }

                    override fun onAnimationRepeat(animation: Animation?) = Unit
                })
                return anim
            } catch (e: Exception) {
                e.printStackTrace()
                // If the animation cannot be loaded, bind runs at once whatever the mode.
                bind()
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.trackCover(viewModel.businessMode, COVER_CLICK)

        // Saved so dismiss can return the player to where it was.
        currentTime = viewModel.playerViewModel.currentTime
        // 初始化封面帧设置
        binding.videoFrameSeekBar.videoFrames = getFramePathList()

        val initRectF = viewModel.canvasModel.canvasRect
        // In SIMPLE mode the cover view is sized and bound only once the canvas rect differs from
        // its value at open.
        if (viewModel.businessMode == BusinessMode.SIMPLE) {
            viewModel.canvasModel.canvasRectLiveData.observe(this, Observer {
                if (initRectF != it) {
                    val params = binding.coverView.layoutParams as ConstraintLayout.LayoutParams
                    // Rounded up so a fractional canvas size is not cut off by a pixel.
                    params.width = ceil(it.width()).toInt()
                    params.height = ceil(it.height()).toInt()
                    bind()
                }
            })
        } else {
            val params = binding.coverView.layoutParams as ConstraintLayout.LayoutParams
            params.width = ceil(viewModel.canvasModel.canvasRect.width()).toInt()
            params.height = ceil(viewModel.canvasModel.canvasRect.height()).toInt()
        }

        // Tapping anywhere on the panel's root view confirms, the same as the confirm button.
        view.setOnClickListener {
            confirm()
        }
        binding.confirmButton.setOnClickListener {
            confirm()
        }

        binding.addLocalPicture.setOnClickListener {
            Analytics.trackCover(viewModel.businessMode, COVER_UPLOAD_PIC)
            // Only the first chosen image is used, and only if the fragment is still attached; any
            // error shows a toast.
            activity?.openSingleImageChoose { _, result, error ->
                if (error == null) {
                    result.firstOrNull()?.let {
                        if (isAdded) {
                            Analytics.trackCover(viewModel.businessMode, COVER_UPLOAD_PIC_PIC_CLICK)
                            startCrop(it)
                        }
                    }
                } else {
                    ToastUtils.show(R.string.video_import_error)
                }
            }
        }

        // 封面帧seek设置
        binding.videoFrameSeekBar.seekListener = object : VideoFrameSeekBar.SeekListener {
            override fun onSeek(pos: Float, isUp: Boolean) {
                // Maps the slider fraction onto the total length. At position 0 with a cover
                // present, the cover image is shown and the original time restored. Elsewhere the
                // player seeks there and coverView is hidden, which lets confirm capture that
                // frame.
                val time = (getMaxEnd(viewModel.allCoats) * pos).toLong()
                if (time == 0L && viewModel.coverModel.hasCover()) {
                    binding.coverView.visibility = View.VISIBLE
                    viewModel.playerViewModel.seekTo(currentTime)
                } else if (time != viewModel.playerViewModel.currentTime) {
                    viewModel.playerViewModel.seekTo(time)
                    binding.coverView.visibility = View.GONE
                }
            }
        }
        // Guarded so the result launcher is registered only once per fragment instance.
        if (startCropLauncher == null) {
            startCropLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object : ActivityResultCallback<ActivityResult> {
                    override fun onActivityResult(result: ActivityResult) {
                        if (result.resultCode == Activity.RESULT_OK) {
                            // The cropped element is read from the "crop_element" extra, given a
                            // fresh uuid, saved as a timestamped JPEG and set as the ALBUM cover.
                            val model = result.data?.getSerializableExtra("crop_element") as? ImageBoxElementModel
                            model?.let {
                                model.uuid = UUID.randomUUID().toString()
                                lifecycleScope.launch {
                                    val path = File(Config.materialsDir, "cover_${System.currentTimeMillis()}.jpg").absolutePath
                                    model.saveImageBoxElement(path)
                                    viewModel.coverModel.updateCover(path, CoverCoat.CoverType.ALBUM)
                                }
                            }
                        }
                    }
                })
        }
    }
}
