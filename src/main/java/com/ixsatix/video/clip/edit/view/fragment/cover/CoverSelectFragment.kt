/*
 * Shows a cover picker over the editor, where the user either seeks a strip of six thumbnails to
 * choose a video frame or picks a local image that is handed to CoverEditFragment. When the view
 * is created, it sizes the preview and panel from coverHelper, builds the thumbnail strip from the
 * main track's cached frames and the background, and switches the player into cover mode. The
 * current cover is observed only once the enter animation has finished. Confirming may capture the
 * player's current frame as a JPEG Track cover, and dismissing restores material state, seeks back
 * to currentTime and removes the fragment.
 */
package com.ixsatix.video.clip.edit.view.fragment.cover

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.base.BaseEditActivity
import com.ixsatix.video.clip.edit.model.FrameEntity
import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.openSingleImageChoose
import com.ixsatix.video.clip.old.cover.widget.VideoFrameSeekBar
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import com.valdelix.util.GDMMUtils
import com.valdelix.util.GDMediaUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

class CoverSelectFragment : Fragment() {
    private val viewModel: EditViewModel by activityViewModels()

    /**
     * Read once, on first use in onViewCreated; the cover preview is sized to its width and
     * height, each rounded up.
     */
    private val viewport: RectF by lazy { viewModel.coverHelper.currentRect }

    /**
     * Kept as one lazy instance so that confirm can pass the same object to removeObserver. A null
     * cover hides the preview, and a Local cover hides the seek bar's slide bloc. Glide skips its
     * disk cache for the cover path.
     */
    private val coverChangeObservable: Observer<Cover?> by lazy {
        Observer<Cover?> { cover: Cover? ->
            requireView().findViewById<ImageView>(R.id.coverView).visibility =
                if (cover != null) View.VISIBLE else View.GONE
            requireView().findViewById<VideoFrameSeekBar>(R.id.videoFrameSeekBar).setSlideBlocVisibility(cover !is Cover.Local)
            cover?.let {
                Glide.with(this)
                    .load(it.path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(requireView().findViewById<ImageView>(R.id.coverView))
            }
        }
    }

    /**
     * Observation starts only when the enter animation ends. If loading the animation throws, bind
     * runs at once instead. Exit transitions and non-animated cases fall through to the default.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (enter) {
            try {
                return AnimationUtils.loadAnimation(activity, nextAnim).apply {
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) = Unit
                        override fun onAnimationStart(animation: Animation?) = Unit
                        override fun onAnimationEnd(animation: Animation?) {
                            bind()
                        }
                    })
                }
            } catch (expection: Exception) {
                expection.printStackTrace()
                bind()
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    private fun bind() {
        // The animation can end after the view is gone, and viewLifecycleOwner would throw without
        // a view.
        view ?: return
        viewModel.coverObservable.observe(viewLifecycleOwner, coverChangeObservable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_cover_select, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with setCoverMode(true) at the end of onViewCreated.
        viewModel.playerHelper.setCoverMode(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        VideoClipAnalytics.trackCoverInitClick()
        // The panel height is taken from clipWidth; the !! throws if the panel has no layout
        // params yet.
        requireView().findViewById<ConstraintLayout>(R.id.panelView).apply {
            (this.layoutParams!!).height = viewModel.coverHelper.clipWidth
        }
        requireView().findViewById<VideoFrameSeekBar>(R.id.videoFrameSeekBar).apply {
            // The strip is built synchronously here, including any decoding of background video
            // frames or images.
            setVideoFrames(getFramePathList())
        }
        requireView().findViewById<ImageView>(R.id.coverView).apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                width = ceil(viewport.width()).toInt()
                height = ceil(viewport.height()).toInt()
            }
        }
        // Tapping anywhere on the root view confirms, the same as the confirm button.
        view.setOnClickListener {
            confirm()
        }
        requireView().findViewById<ImageView>(R.id.confirmButton).setOnClickListener {
            confirm()
        }
        requireView().findViewById<ImageView>(R.id.addLocalPicture).setOnClickListener {
            VideoClipAnalytics.trackCoverUploadClick()
            activity?.let {
                // Nothing happens if the activity is gone or materialHelper has no cache dir.
                viewModel.materialHelper.getCacheDir()?.let { dir ->
                    it.openSingleImageChoose(dir) { _: Activity, paths: List<String>, error: Throwable? ->
                        error?.let {
                            showToast(R.string.video_import_error)
                        } ?: run {
                            // An empty selection, or a result arriving after the fragment is
                            // detached, is ignored. Otherwise the editor replaces the child
                            // container, allowing state loss because the callback may come after
                            // state is saved.
                            val path = paths.firstOrNull() ?: return@openSingleImageChoose
                            if (!isAdded) {
                                return@openSingleImageChoose
                            }
                            childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, CoverEditFragment.newInstance(path)).commitAllowingStateLoss()
                        }
                    }
                }
            }
        }
        requireView().findViewById<VideoFrameSeekBar>(R.id.videoFrameSeekBar).setSeekListener(object : VideoFrameSeekBar.SeekCallback {
            override fun onSeek(ratio: Float, isSeekFinish: Boolean) {
                // Ratio is mapped onto the total duration, e.g. 10000 ms at 0.25 gives 2500. At
                // exactly 0 with a cover set, the cover preview is shown and the player returns to
                // currentTime instead of frame 0. Any other position seeks only if it differs from
                // seekPosition, and hides the preview so the video frame shows.
                val seekTime = (viewModel.duration * ratio).toLong()
                if (seekTime == 0L && viewModel.cover != null) {
                    requireView().findViewById<ImageView>(R.id.coverView).apply {
                        visibility = View.VISIBLE
                    }
                    viewModel.playerHelper.seekTo(viewModel.currentTime)
                } else if (seekTime != viewModel.playerHelper.seekPosition) {
                    viewModel.playerHelper.seekTo(seekTime)
                    requireView().findViewById<ImageView>(R.id.coverView).apply {
                        visibility = View.GONE
                    }
                }
            }
        })
        viewModel.playerHelper.setCoverMode(true)
    }

    /**
     * Normalises the track frames to six samples, gives the main track a share of the six slots in
     * proportion to its duration, and fills the rest from the background. An empty input yields an
     * empty list.
     */
    private fun getCoverFrameList(trackFrameList: List<FrameEntity>): List<VideoFrameSeekBar.VideoFrame> {
        val temp = mutableListOf<FrameEntity?>()
        val coverFrameList = mutableListOf<VideoFrameSeekBar.VideoFrame>()
        if (trackFrameList.isEmpty()) return coverFrameList

        when {
            trackFrameList.size > 6 -> {
                temp.add(trackFrameList[0]) // 选取素材第一帧

                for (frameIdx in 1..4) { // 选取素材中间4帧
                    // Step is (size-2)/5 in integer division: for 12 frames it is 2, giving
                    // indices 2, 4, 6, 8 between the first and last; for 7 frames, 1, 2, 3, 4.
                    temp.add(trackFrameList[(trackFrameList.size - 2) / 5 * frameIdx])
                }
                temp.add(trackFrameList[trackFrameList.size - 1]) // 选取素材最后一帧
            }
            // Four or five frames are padded to six by repeating the earliest ones.
            trackFrameList.size in 4..6 -> {
                when (trackFrameList.size) {
                    4 -> {
                        temp.add(trackFrameList[0])
                        temp.add(trackFrameList[0])
                        temp.add(trackFrameList[1])
                        temp.add(trackFrameList[1])
                        temp.add(trackFrameList[2])
                        temp.add(trackFrameList[3])
                    }
                    5 -> {
                        temp.add(trackFrameList[0])
                        temp.add(trackFrameList[0])
                        temp.add(trackFrameList[1])
                        temp.add(trackFrameList[2])
                        temp.add(trackFrameList[3])
                        temp.add(trackFrameList[4])
                    }
                    6 -> {
                        temp.add(trackFrameList[0])
                        temp.add(trackFrameList[1])
                        temp.add(trackFrameList[2])
                        temp.add(trackFrameList[3])
                        temp.add(trackFrameList[4])
                        temp.add(trackFrameList[5])
                    }
                }
            }
            trackFrameList.size in 1..3 -> {
                // 1-3帧只补到6帧
                val len = 6 / trackFrameList.size
                for (i in 0..5) {
                    temp.add(trackFrameList[i / len])
                }
            }
        }

        // Length of one of the six strip slots, used to step through the background video.
        val coverTimePiece = viewModel.duration / 6
        // Main-track slots out of six, rounded, at least 1: a 5000 ms track in 10000 ms total
        // gives 3.
        val videoFrameCount = max(1, (viewModel.mainTrack.duration * 6f / viewModel.duration).roundToInt())
        var fillImageFrameStartIndex = 0
        for (index in 0 until videoFrameCount) {
            // Samples temp proportionally: with six entries and three slots it picks indices 0, 2
            // and 4.
            VideoFrameSeekBar.VideoFrame(temp[(temp.size * (index / videoFrameCount.toFloat())).toInt()]?.framePath?.get() as String).let {
                coverFrameList.add(it)
            }
            // Ends equal to videoFrameCount, the first slot left for the background.
            fillImageFrameStartIndex = index + 1
        }

        // fill image frames
        val background = viewModel.background
        val backgroundVideo: Boolean = when (background) {
            is Background.Media -> GDMMUtils.isVideoFileType(background.path)
            else -> false
        }

        val backgroundImage: Boolean = when (background) {
            is Background.Media -> GDMMUtils.isImageFileType(background.path)
            else -> false
        }

        // Background video frames are used only when the total outlasts the main track. Slot i
        // samples at mainTrack.duration + i*coverTimePiece, wrapped by the background's length
        // when past it: start 5000 in a 4000 ms background becomes 1000.
        if (backgroundVideo && viewModel.duration - viewModel.mainTrack.duration > 0) {
            val path = (background as Background.Media).path
            val durationOfBackgroundVideo: Long = GDMMUtils.getMediaDuration(path)
            val localTime: Long = viewModel.mainTrack.duration

            for (index in 0 until 6 - fillImageFrameStartIndex) {
                var time = coverTimePiece * index
                val seekTime = time + localTime
                if (seekTime > durationOfBackgroundVideo) {
                    time = seekTime % durationOfBackgroundVideo
                } else {
                    time = seekTime
                }
                val frame = GDMediaUtil.retrieveFrameAtTime(path, time)
                VideoFrameSeekBar.VideoFrame(frame).let {
                    coverFrameList.add(it)
                }
            }
        } else if (backgroundImage) {
            // Decoded once; the same bitmap fills every remaining slot.
            val frame = BitmapFactory.decodeFile((background as Background.Media).path)
            for (index in fillImageFrameStartIndex until 6) {
                VideoFrameSeekBar.VideoFrame(frame).let {
                    coverFrameList.add(it)
                }
            }
        } else {
            for (index in fillImageFrameStartIndex until 6) {
                // Backgrounds that are neither media nor colour add no frames, so the strip can
                // hold fewer than six entries.
                when (background) {
                    is Background.Color -> {
                        val backgroundColor = background.color
                        // ORs in an alpha byte of 255 so the colour frame is fully opaque whatever
                        // alpha the stored colour had.
                        val colorFrame = 255 shl 24 or backgroundColor
                        VideoFrameSeekBar.VideoFrame(colorFrame).let {
                            coverFrameList.add(it)
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        return coverFrameList
    }

    /**
     * Collects each main-track item's cached frames, trimmed to the item's own range, and passes
     * them on in track order.
     */
    private fun getFramePathList(): List<VideoFrameSeekBar.VideoFrame> {
        val temp = mutableListOf<List<FrameEntity>>()
        viewModel.mainTrack.items.forEach {
            val gaps = viewModel.frameCache.getFrames(it)
            val newGap = mutableListOf<FrameEntity>()
            gaps.forEachIndexed { index, frameEntity ->
                // keep the frames whose 2000-long slot overlaps [selfStart, selfEnd)
                val startTime = index * 2000L
                val endTime = (index + 1) * 2000L
                // With selfStart 3000 and selfEnd 7000, slots 1 to 3 (2000–8000) are kept and slot
                // 0 is dropped. A slot ending exactly at selfStart, such as 2000–4000 for start
                // 4000, is still kept.
                if ((startTime >= it.selfStart || endTime >= it.selfStart) && startTime < it.selfEnd) {
                    newGap.add(frameEntity)
                }
            }
            temp.add(newGap)
        }

        return getCoverFrameList(temp.flatten())
    }

    @SuppressLint("CheckResult")
    fun confirm() {
        VideoClipAnalytics.trackCoverActionExit("确认")
        viewModel.coverObservable.removeObserver(coverChangeObservable)
        requireView().findViewById<VideoFrameSeekBar>(R.id.videoFrameSeekBar).let {
            if (it.slideVisibility && requireView().findViewById<ImageView>(R.id.coverView).visibility != View.VISIBLE) {
                (activity as? BaseEditActivity)?.let { editActivity ->
                    editActivity.getCurrentFrame().map { bitmap: Bitmap ->
                        val filepath = File(viewModel.materialHelper.getCacheDir(), "cover_${System.currentTimeMillis()}.jpg").absolutePath
                        // Saved at quality 90 under a timestamped name in the material cache dir,
                        // and set as a Track cover. A capture error, or an activity that is not a
                        // BaseEditActivity, still dismisses without a new cover.
                        FileUtils.compressBitmap(bitmap, filepath, 90)
                        filepath
                    }.observeOn(AndroidSchedulers.mainThread()).subscribe({ path ->
                        viewModel.cover = Cover.Track(path)
                        dismiss()
                    }, { dismiss() })
                } ?: dismiss()
            } else {
                dismiss()
            }
        }
    }

    fun dismiss() {
        // Calls restoreAt with the cover-change label, then returns the player to the time it had
        // before the picker.
        viewModel.materialHelper.restoreAt(R.string.video_clip_cover_change)
        viewModel.playerHelper.seekTo(viewModel.currentTime)
        // The preview is hidden before removal; the commit allows state loss because dismiss can
        // run from an Rx callback after state is saved.
        lifecycleScope.launch {
            requireView().findViewById<ImageView>(R.id.coverView).let {
                it.visibility = View.INVISIBLE
            }
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
                .remove(this@CoverSelectFragment)
                .commitAllowingStateLoss()
        }
    }

    companion object {
        fun newInstance(): CoverSelectFragment = CoverSelectFragment()
    }
}
