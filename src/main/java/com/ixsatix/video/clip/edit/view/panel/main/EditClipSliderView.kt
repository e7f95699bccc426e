/*
 * Provides a horizontal trim control: two handle views and a middle frame view sit over a content
 * area, and ViewDragHelper drags them. Each drag is clamped, the new positions are written back as
 * left margins and widths, and pixels are turned into times in proportion to the source duration.
 * While dragging, the callback pauses playback and pushes the new start and duration into
 * EditViewModel. On release it restarts a preview, seeks and commits the timing. bindToViewModel
 * must run first, because it sets coat and defers range setup until layout has given the content
 * area a width.
 */
package com.ixsatix.video.clip.edit.view.panel.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.TimeFormatter
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BackPressureRunnable
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.coat.element.clip.ClipCoat
import com.ixsatix.video.clip.edit.coat.element.clip.PipCoat
import com.ixsatix.video.clip.edit.coat.element.animated.SelfTimedCoat
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.element.media.ImageElement
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.ViewClipSliderViewBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class EditClipSliderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the slider layout directly to this
     * ConstraintLayout.
     */
    private val binding = ViewClipSliderViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Pixel offset of the left handle from the start of the content area; it is also the handle's
     * left margin and the base for every other margin.
     */
    private var leftOffset = 0 //左侧裁剪的位移
    private var rightOffset = 0

    private val dragHelper: ViewDragHelper by lazy {
        // Created lazily on first touch; the sensitivity of 1.0f is ViewDragHelper's default
        // touch-slop scale.
        ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            //水平方向偏移量范围
            override fun clampViewPositionHorizontal(
                child: View, left: Int, dx: Int
            ): Int {
                // Each draggable view has its own clamp; any other child moves freely, though
                // tryCaptureView never captures one.
                return when (child) {
                    binding.leftSliderIv -> {
                        clampLeftSliderLeft(left)
                    }
                    binding.rightSliderIv -> {
                        clampRightSliderLeft(left)
                    }
                    binding.frameView -> {
                        clampFrameLeft(left)
                    }
                    else -> {
                        left
                    }
                }
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                when (changedView) {
                    binding.leftSliderIv -> {
                        leftOffset = binding.leftSliderIv.x.toInt()
                        rightOffset = 0
                    }
                    binding.rightSliderIv -> {
                        rightOffset = binding.rightSliderIv.x.toInt()
                    }
                    binding.frameView -> {
                        // The frame starts one sliderPadding to the right of the left handle, so
                        // subtracting it gives the left handle's offset; dragging the frame moves
                        // the whole window without changing its width.
                        leftOffset = binding.frameView.x.toInt() - sliderPadding
                    }
                }
                // The handles are sliderPadding apart plus the frame width, so this recovers the
                // frame width, e.g. right at 390, left at 90, padding 90 gives 210 px.
                val width = (binding.rightSliderIv.x - binding.leftSliderIv.x - sliderPadding).toInt()
                layoutSliders(width)

                // Moving the frame keeps the width unchanged, so only handle drags recompute the
                // duration label.
                if (changedView != binding.frameView) {
                    // 更新时长信息
                    val left = binding.leftSliderIv.x.toInt()
                    val right = binding.rightSliderIv.x.toInt() - sliderPadding
                    updateDurationLabel(left, right)
                }

                sliderStatusObservable.value = SliderStatus.MOVING

                // Example: leftOffset 150 px over a 600 px content area with a 10000 ms duration
                // gives 2500 ms for the start label.
                val progress = pixelsToTime(leftOffset, coat.selfDuration, binding.contentLayout.width)
                updateStartTime(
                    leftOffset,
                    TimeFormatter.format(progress.toLong())
                )

                val selfStart: Int = pixelsToTime(
                    binding.leftSliderIv.x.toInt(), sourceDuration, binding.contentLayout.width
                )
                val selfDuration: Int = pixelsToTime(
                    (binding.rightSliderIv.x - binding.leftSliderIv.x - sliderPadding).toInt(),
                    sourceDuration,
                    binding.contentLayout.width
                )
                // The seek target depends on which view moved and on the coat's stored times, not
                // on the drag position.
                val currentTime = getHandleSelfStart(changedView)
                sliderCallback?.onDragProgress(
                    selfStart.toLong(), selfDuration.toLong(), currentTime
                )

                // True while a handle is being dragged and false while the frame is dragged; it is
                // exposed through timeChangeLiveData.
                frameDragging.value = changedView != binding.frameView || false
            }

            // Uses the same pixel-to-time conversion as onViewPositionChanged, so the released
            // values match the last progress report.
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                val selfStart: Int = pixelsToTime(
                    binding.leftSliderIv.x.toInt(), sourceDuration, binding.contentLayout.width
                )
                val selfDuration: Int = pixelsToTime(
                    (binding.rightSliderIv.x - binding.leftSliderIv.x - sliderPadding).toInt(),
                    sourceDuration,
                    binding.contentLayout.width
                )
                val currentTime = getHandleSelfStart(releasedChild)
                sliderCallback?.onDragReleased(selfStart.toLong(), selfDuration.toLong(), currentTime)

                sliderStatusObservable.value = SliderStatus.MOVE_END
            }

            override fun tryCaptureView(child: View, pointerId: Int): Boolean { //捕获拖拽
                // Only the two handles and the frame can be dragged; any other touch target is
                // ignored by the helper.
                return (child == binding.leftSliderIv || child == binding.rightSliderIv || child == binding.frameView)
            }
        })
    }

    /**
     * A left-handle drag returns the clip start, and any other view returns the clip end. A
     * SelfTimedCoat measures these inside its own source (selfStart, selfStart + clipDuration),
     * while other coats use their timeline start and end.
     */
    private fun getHandleSelfStart(releasedView: View): Long {
        var currentTime: Long = 0
        when(coat) {
            is SelfTimedCoat -> {
                when(releasedView) {
                    binding.leftSliderIv -> {
                        currentTime = coat.selfStart
                    }

                    else -> {
                        currentTime = coat.selfStart + coat.clipDuration
                    }
                }
            }

            else -> {
                when(releasedView) {
                    binding.leftSliderIv -> {
                        currentTime = coat.start
                    }

                    else -> {
                        currentTime = coat.end
                    }
                }
            }
        }

        return currentTime
    }

    /**
     * Shows the coat's current trimmed length. A zero-length reading is raised to "00:01", so the
     * label never reads zero.
     */
    private fun updateDurationText() {
        val duration = when(coat) {
            is SelfTimedCoat -> coat.clipDuration
            else -> coat.duration
        }

        val durationDisplay = TimeFormatter.format(duration).let { if (it == "00:00") "00:01" else it }
        binding.clipDurationTv.text = "${context?.resources?.getString(R.string.video_music_clip_duration)} $durationDisplay"
    }

    /**
     * 根据裁剪时长更新滑块和裁剪框的位置
     */
    private fun updateClipWidth() {
        val clipDuration = when(coat) {
            is SelfTimedCoat -> coat.clipDuration.toFloat()
            else -> coat.duration.toFloat()
        }
        // Example: a 4000 ms clip of a 10000 ms source over 600 px gives a 240 px frame.
        val width = (clipDuration / coat.selfDuration * binding.contentLayout.width).toInt()
        layoutSliders(width)
    }

    /**
     * Assigned only in bindToViewModel; every method that reads it requires that call to have
     * found a current coat.
     */
    lateinit var coat: ElementCoat

    /**
     * Copy of coat.selfDuration taken at bind time; it is the time scale for the pixel-to-time
     * conversions used during drags.
     */
    private var sourceDuration: Long = 0

    private var sliderCallback: SliderCallback? = null

    /**
     * Null means there is no upper limit on the trimmed length, and the right handle is then
     * capped only by maxFrameWidth as a position.
     */
    private var maxClipDuration: Float? = null

    /**
     * Both are pixels and stay 0 until initSliderRange runs after layout.
     */
    private var minFrameWidth = 0
    private var maxFrameWidth = 0

    private var backPressureRunnable: BackPressureRunnable? = null

    private var businessMode: BusinessMode? = null

    private val frameDragging = MutableLiveData(false)
    val timeChangeLiveData: LiveData<Boolean>
        get() = frameDragging

    /**
     * Starts as INIT, becomes MOVING on every position change and MOVE_END on release.
     */
    val sliderStatusObservable: MutableLiveData<SliderStatus> by lazy {
        MutableLiveData<SliderStatus>().apply {
            value = SliderStatus.INIT
        }
    }

    interface SliderCallback {
        // currentTime 在seekTo(currentTime)的时候用到
        fun onDragReleased(selfStart: Long, selfDuration: Long, currentTime: Long)
        fun onDragProgress(selfStart: Long, selfDuration: Long, currentTime: Long)
    }

    /**
     * 限制frameView的左端位置在内容区域内
     */
    private fun clampFrameLeft(left: Int): Int {
        // Keeps the frame's left edge between sliderPadding (left handle at 0) and the point where
        // its right edge meets the end of the content area plus one padding.
        return when {
            left > binding.contentLayout.width - binding.frameView.width + sliderPadding -> {
                binding.contentLayout.width - binding.frameView.width + sliderPadding
            }

            left <= sliderPadding -> {
                sliderPadding
            }

            else -> {
                left
            }
        }
    }

    /**
     * 限制leftSliderView的位置：与右侧保持最小裁剪宽度，不小于0，
     * 有最大裁剪时长时不超过最大裁剪宽度
     */
    private fun clampLeftSliderLeft(left: Int): Int {
        // The left handle must stay at least minFrameWidth plus one padding left of the right
        // handle. Example: right handle at 500, padding 90, min 60 gives a maximum of 350.
        return if (left.toFloat() > binding.rightSliderIv.x - sliderPadding - minFrameWidth) {
            // 说明移动到最小边缘了，不继续移动了
            (binding.rightSliderIv.x - sliderPadding - minFrameWidth).toInt()
        } else {
            // 判断有没有剪切时长的要求
            if (maxClipDuration == null) {
                // Without a maximum duration the only further limit is the start of the content
                // area.
                left.coerceAtLeast(0)
            } else {
                // With a maximum, the handle may not go further left than maxFrameWidth from the
                // right handle. In SIMPLE mode an out-of-range toast is also shown through
                // backPressureRunnable.
                if (left < binding.rightSliderIv.x - maxFrameWidth - sliderPadding) {
                    // 向左移动时候，最大的区域
                    if (businessMode == BusinessMode.SIMPLE) {
                        backPressureRunnable?.tryTrigger {
                            ToastUtils.show(R.string.video_template_clip_outof_range)
                        }
                    }
                    ((binding.rightSliderIv.x - maxFrameWidth) - sliderPadding).toInt().coerceAtLeast(0)
                } else {
                    left.coerceAtLeast(0)
                }
            }
        }
    }

    /**
     * 限制rightSliderView的位置：与左侧保持最小裁剪宽度，
     * 有最大裁剪时长时不超过最大裁剪宽度，否则不超过最大宽度
     */
    private fun clampRightSliderLeft(left: Int): Int {
        // Mirrors the left clamp: the right handle stays at least minFrameWidth plus one padding
        // to the right of the left handle.
        return if (left < binding.leftSliderIv.x + sliderPadding + minFrameWidth) {
            (binding.leftSliderIv.x + sliderPadding + minFrameWidth).toInt()
        } else {
            if (maxClipDuration == null) {
                // Here maxFrameWidth is the content width plus one padding, so it serves as the
                // furthest x the right handle can reach.
                left.coerceAtMost(maxFrameWidth)
            } else {
                // With a maximum duration the handle may not sit more than maxFrameWidth plus one
                // padding right of the left handle; in SIMPLE mode a toast is shown.
                if (left > binding.leftSliderIv.x + sliderPadding + maxFrameWidth) {
                    // 向右移动时候，最大的区域
                    if (businessMode == BusinessMode.SIMPLE) {
                        backPressureRunnable?.tryTrigger {
                            ToastUtils.show(R.string.video_template_clip_outof_range)
                        }
                    }
                    (binding.leftSliderIv.x + sliderPadding + maxFrameWidth).toInt()
                        .coerceAtMost(binding.contentLayout.width + sliderPadding)
                } else {
                    left.coerceAtMost(binding.contentLayout.width + sliderPadding)
                }
            }
        }
    }

    /** 像素转换时间 */
    private fun pixelsToTime(scrollX: Int, duration: Long, videoWidth: Int): Int {
        // Linear scale from pixels to time; truncates toward zero. Example: 150 / 600 * 10000 =
        // 2500.
        return (scrollX / videoWidth.toFloat() * duration).toInt()
    }

    /**
     * Has to run after layout, which is why bindToViewModel posts it, because every step divides
     * by or multiplies with contentLayout.width.
     */
    private fun initSliderRange(minClipDuration: Float, maxClipDuration: Float?) {
        // 根据selfStart确定左侧滑块的位置
        leftOffset = (coat.selfStart / sourceDuration.toFloat() * binding.contentLayout.width).toInt()

        // 更新一次位置即可
        updateStartTime(
            leftOffset,
            TimeFormatter.format((coat.selfStart))
        )

        // The duration label and frame width are set from the coat before the limits are computed;
        // the limits only affect later drags.
        updateDurationText()
        updateClipWidth()
        //根据裁剪范围就行裁剪
        // 最小范围
        minFrameWidth =
            (minClipDuration / coat.selfDuration * binding.contentLayout.width).roundToInt().coerceAtLeast(1)
        maxFrameWidth = if (maxClipDuration != null) {
            // Example: 5000 ms maximum gives 300 px, capped at the content width plus one padding.
            val width = (maxClipDuration / coat.selfDuration * binding.contentLayout.width).toInt()
            (width).coerceAtMost(binding.contentLayout.width + sliderPadding)
        } else {
            // 最大范围
            (binding.contentLayout.width + sliderPadding)
        }
    }

    /**
     * 设置view的左边距
     */
    private fun setViewLeftMargin(view: View, leftMargin: Int) {
        // Only the params object is changed; the new margin takes effect on the next layout pass.
        val layoutParams = view.layoutParams as LayoutParams
        layoutParams.leftMargin = leftMargin
    }

    /**
     * As with margins, the width applies only after a later layout.
     */
    private fun setViewWidth(view: View, width: Int) {
        val layoutParams = view.layoutParams as LayoutParams
        layoutParams.width = width
    }

    /**
     * 布局两个slider，和一个中间区域的view
     * 左slider和frameView通过ConstraintLayout控制
     * 中间的frameView的宽度可以变化
     */
    private fun layoutSliders(frameLayoutWidth: Int) {
        // 平移左侧控件
        setViewLeftMargin(binding.leftSliderIv, leftOffset)
        // 左边的掩盖
        setViewWidth(binding.leftCoverView, leftOffset + sliderPadding)
        // 右边的掩盖
        setViewLeftMargin(
            binding.rightCoverView,
            leftOffset + frameLayoutWidth + sliderPadding
        )
        // 裁剪的容器宽度
        setViewWidth(binding.frameView, frameLayoutWidth)
        // 右侧的控件位移
        setViewLeftMargin(
            binding.rightSliderIv,
            leftOffset + sliderPadding + frameLayoutWidth
        )
    }

    /**
     * Runs in the owner's lifecycleScope, so it stops with that lifecycle. The 400 ms delay comes
     * before the line is shown and playback starts.
     */
    private fun startPlaybackPreview(viewModel: EditViewModel, lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            // The coat is read after the delay, so any timing update committed during it is used
            // for the preview range.
            delay(400)
            when(coat) {
                is SelfTimedCoat -> {
                    showLineAt(coat.selfStart)
                    Logger.log("EditClipSliderView", "[ClipSlider] startPlayer start = ${coat.selfStart} end = ${coat.selfStart + coat.clipDuration} seek = ${coat.selfStart}")
                    // Plays from selfStart to selfStart + clipDuration, starting at selfStart.
                    viewModel.playerViewModel.startPlayback(coat.selfStart,
                            coat.selfStart + coat.clipDuration,
                            coat.selfStart
                    )
                }
                else -> {
                    showLineAt((coat.start))
                    // Coats that are not self-timed play their timeline range from start to end.
                    viewModel.playerViewModel.startPlayback(coat.start, coat.end, coat.start)
                }
            }
        }
    }

    /**
     * Called on every drag step, so playback stays paused and the line stays hidden while the user
     * drags.
     */
    private fun stopPlayback(viewModel: EditViewModel) {
        hideLine()
        viewModel.playerViewModel.pauseAt()
    }

    /**
     * 更新当前时长
     */
    private fun updateDurationLabel(leftSliderX: Int, rightSliderX: Int) {
        // Both edges are converted separately, then subtracted and rounded. Example: edges 90 and
        // 330 px over 600 px and 10000 ms give 1500 and 5500, so the label shows 4000 ms.
        val selfDuration = pixelsToTime(
            rightSliderX, sourceDuration, binding.contentLayout.width
        )
        val selfStart = pixelsToTime(
            leftSliderX, sourceDuration, binding.contentLayout.width
        )
        val clipDuration =
            (selfDuration.toFloat() - selfStart).roundToInt()
        val durationDisplay = TimeFormatter.format(clipDuration.toLong()).let { if (it == "00:00") "00:01" else it }
        binding.clipDurationTv.text = "${context?.resources?.getString(R.string.video_music_clip_duration)} $durationDisplay"
    }

    private fun updateStartTime(sliderOffset: Int, text: String) {
        //位置
        var leftMargin = 0
        val layoutParams = binding.startTimeTv.layoutParams as LayoutParams
        // Centres the label on the left handle's inner edge. Example: padding 90, label 80 px
        // wide, offset 150 gives a 200 px margin.
        leftMargin = sliderPadding - binding.startTimeTv.width / 2 + sliderOffset
        layoutParams.leftMargin = leftMargin
        binding.startTimeTv.requestLayout()
        binding.startTimeTv.text = text
    }

    fun bindToViewModel(
        lifecycleOwner: LifecycleOwner,
        viewModel: EditViewModel,
        minClipDuration: Float,
        itemView: View,
        maxClipDuration: Float? = null
    ) {
        // Does nothing when there is no current coat, and coat then stays unassigned.
        viewModel.currentCoat?.let { coat ->
            this.coat = coat
            hideLine()
            // The caller's view is placed inside the content area under the handles, for example a
            // thumbnail or waveform strip.
            binding.contentLayout.addView(itemView)

            this.maxClipDuration = maxClipDuration
            this.sourceDuration = coat.selfDuration

            // A new instance is made on every bind, tied to the owner's lifecycleScope, and used
            // only for the out-of-range toasts.
            backPressureRunnable = BackPressureRunnable(2000L, lifecycleOwner.lifecycleScope)

            post {
                initSliderRange(minClipDuration, maxClipDuration)
            }

            sliderCallback = object : SliderCallback {
                // On release: preview the new range, seek to the handle's time, then commit the
                // timing with isUpdateRow true.
                override fun onDragReleased(
                    selfStart: Long,
                    selfDuration: Long,
                    currentTime: Long
                ) {
                    Logger.log("EditClipSliderView", "[onViewReleased] selfStart = $selfStart duration = $selfDuration currentTime = $currentTime")
                    startPlaybackPreview(viewModel, lifecycleOwner)

                    viewModel.playerViewModel.seekTo(currentTime)
                    updateCoatTiming(viewModel, selfStart, selfDuration, true)
                }

                // On each drag step: pause and hide the line, then push the provisional timing
                // with isUpdateRow false.
                override fun onDragProgress(
                    selfStart: Long,
                    selfDuration: Long,
                    currentTime: Long
                ) {
                    Logger.log("EditClipSliderView", "[onViewPositionChanged] selfStart = $selfStart duration = $selfDuration currentTime = $currentTime")
                    stopPlayback(viewModel)

                    updateCoatTiming(viewModel, selfStart, selfDuration, false)
                }
            }

            // The line follows the player only while it is playing, so seeks made while paused do
            // not move it.
            viewModel.playerViewModel.positionLiveData.observe(lifecycleOwner, Observer {
                if (viewModel.playerViewModel.isPlaying()) {
                    showLineAt(it)
                }
            })

            viewModel.businessModeLiveData.observe(lifecycleOwner, Observer {
                businessMode = it
            })
        }
    }

    /**
     * Dispatches by coat type to the track view model that owns it; coats of any other type are
     * left unchanged.
     */
    private fun updateCoatTiming(viewModel: EditViewModel, selfStart: Long, selfDuration: Long, isUpdateRow: Boolean) {
        when (coat) {
            is AudioElement2 -> {
                viewModel.mainTrackViewModel.resizeAudioElement(coat, selfStart, selfDuration)
            }

            is ClipCoat -> {
                viewModel.mainTrackViewModel.resizeElement(coat, selfStart, selfDuration)
            }

            is ImageElement, is PipCoat -> {
                viewModel.pipTrackViewModel.addElement(coat, selfStart, selfDuration, isUpdateRow)
            }

            is MusicCoat -> {
                viewModel.audioTrackViewModel.updateMusicCoat(coat as MusicCoat, selfStart, selfDuration, isUpdateRow)
            }
            else -> {}
        }
    }

    /**
     * Always returning true sends every touch to onTouchEvent, so children never handle touches
     * themselves and all dragging goes through the helper.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // drag and drop callback in here
        dragHelper.shouldInterceptTouchEvent(ev)
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    /**
     * A SelfTimedCoat time is already a source position. Other coats convert timeline time to
     * source time as currentTime - start + selfStart. Example: start 5000, selfStart 2000, time
     * 6000 gives 3000 of 10000 over 600 px, so the line sits at 180 plus one padding.
     */
    fun showLineAt(currentTime: Long) {

        val currentOffset = when(coat) {
            is SelfTimedCoat -> currentTime.toFloat() / coat.selfDuration * binding.contentLayout.width
            else -> {
                //让指示线移动到selfStart开始的位置
                ((currentTime - coat.start + coat.selfStart).toFloat()) / coat.selfDuration * binding.contentLayout.width
            }
        }.toInt()
        val layoutParams = binding.lineView.layoutParams as LayoutParams
        layoutParams.leftMargin = sliderPadding + currentOffset
        binding.lineView.requestLayout()
        binding.lineView.visibility = View.VISIBLE
    }

    fun hideLine() {
        binding.lineView.visibility = View.GONE
    }

    /**
     * Sets the frame width from a requested duration while keeping the left handle where it is. It
     * reports the result through onDragReleased, just as a drag release would.
     */
    fun seekToTime(time: Long) {
        val frameWidth = (time.toFloat() / coat.selfDuration * binding.contentLayout.width).roundToInt()
        // 长度不能超过容器范围
        if (binding.leftSliderIv.x + frameWidth + sliderPadding > binding.contentLayout.right) {
            val limitFrameWidth = binding.contentLayout.right - frameWidth - sliderPadding
            leftOffset = limitFrameWidth
        }

        //同步左侧控件位移
        layoutSliders(frameWidth)
        // 更新时长信息
        var left = binding.leftSliderIv.x.toInt()
        var right = (binding.leftSliderIv.x + frameWidth).toInt()
        updateDurationLabel(left, right)

        val progress = pixelsToTime(leftOffset, coat.selfDuration, binding.contentLayout.width)
        updateStartTime(
            leftOffset,
            TimeFormatter.format((progress.toLong()))
        )

        // Reports the left offset as a time for the start, the requested time as the duration and
        // the coat's timeline start as the seek target.
        sliderCallback?.onDragReleased(progress.toLong(), time, coat.start)
    }
    
    /**
     * Drag state published through sliderStatusObservable.
     */
    enum class SliderStatus {
        INIT, MOVING, MOVE_END
    }

    companion object {
        /**
         * 30 dp converted to pixels once. The layout math uses it as the horizontal space that
         * separates each handle's position from the frame's edge.
         */
        private val SLIDER_PADDING = DensityUtils.dpToPx(30)

        val sliderPadding: Int
            get() = SLIDER_PADDING
    }
}
