/*
 * Lets the user pick a sub-range of a hosted content view by dragging a left handle, a right
 * handle or the frame between them, all driven by a ViewDragHelper. Each drag is clamped in pixels
 * and turned into lower and upper fractions of the content width, which are stored in
 * currentRange. updateViews then lays out the handles, covers, frame and time labels from those
 * fractions. setup must run first: it stores the callback and posts applyConfig, which sets
 * savedRange and the pixel limits that the clamps and drag handlers read. On release, the live
 * range is reported against savedRange and then becomes the new savedRange.
 */
package com.ixsatix.video.clip.edit.view.panel.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.TimeFormatter
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.coat.range.ActionState
import com.ixsatix.video.clip.edit.view.panel.main.ElementClipSliderView.ClipEventCallBack.ClipShreshold
import com.ixsatix.video.databinding.ViewElementClipSliderviewBinding
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ElementClipSliderView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val binding: ViewElementClipSliderviewBinding =
        ViewElementClipSliderviewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set only by setup, and every clamp and drag callback calls it, so no drag may happen before
     * setup.
     */
    private lateinit var callBack: ClipEventCallBack
    /**
     * Pixel limits on the selected width, -1 until applyConfig computes them from the content
     * width; a maxClipWidth of zero or less turns off the maximum checks.
     */
    private var minClipWidth = -1
    private var maxClipWidth = -1
    /**
     * Range as of the last release (or the first config), passed as the initial value to
     * onRangeReleased.
     */
    private lateinit var savedRange: ActionState
    /**
     * Live range, updated on every drag step; null until applyConfig, and the two pixel helpers
     * below fall back to a zero offset and the full width while it is null.
     */
    private var currentRange: ActionState? = null

    /**
     * Pixel offset of the range start: a content width of 1000 with lower 0.2 gives 200.
     */
    private fun getLeftSliderOffsetX() =
        currentRange?.run { (binding.contentLayout.width * this.lower).roundToInt() } ?: 0


    /**
     * Pixel width of the selection: width 1000, lower 0.2 and upper 0.6 give 400.
     */
    private fun getReservedContentWidth() =
        currentRange?.run { (binding.contentLayout.width * (this.upper - this.lower)).roundToInt() }
            ?: binding.contentLayout.width

    /**
     * Throws on an empty or inverted range or a non-positive rangeLength; setup calls it after
     * storing the callback and before adding the content.
     */
    private fun validateConfig(initConfig: InitConfig) {
        if (initConfig.range.upper <= initConfig.range.lower) {
            throw RuntimeException("Range.Upper MUST be LARGER than Range.Lower")
        }
        if (initConfig.range.rangeLength <= 0) {
            throw RuntimeException("You have to define a valid rangeLength")
        }
    }

    /**
     * Created lazily on first touch, with sliderRoot as the parent it tracks.
     */
    private val dragHelper by lazy {
        ViewDragHelper.create(binding.sliderRoot, 1.0f, object : ViewDragHelper.Callback() {

            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Only the two handles and the frame can be captured; other children are never
                // dragged.
                return child == binding.leftSliderIv || child == binding.rightSliderIv || child == binding.frameView
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return when (child) {
                    binding.leftSliderIv -> clampLeftSliderPosition(left)
                    binding.rightSliderIv -> clampRightSliderPosition(left)
                    binding.frameView -> clampFrameLeft(left)
                    else -> left
                }.also {
                    Logger.log("ElementClipSliderView", "[clampViewPositionHorizontal] left:$left checkedLeft:$it")
                }
            }

            override fun onViewPositionChanged(
                changedView: View, left: Int, top: Int, dx: Int, dy: Int
            ) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                // Any drag hides the progress line, and only setLinePercent shows it again.
                binding.lineView.visibility = View.GONE
                // Falls back to a fresh state that carries savedRange's rangeLength, so savedRange
                // must already be set by applyConfig.
                if (currentRange == null) {
                    currentRange = ActionState(rangeLength = savedRange.rangeLength)
                }
                when (changedView) {
                    binding.leftSliderIv -> {
                        // The left handle's x divided by the content width becomes lower, never
                        // below 0.
                        currentRange?.lower = max((binding.leftSliderIv.x) / binding.contentLayout.width, 0f)
                    }

                    binding.rightSliderIv -> {
                        // The right handle sits margin pixels past the range end, so margin is
                        // subtracted before dividing; the result is capped at 1.
                        currentRange?.upper =
                            min(
                                (binding.rightSliderIv.x - margin) / binding.contentLayout.width,
                                1f
                            )
                    }

                    binding.frameView -> {
                        currentRange?.apply {
                            // Moving the frame keeps its width, so upper is lower plus the frame's
                            // width fraction: with width 1000, a 400 px frame and frame x at
                            // sliderPadding + 300, lower is 0.3 and upper is 0.7.
                            lower =
                                max(
                                    (binding.frameView.x - EditClipSliderView.sliderPadding) / binding.contentLayout.width,
                                    0f
                                )
                            upper =
                                min(
                                    this.lower
                                            + binding.frameView.width.toFloat() / binding.contentLayout.width,
                                    1f
                                )
                        }

                    }
                }
                Logger.log("ElementClipSliderView", "[onViewPositionChanged] current clipping range: $currentRange")
                // The callback receives the live currentRange object, not a copy, so its values
                // change with later drags.
                updateViews()
                currentRange?.run {
                    callBack.onRangeChanged(this)
                }
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                currentRange?.let {
                    // Both values are copies the receiver can keep; savedRange is replaced
                    // afterwards, so this release's result becomes the next release's initial
                    // value.
                    callBack.onRangeReleased(
                        it.copy(),
                        savedRange.copy()
                    )
                    savedRange = it.copy()
                }
            }
        })
    }

    /**
     * Keeps the frame's left edge between sliderPadding and content width + sliderPadding - frame
     * width; width 1000 and frame 400 allow at most 600 + sliderPadding. Each clamp reports the
     * limit it hit, which can happen on every drag step.
     */
    private fun clampFrameLeft(left: Int): Int {
        return if (left > binding.contentLayout.width + EditClipSliderView.sliderPadding - binding.frameView.width) {
            // 如果视图的左边缘超过了最右侧的位置，就将位置限制在最右侧
            callBack.onClipThreshold(ClipShreshold.RightBoundary)
            (binding.contentLayout.width + EditClipSliderView.sliderPadding - binding.frameView.width).toInt()
        } else if (left <= EditClipSliderView.sliderPadding) {
            // 如果视图的左边缘小于最左侧的位置，就将位置限制在最左侧
            callBack.onClipThreshold(ClipShreshold.LeftBoundary)
            EditClipSliderView.sliderPadding.toInt()
        } else {
            left
        }
    }

    /**
     * Checks in order: at least minClipWidth left of the right handle, then at most maxClipWidth
     * from it, then not past 0. With the right handle at x 700 and minClipWidth 100, left stops at
     * 600 - sliderPadding.
     */
    private fun clampLeftSliderPosition(left: Int) =
        if (left > (binding.rightSliderIv.x - EditClipSliderView.sliderPadding - minClipWidth)) {
            // 如果视图的左边缘小于跟右边的的视图最小间距，就需要限定左边视图的最右位置
            callBack.onClipThreshold(ClipShreshold.MinClipWidth)
            (binding.rightSliderIv.x - EditClipSliderView.sliderPadding - minClipWidth).toInt()
        } else {
            if (maxClipWidth > 0 && left < binding.rightSliderIv.x - maxClipWidth - EditClipSliderView.sliderPadding) {
                // 如果视图的左边缘大于跟右边的的视图最大间距，就需要限定左边视图的最左位置
                callBack.onClipThreshold(ClipShreshold.MaxClipWidth)
                (binding.rightSliderIv.x - maxClipWidth - EditClipSliderView.sliderPadding).toInt()
            } else if (left <= 0) {
                // 如果视图的左边缘小于最左侧的位置，就需要限定左边视图的最左位置
                callBack.onClipThreshold(ClipShreshold.LeftBoundary)
                0
            } else {
                left
            }
        }

    /**
     * Mirrors the left handle: the right handle stays at least minClipWidth and at most
     * maxClipWidth past the left handle plus sliderPadding, and no further than content width +
     * margin. The minimum check wins when both could apply.
     */
    private fun clampRightSliderPosition(left: Int): Int {
        return when {
            left < binding.leftSliderIv.x + EditClipSliderView.sliderPadding + minClipWidth -> {
                // 如果视图的右边缘小于跟左边的的视图最小间距，就需要限定右边视图的最左位置
                callBack.onClipThreshold(ClipShreshold.MinClipWidth)
                (binding.leftSliderIv.x + EditClipSliderView.sliderPadding + minClipWidth).toInt()
            }

            maxClipWidth > 0 && left >
                    binding.leftSliderIv.x + EditClipSliderView.sliderPadding + maxClipWidth -> {
                // 如果视图的右边缘大于跟左边的的视图最大间距，就需要限定右边视图的最右位置
                callBack.onClipThreshold(ClipShreshold.MaxClipWidth)
                (binding.leftSliderIv.x + EditClipSliderView.sliderPadding + maxClipWidth).toInt()
            }

            left > binding.contentLayout.width + margin -> {
                // 如果视图的右边缘超过了最右侧的位置，就需要限定右边视图的最右位置
                callBack.onClipThreshold(ClipShreshold.RightBoundary)
                (binding.contentLayout.width + margin).toInt()
            }

            else -> left
        }
    }

    /**
     * Always claims the gesture, so children never get touches directly; every event goes through
     * the drag helper in onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        dragHelper.shouldInterceptTouchEvent(ev)
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    private fun applyConfig(initConfig: InitConfig) {
        // savedRange is set only on the first apply, so a repeated setup keeps the last released
        // range as the baseline while currentRange is reset.
        if (!::savedRange.isInitialized) {
            savedRange = initConfig.range.copy()
        }
        currentRange = initConfig.range.copy()
        // minLength is in the range's own units: minLength 3000 over rangeLength 30000 gives ratio
        // 0.1, which is 100 px on a 1000 px content width; zero or less uses minRangeRatio.
        val minClipRatio =
            if (initConfig.minLength <= 0) minRangeRatio else initConfig.minLength.toFloat() / initConfig.range.rangeLength
        minClipWidth = (minClipRatio * binding.contentLayout.width).roundToInt()

        // Same conversion for the maximum; zero or less uses maxRangeRatio, the full width.
        val maxClipRatio =
            if (initConfig.maxLength <= 0) maxRangeRatio else initConfig.maxLength.toFloat() / initConfig.range.rangeLength
        maxClipWidth = (maxClipRatio * binding.contentLayout.width).roundToInt()
    }

    /**
     * Edits the layout params in place; the new value takes effect on the next layout pass.
     */
    private fun setViewLeftMargin(view: View, leftMargin: Int) {
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = leftMargin
    }

    private fun setViewWidth(view: View, width: Int) {
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = width
    }

    private fun updateViews() {
        binding.startTimeTv.apply {
            val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
            // Centers the start time label over the left handle by subtracting half the label's
            // own width.
            layoutParams.leftMargin =
                (margin - binding.startTimeTv.width / 2 + getLeftSliderOffsetX())
            this.requestLayout()
        }

        val startTime =
            currentRange?.run { TimeFormatter.formatTime(startTime) } ?: ""
        val duration =
            currentRange?.run { TimeFormatter.formatTime(duration) } ?: ""
        binding.startTimeTv.text = startTime
        binding.clipDurationTv.text = context?.resources?.getString(R.string.video_music_clip_duration) + " $duration"
        setViewLeftMargin(binding.leftSliderIv, getLeftSliderOffsetX())
        // The left cover's width is the left offset plus margin.
        setViewWidth(binding.leftCoverView, getLeftSliderOffsetX() + margin)

        // The right handle and right cover are placed where the selection ends: with width 1000,
        // lower 0.2 and upper 0.6 that is 600 plus margin or sliderPadding.
        setViewLeftMargin(
            binding.rightSliderIv,
            (getLeftSliderOffsetX() + getReservedContentWidth() + margin)
        )
        setViewLeftMargin(
            binding.rightCoverView,
            (getLeftSliderOffsetX() + getReservedContentWidth() + EditClipSliderView.sliderPadding)
        )


        // The frame width equals the selected pixel width, which is the value the frame drag
        // handler divides by the content width.
        setViewWidth(binding.frameView, getReservedContentWidth())
    }

    /**
     * Places the playback line at a fraction of the selection: with 400 px selected, 0.25 puts it
     * 100 px past the left handle's x plus sliderPadding. Values outside 0..1 are clamped, and
     * nothing happens before a range exists.
     */
    fun setLinePercent(toPercent: Float) {
        val targetPercent = max(min(toPercent, 1f), 0f)
        if (currentRange == null) {
            return
        }
        binding.lineView.visibility = View.VISIBLE
        val lineAreaWidth = (getReservedContentWidth() * targetPercent).roundToInt()
        binding.lineView.translationX = binding.leftSliderIv.x + EditClipSliderView.sliderPadding + lineAreaWidth
    }

    fun setup(
        initConfig: InitConfig, callBack: ClipEventCallBack
    ) {
        this.callBack = callBack
        validateConfig(initConfig)
        // The content fills contentLayout, whose width is the base for every fraction.
        initConfig.content.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        binding.contentLayout.removeAllViews()
        binding.contentLayout.addView(initConfig.content)
        // Deferred with post so the widths read by applyConfig and updateViews are taken after the
        // content has been added, not during this call.
        post {
            applyConfig(initConfig)
            updateViews()
        }
    }

    /**
     * Recomputes only the maximum pixel width, from the current range's rangeLength, and does
     * nothing before applyConfig; zero or less resets it to the full width.
     */
    fun setMaxClipLength(maxReservedValue: Long) {
        currentRange?.let {
            val maxReservedRatio =
                if (maxReservedValue <= 0) maxRangeRatio else maxReservedValue.toFloat() / it.rangeLength
            maxClipWidth = (maxReservedRatio * binding.contentLayout.width).roundToInt()
        }
    }

    /**
     * The -1 defaults for minLength and maxLength make applyConfig use the ratio constants.
     */
    class InitConfig(val content: View) {
        var range: ActionState = ActionState()
        var minLength: Long = -1
        var maxLength: Long = -1
    }

    interface ClipEventCallBack {
        /**
         * Called from the clamp methods each time a drag hits a limit.
         */
        fun onClipThreshold(threshold: ClipShreshold)
        fun onRangeReleased(current: ActionState, initial: ActionState)
        fun onRangeChanged(range: ActionState)
        enum class ClipShreshold {
            LeftBoundary, RightBoundary, MinClipWidth, MaxClipWidth
        }

    }

    companion object {
        private val sliderMargin = DensityUtils.dpToPx(30)
        /**
         * Horizontal offset added to the positions of the right handle, the covers and the time
         * label.
         */
        val margin get() = sliderMargin
        /**
         * Default minimum selection when minLength is not set: a tenth of the content width.
         */
        private const val minRangeRatio = 0.1f
        private const val maxRangeRatio = 1f
    }
}
