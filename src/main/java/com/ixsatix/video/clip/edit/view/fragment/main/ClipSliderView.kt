/*
 * Lets the user trim one timeline element by dragging two handles over a strip of its content,
 * then writes the chosen range back to the element. Pixel offsets in contentLayout map linearly
 * onto the element's own duration, and every drawn piece is shifted right by one handle width.
 * bind must run first: it picks the element, places the handles after layout and moves a playhead
 * line as the editor time changes. Each drag step updates layout, labels, range and editor time,
 * and release commits the range with a full refresh.
 */
package com.ixsatix.video.clip.edit.view.fragment.main

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ixsatix.foundations.sdk.core.DateUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import kotlinx.android.synthetic.main.view_clip_slider_view.view.*
import kotlin.math.roundToInt

class ClipSliderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class SliderStatus {
        INIT,          // 刚实例化时的初始状态
        MOVING,        // 拖动中
        MOVE_END       // 拖动结束
    }

    /**
     * Starts at INIT, becomes MOVING on every position change during a drag and MOVE_END when the
     * dragged child is released.
     */
    val sliderStatusObservable by lazy { MutableLiveData<SliderStatus>().apply { setValue(SliderStatus.INIT) } }

    companion object {
        /**
         * Handle width in pixels; view x equal to sliderWidth is content offset 0, so the left
         * handle's x is the clip start in content pixels.
         */
        val sliderWidth = dpToPixels(30)
    }

    // 最短剪辑时长对应的像素宽度，两个滑块之间至少保持这个距离
    private var sliderOffset = 0

    var viewModel: EditViewModel? = null

    var item: Element? = null
    var minClipDuration = 0f
    /**
     * Element's own length, the time that contentLayout.width pixels stand for; set from
     * selfDuration in bind.
     */
    private var totalDuration = 0L

    private var leftPosition = 0 // 左滑块的位置
    private var rightPosition = 0 // 右滑块的位置

    /**
     * Lazy, so it is fixed on first use, which is during a drag after contentLayout has been
     * measured.
     */
    private val maxWidthView by lazy { contentLayout.width + sliderWidth }

    /**
     * Truncating linear map: 150 px of a 600 px layout with total 12000 gives 150 / 600 * 12000 =
     * 3000.
     */
    private fun calculateTime(value: Int, totalDuration: Long, layoutWidth: Int): Int {
        val position = value.toFloat() / layoutWidth * totalDuration
        return position.toInt()
    }

    // 显示剪辑的时长
    private fun updateDurationText(leftTimePx: Int, rightTimePx: Int) {
        // Both clip ends arrive in content pixels and each is converted before subtracting.
        val totalClipTime = calculateTime(rightTimePx, totalDuration, contentLayout.width).toFloat() -
                calculateTime(leftTimePx, totalDuration, contentLayout.width)
        val durationText = DateUtils.formatShortDuration(totalClipTime.roundToInt().toLong())
        clipDurationTv.text = "${context?.resources?.getString(R.string.video_music_clip_duration)} $durationText"
    }

    /**
     * Centers the label over the clip start: margin is sliderWidth + leftMargin minus half the
     * label width.
     */
    private fun updateStartTime(leftMargin: Int, text: String) {
        (startTimeTv.layoutParams as ConstraintLayout.LayoutParams).leftMargin =
                sliderWidth - startTimeTv.width / 2 + leftMargin
        startTimeTv.requestLayout()
        startTimeTv.text = text
    }

    /**
     * Needs both item and viewModel. It writes the range into the element, then refreshes its
     * track; drag steps pass false and release passes true. Elements that are neither MainVideo
     * nor PipVideo are cast to Music, so any other type throws.
     */
    private fun applyClipRange(selfStart: Long, duration: Long, refreshCover: Boolean = true) {
        item?.let { itemViewModel ->
            viewModel?.let { viewModel ->
                itemViewModel.selfStart = selfStart
                itemViewModel.duration = duration
                when (itemViewModel) {
                    is MainVideo -> viewModel.mainTrack.refreshTracks(isNeedUpdate = refreshCover)
                    is PipVideo -> viewModel.pipTrack.apply {
                        update(itemViewModel, notifyDataSetChanged = refreshCover)
                    }
                    else -> viewModel.musicTrack.apply {
                        update(itemViewModel as Music, notifyDataSetChanged = refreshCover)
                    }
                }
            }
        }
    }

    private val dragHelper by lazy {
        ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Only the two handles and the frame between them can be dragged.
                return child == leftSliderIv || child == rightSliderIv || child == frameView
            }

            // Runs after the helper has moved the captured child to its clamped position, so only
            // that child's x is new.
            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                if (changedView == leftSliderIv) {
                    leftPosition = leftSliderIv.x.toInt()
                    rightPosition = 0
                } else if (changedView == rightSliderIv) {
                    rightPosition = rightSliderIv.x.toInt()
                } else if (changedView == frameView) {
                    // The left handle sits one handle width before the frame.
                    leftPosition = frameView.x.toInt() - sliderWidth
                }
                // Left x 150, right x 480 and sliderWidth 90 give 480 - 150 - 90 = 240 px.
                val frameViewWidth = (rightSliderIv.x - leftSliderIv.x - sliderWidth).toInt()

                layoutSliders(frameViewWidth)
                // Dragging the frame keeps the width, so the duration text only changes when a
                // handle moves.
                if (changedView != frameView) {
                    updateDurationText(leftSliderIv.x.toInt(), rightSliderIv.x.toInt() - sliderWidth)
                }
                sliderStatusObservable.value = SliderStatus.MOVING

                // 拖动滑块改变视频播放时间用的
                // ================================  START ===================================
                item?.let { element ->
                    val startTime = calculateTime(leftPosition, element.selfDuration, contentLayout.width)
                    updateStartTime(leftPosition, DateUtils.formatShortDuration(startTime.toLong()))
                    // Content 600, total 12000, left x 150 and frame 240 give start 3000 and
                    // duration 4800, applied without a cover refresh.
                    val clipStart = calculateTime(leftSliderIv.x.toInt(), totalDuration, contentLayout.width)
                    val frameViewWidth = (rightSliderIv.x - leftSliderIv.x - sliderWidth).toInt()
                    val clipDuration = calculateTime(frameViewWidth, totalDuration, contentLayout.width)
                    applyClipRange(clipStart.toLong(), clipDuration.toLong(), false)
                    // Seeks to the element's start for the left handle, otherwise to its end.
                    viewModel!!.currentTime = if (changedView == leftSliderIv) element.start else element.end
                }
                // ================================  END ===================================
            }

            // Recomputes the range from the handle positions and commits it with a full refresh.
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                val clipStart = calculateTime(leftSliderIv.x.toInt(), totalDuration, contentLayout.width)
                val frameViewWidth = (rightSliderIv.x - leftSliderIv.x - sliderWidth).toInt()
                val clipDuration = calculateTime(frameViewWidth, totalDuration, contentLayout.width)
                applyClipRange(clipStart.toLong(), clipDuration.toLong())
                sliderStatusObservable.value = SliderStatus.MOVE_END
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = when (child) {
                leftSliderIv -> {
                    // Keeps the left handle in 0 .. right x - sliderWidth - sliderOffset; right x
                    // 480, width 90 and offset 50 cap it at 340, leaving a 50 px frame.
                    if (left > rightSliderIv.x - sliderWidth - sliderOffset) {
                        (rightSliderIv.x - sliderWidth - sliderOffset).toInt()
                    } else {
                        if (left <= 0) 0 else left
                    }
                }
                rightSliderIv -> {
                    // The right handle stays at least sliderOffset past the left handle's right
                    // edge and at most maxWidthView, the content end.
                    if (left < leftSliderIv.x + leftSliderIv.width + sliderOffset) {
                        (leftSliderIv.x + leftSliderIv.width + sliderOffset).toInt()
                    } else {
                        if (left > maxWidthView) maxWidthView else left
                    }
                }
                frameView -> {
                    when {
                        // The upper bound is checked first, so it wins if both bounds apply;
                        // sliderWidth puts the left handle at 0.
                        left > (maxWidthView - frameView.width) -> {
                            maxWidthView - frameView.width
                        }
                        left <= sliderWidth -> {
                            sliderWidth
                        }
                        else -> {
                            left
                        }
                    }
                }
                else -> left
            }
        })
    }

    /**
     * Edits params in place with no requestLayout, so the change shows on the next layout pass.
     */
    private fun setLeftMargin(view: View, leftMargin: Int) {
        (view.layoutParams as ConstraintLayout.LayoutParams).leftMargin = leftMargin
    }

    private fun setViewWidth(view: View, width: Int) {
        (view.layoutParams as ConstraintLayout.LayoutParams).width = width
    }

    /**
     * The left cover spans up to the clip start and the right cover and handle start just after
     * the frame.
     */
    private fun layoutSliders(width: Int) {
        setLeftMargin(leftSliderIv, leftPosition)
        setViewWidth(leftCoverView, leftPosition + sliderWidth)
        setLeftMargin(rightCoverView, leftPosition + width + sliderWidth)
        setViewWidth(frameView, width)
        setLeftMargin(rightSliderIv, leftPosition + sliderWidth + width)
    }

    /**
     * Start 10000, selfStart 3000 and time 11000 give own time 4000; with selfDuration 12000 on
     * 600 px that is 200 px, so the margin is sliderWidth + 200.
     */
    fun updateLinePosition(time: Long) {
        item?.let {
            val layoutParams = lineView.layoutParams as ConstraintLayout.LayoutParams
            // 将EditViewModel的时间换算为素材自身的时间
            val actualTime = time - it.start + it.selfStart
            // 将时间换算为对应长度
            val left = (actualTime.toFloat() / it.selfDuration * contentLayout.width).toInt()
            layoutParams.leftMargin = sliderWidth + left
            lineView.requestLayout()
            lineView.isVisible = true
        }
    }

    /**
     * Does nothing if the view model has no current element; otherwise it adds itemView as the
     * content strip and tracks the editor time while lifecycleOwner is active.
     */
    fun bind(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel, itemView: View, minClipDuration: Float) {
        item = viewModel.currentElement
        item?.let { item ->
            contentLayout.addView(itemView)

            this.minClipDuration = minClipDuration
            this.viewModel = viewModel
            this.totalDuration = item.selfDuration

            // Posted so contentLayout has a measured width before any pixel value is derived from
            // it.
            post {
                // 计算滑块的起始位置
                leftPosition = (contentLayout.width * (item.selfStart.toFloat() / totalDuration)).toInt()

                val startTextValue = DateUtils.formatShortDuration(item.selfStart)
                updateStartTime(leftPosition, startTextValue)

                clipDurationTv.text = "${context?.resources?.getString(R.string.video_music_clip_duration)} ${DateUtils.formatShortDuration(item.duration)}"

                // Duration 4800 of 12000 on 600 px gives a 240 px frame.
                val frameLayoutWidth = (contentLayout.width * (item.duration.toFloat() / item.selfDuration)).toInt()
                layoutSliders(frameLayoutWidth)
                // minClipDuration 1000 of 12000 on 600 px rounds to a 50 px minimum gap used by
                // the clamps.
                sliderOffset = (minClipDuration / item.selfDuration * contentLayout.width).roundToInt()
            }

            viewModel.currentTimeObservable.observe(lifecycleOwner, Observer {
                updateLinePosition(it)
            })
        }


    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The helper still sees each event, but returning true takes every gesture from the
        // children.
        dragHelper.shouldInterceptTouchEvent(ev)
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming here.
        return true
    }

    fun setLineViewVisibility(isVisible: Boolean) {
        lineView.isVisible = isVisible
    }

    init {
        // The synthetic view references used above resolve only after this inflation.
        inflate(context, R.layout.view_clip_slider_view, this)
    }
}
