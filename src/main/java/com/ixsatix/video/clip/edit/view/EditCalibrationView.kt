/*
 * Draws a time ruler: labels at regular tick times, with a dot halfway between neighbours. bind
 * feeds in duration, scale and scroll offset from the view model. A change of duration or scrollX
 * runs refreshVisibleRange, which caches the visible time window and tick spacing and invalidates
 * the view; onDraw only reads that cache.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.foundations.sdk.core.DateUtils
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.base.pixelsToDuration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * 时间轴标尺
 *
 */
open class EditCalibrationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Total length in milliseconds; it caps endTime, and assigning an unchanged value skips the
     * refresh.
     */
    var duration: Long = 0
        set(value) {
            if (field != value) {
                field = value
                refreshVisibleRange()
            }
        }
    /**
     * Assigning scale alone does not refresh; the new value takes effect at the next duration or
     * scrollX change.
     */
    var scale = 1f

    private var startTime: Long = 0
    private var endTime: Long = 0
    private var tickInterval = 2000f

    private val frameDuration = 100 / 3000f
    private val dotRadius = DensityUtils.dpToPx(context, 1.5f)

    // 将刻度间隔对齐到 1、2、5、10、15 帧，超出则向上取整到整秒
    @Suppress("LiftReturnOrAssignment")
    private fun snapToTick(secondsUnit: Float): Float {
        // One frame is 100/3000 = 1/30 s. Example: scale 10 asks for 0.2 s, which is above 5
        // frames (0.167) but within 10 (0.333), so ticks fall every 10 frames; scale 1 asks for 2
        // s, which stays 2 s.
        return when {
            (secondsUnit <= frameDuration) -> frameDuration
            (secondsUnit <= 2 * frameDuration) -> 2 * frameDuration
            (secondsUnit <= 5 * frameDuration) -> 5 * frameDuration
            (secondsUnit <= 10 * frameDuration) -> 10 * frameDuration
            (secondsUnit <= 15 * frameDuration) -> 15 * frameDuration
            else -> ceil(secondsUnit.toDouble()).toFloat()
        }
    }

    private fun refreshVisibleRange() {
        // The window runs from paddingLeft pixels before the scroll offset to paddingRight pixels
        // after it, clamped to 0..duration ms.
        startTime = max(0L, (scrollX - paddingLeft).pixelsToDuration(scale))
        endTime = min((scrollX + paddingRight).pixelsToDuration(scale), duration)
        // Aims for about 2/scale seconds per tick, snapped, then converted to ms.
        tickInterval = snapToTick(2 / scale) * 1000
        invalidate()
    }

    private val textPaint by lazy {
        Paint(ANTI_ALIAS_FLAG).apply {
            textSize = DensityUtils.spToPx(context, 9f).toFloat()
            color = Color.parseColor("#9b9ca1")
            textAlign = Paint.Align.CENTER
        }
    }

    private val dotPaint by lazy {
        Paint(ANTI_ALIAS_FLAG).apply {
            color = context.resources.getColor(R.color.gray_d6d9dd)
        }
    }

    override fun setScrollX(value: Int) {
        super.setScrollX(value)
        refreshVisibleRange()
    }

    init {
        setPadding(ScreenMetrics.centerX, 0, ScreenMetrics.centerX, 0)
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        viewModel.durationObservable.observe(lifecycleOwner) {
            this.duration = it
        }

        viewModel.scaleObservable.observe(lifecycleOwner) {
            this.scale = it
        }

        viewModel.coverHelper.scrollOffset.observe(lifecycleOwner) {
            this.scrollX = it
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val fm = textPaint.fontMetrics
        val offsetY = (fm.bottom - fm.top) / 2 - fm.bottom

        // The first tick is the last multiple of the interval at or before startTime; for example,
        // 4500 with 2000 ms ticks starts at 4000.
        var time = floor(startTime / tickInterval) * tickInterval
        while (time <= endTime) {
            val timeText: String
            // Intervals like 333.33 drift in float, so ceil and a 1 ms tolerance still catch whole
            // seconds. Other ticks show the frame within their second, for example 1333.33 -> 334
            // -> 10f.
            if (ceil(time) % 1000 <= 1) {
                timeText = DateUtils.formatShortDuration(time.toLong())
            } else {
                val frames = Math.rint(((ceil(time) % 1000) / (frameDuration * 1000)).toDouble()).toInt()
                timeText = "${frames}f"
            }
            canvas.drawText(timeText, (paddingLeft + time.toLong().durationToPixels(scale)).toFloat(), measuredHeight * 0.5f + offsetY, textPaint)

            // Dots sit mid-interval, and a midpoint past endTime ends the loop early.
            if (time + 0.5f * tickInterval > endTime) {
                break
            } else {
                canvas.drawCircle(paddingLeft + ((time + 0.5f * tickInterval).toLong()).durationToPixels(scale).toFloat(), measuredHeight * 0.5f, dotRadius.toFloat(), dotPaint)
            }

            time += tickInterval
        }
    }
}
