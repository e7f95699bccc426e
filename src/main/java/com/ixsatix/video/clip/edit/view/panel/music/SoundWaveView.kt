/*
 * Draws an audio waveform as one filled path of vertical bars, placed along a time axis by
 * timeToPixels. Points arrive either ready-made through addSample and addSamples or as raw PCM
 * shorts through readSamples, which accumulates them and commits a smoothed amplitude about every
 * 100 ms. Each committed point extends the shared path and is appended to samples, whose last
 * entry the next bar joins to. Bar geometry uses the current height, so points should be added
 * after layout; onSizeChanged seeds the path at mid-height. onDraw scales the path horizontally
 * and shifts it by startTime, while zoom and duration set the measured width.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.timeToPixels
import java.util.concurrent.LinkedBlockingDeque
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class SoundWaveView : View {
    /**
     * Committed points as (time in ms, amplitude); amplitudes from readSamples are 0 to 100.
     */
    private val samples = arrayListOf<Pair<Long/*ms*/, Int>>()
    private var waveColor = Color.BLACK
    private val path: Path = Path().apply {
        fillType = Path.FillType.WINDING
    }
    private val paint: Paint = Paint().apply {
        color = waveColor
        strokeWidth = 5f
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr)
    }

    var startTime = 0L
    set(value) {
        field = value
        invalidate()
    }

    /**
     * Moves to the top of the previous bar, draws the new bar from midY - h to midY + h, then
     * lines back to the previous bar's bottom, enclosing a shape the fill paint covers. With
     * height 100 and value 50, h = 45 * 50 / 100 + 2 = 24.5, so the bar spans y 25.5 to 74.5.
     */
    private fun addPoint(time: Long, value: Int) {
        moveToLastSample()

        val midY = height * 0.50f
        val maxHeight = height * 0.45f
        val xPosition = time.timeToPixels().toFloat()
        // The added 2 px keeps a zero value visible as a 4 px bar.
        val h = (maxHeight * value) / 100 + 2
        path.lineTo(xPosition, midY - h)
        path.lineTo(xPosition, midY + h)

        lineToLastSample()
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SoundWaveView, defStyleAttr, defStyleAttr)
        waveColor = a.getColor(R.styleable.SoundWaveView_sound_color, Color.GRAY)
        paint.color = waveColor
        a.recycle()
    }

    private fun lineToLastSample() {
        samples.lastOrNull()?.let {
            val time = it.first
            val value = it.second
            val xPosition = time.timeToPixels().toFloat()
            val h = (height * 0.45f * value) / 100 + 2
            val midY = height * 0.50f
            path.lineTo(xPosition, midY + h)
        }
    }

    private fun moveToLastSample() {
        samples.lastOrNull()?.let {
            val time = it.first
            val value = it.second
            val xPosition = time.timeToPixels().toFloat()
            val h = height * 0.45f * value / 100 + 2
            val midY = height * 0.50f
            path.moveTo(xPosition, midY - h)
        }
    }

    var readValueSum = 0
    var readValueCount = 0
    var count = 0
    @Volatile
    private var lastSampleTime = 0L

    private val recentReadValues = LinkedBlockingDeque<Int>()

    /**
     * Computes abs(sum / count) / Short.MAX_VALUE * 500, capped at 100; an average of 3276 gives
     * about 49.99, truncated to 49. An empty or zero sum gives 0.
     */
    private fun commitSample() {
        val avg =  if (readValueCount == 0 || readValueSum == 0)
                    0
                else
                    min(abs(readValueSum / readValueCount).toFloat() / Short.MAX_VALUE * 500f, 100f).toInt() /*最大振幅100*/
        val RECENT_READS = 2
        // Keeps at most two values, so each point averages with the previous commit: [40, 60]
        // gives 50.
        if (recentReadValues.size >= RECENT_READS) {
            recentReadValues.removeFirst()
        }
        recentReadValues.put(avg)

        //  最近多个时间片段求平均
        var sum = 0
        recentReadValues.forEachIndexed { index, i ->
            sum += i
        }
        val lastCommitValues = sum / recentReadValues.size


        // Resets the window so the next commit only sees shorts read after this one.
        readValueSum = 0
        readValueCount = 0

        // lastSampleTime already holds the new time, because readSamples sets it before calling.
        addPoint(lastSampleTime, lastCommitValues)
        samples.add(Pair(lastSampleTime, lastCommitValues))
        invalidate()
    }

    var duration: Long = 0L
    set(value) {
        field = value
        durationWidth = value.timeToPixels(scale).toInt()
        requestLayout()
    }

    var scale: Float = 1f
        private set(value) {
            field = value
        }

    var durationWidth: Int = 0
        private set(value) {
            field = value
        }

    fun zoom(scale: Float) {
        // Clamps the scale to the range 0.01 to 60.
        this.scale = max(0.01f, scale).let { min(60f, it) }
        durationWidth = duration.timeToPixels(this.scale).toInt()
        requestLayout()
    }

    fun addSamples(data: List<Pair<Long, Int>>) {
        data.forEach {
            addSample(it.first, it.second, false)
        }
        invalidate()
    }

    fun readSamples(shorts: List<Short>, time: Long) {
        // Non-positive times and empty buffers are ignored and do not advance the window.
        if (time <= 0) return
        if (shorts.size <= 0) return

        // The commit uses shorts gathered before this call; the shorts passed now start the next
        // window.
        if (time - lastSampleTime > 100) {
            lastSampleTime = time
            commitSample()
        }

        for (i in shorts) {
            readValueSum += abs(i.toInt())
            readValueCount++
        }
    }

    /**
     * db is used directly as the bar amplitude. Passing false lets addSamples batch many points
     * into one redraw.
     */
    fun addSample(time: Long, db: Int, isNowInvalidate: Boolean = true) {
        addPoint(time, db)
        samples.add(Pair(time, db))
        if (isNowInvalidate)
            invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val timeBegin = System.currentTimeMillis()
        // Only x is scaled. Because the translate comes after the scale, the startTime offset is
        // in unscaled path pixels.
        canvas.scale(scale, 1f)
        canvas.translate(-startTime.timeToPixels().toFloat(), 0f)
        canvas.drawPath(path, paint)
        count++
        val timeEnd = System.currentTimeMillis()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        val parentWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        // EXACTLY and AT_MOST both take the parent size, so durationWidth applies only when the
        // width is unspecified.
        val defaultWidth = when (parentWidthMode) {
            MeasureSpec.EXACTLY -> parentWidthSize
            MeasureSpec.AT_MOST -> parentWidthSize
            else -> durationWidth
        }

        val parentHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        val parentHeightSize = MeasureSpec.getSize(heightMeasureSpec)
        val defaultHeight = when (parentHeightMode) {
            MeasureSpec.EXACTLY -> parentHeightSize
            MeasureSpec.AT_MOST -> parentHeightSize
            else -> this.defaultHeight
        }
        setMeasuredDimension(defaultWidth, defaultHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Seeds the start point only on the first layout, so later resizes keep the existing path.
        if (path.isEmpty)
            path.moveTo(0f, h.toFloat() / 2)
    }

    /**
     * No invalidate here, so the new color shows on the next redraw.
     */
    fun setWaverColor(@ColorInt wavColor: Int) {
        waveColor = wavColor
        paint.color = wavColor
    }

    /**
     * A 50 dp fallback used when the parent leaves the height unspecified.
     */
    private val defaultHeight: Int = DensityUtils.dpToPx(50)
}
