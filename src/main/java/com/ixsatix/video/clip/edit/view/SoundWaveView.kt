/*
 * Draws an audio waveform as one filled Path of vertical bars, with each bar placed on the x axis
 * by its timestamp through durationToPixels. Samples arrive in two ways. addSample and addSamples
 * take precomputed 0 to 100 heights. feedSamples takes raw PCM shorts and accumulates absolute
 * amplitudes, which flushSamples turns into a smoothed percentage once the timestamp has moved
 * more than 100 past the last flush. The path is built in unscaled pixel space, and onDraw applies
 * scale horizontally and shifts by startTime, so zooming and scrolling never rebuild the path.
 * When the width is unconstrained, it comes from duration and scale.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.extension.dpToPixels
import java.util.concurrent.LinkedBlockingDeque
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * sound波形
 */
class SoundWaveView : View {
    private var waveColor = Color.BLACK
    /**
     * Every appended point, stored as (timestamp, height percentage). Only the last entry is read
     * back, to start the next bar segment.
     */
    private val samples = mutableListOf<Pair<Long, Int>>()
    private val path = Path().apply {
        fillType = Path.FillType.WINDING
    }
    private val paint = Paint().apply {
        color = waveColor
        strokeWidth = 5.0f
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * Holds at most the two most recent flushed levels, which flushSamples averages to smooth the
     * wave.
     */
    private val readValues = LinkedBlockingDeque<Int>()

    /**
     * Used as the measured height when the parent leaves the height unspecified.
     */
    private val defaultHeight = dpToPixels(50)

    var durationWidth = 0
        private set

    var duration: Long = 0L
        set(value) {
            field = value
            // The measured width uses the current zoom, while path x coordinates stay unscaled.
            durationWidth = duration.durationToPixels(scale)
            requestLayout()
        }

    var scale = 1.0f
        private set

    var startTime = 0L
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Timestamp of the last flush. feedSamples compares each new timestamp against it.
     */
    @Volatile
    private var lastSampleTime = 0L

    constructor(
        context: Context
    ) : super(context)


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr)
    }

    fun updateScale(value: Float) {
        // Clamped to the range 0.01 to 60. For example, 100 becomes 60 and 0 becomes 0.01.
        scale = min(60.0f, max(0.01f, value))
        durationWidth = duration.durationToPixels(scale)
        requestLayout()
    }

    /**
     * Runs before the new sample is added to samples, so lastOrNull below still returns the
     * previous sample. The path goes from the previous bar's top to the new top, then the new
     * bottom, then back to the previous bottom, forming one closed quadrilateral.
     */
    private fun appendPoint(timestamp: Long, heightPercentage: Int) {
        moveToLastPoint()

        // Coordinates use the height at append time, and points already in the path are not moved
        // when the view is resized.
        val verticalCenter = height * 0.5f
        val maxVerticalOffset = height * 0.45f
        // x uses durationToPixels without scale. Zoom is applied once, in onDraw.
        val pointX = timestamp.durationToPixels().toFloat()
        // Half the bar height is 45% of the view height times the percentage, plus 2 px so silence
        // still shows. For example, with height 100 and 50%, it is 45*50/100+2 = 24.5, so the bar
        // spans y 25.5 to 74.5.
        val pointY = maxVerticalOffset * heightPercentage / 100 + 2
        path.lineTo(pointX, verticalCenter - pointY)
        path.lineTo(pointX, verticalCenter + pointY)

        drawLastPoint()
    }

    private fun moveToLastPoint() {
        samples.lastOrNull()?.let {
            val timestamp = it.first
            val heightPercentage = it.second
            val verticalCenter = height * 0.5f
            val maxVerticalOffset = height * 0.45f
            val pointX = timestamp.durationToPixels().toFloat()
            val pointY = maxVerticalOffset * heightPercentage / 100 + 2
            path.moveTo(pointX, verticalCenter - pointY)
        }
    }

    private fun drawLastPoint() {
        samples.lastOrNull()?.let {
            val timestamp = it.first
            val heightPercentage = it.second
            val pointX = timestamp.durationToPixels().toFloat()
            val pointY = height * 0.45f * heightPercentage / 100 + 2
            path.lineTo(pointX, pointY + (height * 0.5f))
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.SoundWaveView, defStyleAttr, defStyleAttr
        )
        // Falls back to gray when the attribute is missing. The one-argument constructor skips
        // this and keeps the paint black.
        waveColor = ta.getColor(R.styleable.SoundWaveView_sound_color, Color.GRAY)
        paint.color = waveColor
        ta.recycle()
    }

    /**
     * Incremented on every onDraw.
     */
    var count = 0
    /**
     * Count and sum of absolute sample values since the last flush, both reset by flushSamples.
     */
    var readValueCount = 0
    var readValueSum = 0

    private fun flushSamples() {
        // Mean absolute amplitude as a percentage, amplified five times and capped at 100. A mean
        // of 3276 gives 3276/32767*500 ≈ 49.99, which becomes 49. Any mean from about 6554 up
        // gives 100, and an empty window gives 0.
        val e = if (readValueCount == 0 || readValueSum == 0) 0 else
            min(abs(readValueSum / readValueCount).toFloat() / Short.MAX_VALUE * 500, 100.0f)
                .toInt()

        // Keeps the deque at two entries so the average covers this level and the previous one.
        // For example, levels 40 then 60 give 50, using integer division.
        if (readValues.size >= 2) {
            readValues.removeFirst()
        }
        readValues.put(e.toInt())
        val average = readValues.sumOf { it } / readValues.size

        readValueSum = 0
        readValueCount = 0

        // The point is stamped with the timestamp that triggered the flush but carries the level
        // gathered from earlier feedSamples calls. It is appended to the path before samples.add,
        // for the reason given at appendPoint.
        appendPoint(lastSampleTime, average)
        samples.add(Pair(lastSampleTime, average))

        invalidate()
    }

    /**
     * Passing notify as false lets batch callers defer the redraw.
     */
    fun addSample(time: Long, height: Int, notify: Boolean = true) {
        appendPoint(time, height)
        samples.add(Pair(time, height))
        if (notify) {
            invalidate()
        }
    }

    fun addSamples(data: List<Pair<Long, Int>>) {
        for ((time, height) in data) {
            addSample(time, height, false)
        }
        invalidate()
    }

    fun feedSamples(shorts: List<Short>, timestamp: Long) {
        // Non-positive timestamps and empty batches are dropped entirely and add nothing to the
        // running sum.
        if (timestamp <= 0) {
            return
        }
        if (shorts.size <= 0) {
            return
        }

        // The flush happens before this call's shorts are added, so those shorts count toward the
        // next window. A first call with a timestamp above 100 flushes an empty window at level 0.
        if (timestamp - lastSampleTime > 100) {
            lastSampleTime = timestamp
            flushSamples()
        }
        for (short in shorts) {
            // abs works on the Int value, so Short.MIN_VALUE adds 32768.
            readValueSum += abs(short.toInt())
            readValueCount += 1
        }
    }

    /**
     * Only the paint changes here, so the new color appears on the next draw.
     */
    fun setWaverColor(colorInt: Int) {
        waveColor = colorInt
        paint.color = colorInt
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val startAt = System.currentTimeMillis()

        // The translate runs after the scale, so the shift is multiplied by scale. At scale 2,
        // startTime moves the wave by twice its unscaled pixel offset, which keeps the visible
        // start aligned with the zoomed bars.
        canvas.scale(scale, 1.0f)
        canvas.translate(-startTime.durationToPixels().toFloat(), 0.0f)
        canvas.drawPath(path, paint)

        count += 1
        val timeTaken = System.currentTimeMillis() - startAt

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // AT_MOST and EXACTLY both take the parent's size. Only UNSPECIFIED uses the width
        // computed from duration.
        val measureWidth =
            if (MeasureSpec.AT_MOST == widthMode || MeasureSpec.EXACTLY == widthMode) {
                widthSize
            } else {
                durationWidth
            }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val measureHeight =
            if (MeasureSpec.AT_MOST == heightMode || MeasureSpec.EXACTLY == heightMode) {
                heightSize
            } else {
                defaultHeight
            }

        setMeasuredDimension(measureWidth, measureHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Gives the path a starting point at mid-height, but only if no point has been appended
        // yet.
        if (path.isEmpty) {
            path.moveTo(0f, h.toFloat() / 2)
        }
    }
}
