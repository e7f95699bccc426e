/*
 * Draws the waveform of audio being recorded inside a rounded bar on a time-scrolled track.
 * addSamples turns each PCM chunk into per-pixel peak heights and shifts them into a fixed-length
 * history, with the newest value last. Setting currentTime scrolls the view so that the current
 * time sits near the horizontal center. onDraw paints the history from the bar's right edge
 * leftwards.
 */
package com.ixsatix.video.clip.edit.view.fragment.record

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.extension.dpToPixels
import kotlin.math.abs
import kotlin.math.max

/**
 * 录音音频波形
 */
class RecordWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val cursorPaint = Paint().apply {
        color = resources.getColor(R.color.blue_2254F4)
        style = Paint.Style.STROKE
        strokeWidth = 2f.dpToPixels().toFloat()
        isAntiAlias = true
    }
    private val linePaint = Paint().apply {
        color = resources.getColor(R.color.white)
        style = Paint.Style.STROKE
        strokeWidth = 1f
        isAntiAlias = true
    }
    private val fillPaint = Paint().apply {
        color = context.resources.getColor(R.color.record_color)
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
    }
    private val rect = RectF()
    private val cornerRadius = 4.dpToPixels().toFloat()
    private val amplitudes = mutableListOf<Int>()

    var startTime: Long = 0

    var currentTime: Long = 0
        set(value) {
            field = value
            updateBounds()
        }

    var scale = 1f

    /**
     * Padding of centerX on both sides lets time zero scroll to the middle. The history holds
     * centerX * 3 / 2 entries, so a centerX of 540 gives 810.
     */
    init {
        setPadding(ScreenMetrics.centerX, 0, ScreenMetrics.centerX, 0)

        // intialize the amplitude array
        for (i in 0 until ScreenMetrics.centerX * 3 / 2) {
            amplitudes.add(0)
        }
    }

    private fun updateBounds() {
        scrollX = currentTime.durationToPixels(scale)
        rect.right = (scrollX + ScreenMetrics.centerX - cursorPaint.strokeWidth)
        // The left edge is clamped to at most cornerRadius left of the visible area. This keeps
        // the bar about centerX wide at most (centerX + cornerRadius - 2 * stroke), which is
        // within the history length.
        rect.left = max(startTime.durationToPixels(scale).toFloat() + paddingLeft, scrollX - cornerRadius) + cursorPaint.strokeWidth
        rect.bottom = height - cursorPaint.strokeWidth / 2
        rect.top = cursorPaint.strokeWidth / 2
        invalidate()
    }

    private var lastDataTime = 0L

    fun addSamples(data: ShortArray, time: Long) {
        // Each call adds one history entry per pixel of time since the previous call, and at least
        // one. For example, 4410 samples spanning 20 pixels are split into blocks of 220 samples.
        val dataCount = max(1, (time - lastDataTime).durationToPixels(scale))
        val sampling = max(1, data.size / dataCount)
        // peak absolute value of each block of samples
        val maxs = data.asList().chunked(sampling).mapNotNull { samples ->
            samples.map { abs(it.toInt()) }.maxOrNull()
        }

        // Each pass shifts the remaining prefix left by one and fills one slot counted from the
        // end. After dataCount passes, older values have moved left by dataCount and the last
        // dataCount slots hold maxs in order. Peaks are scaled to the view height, so 16384 at a
        // height of 200 gives 100.
        for (i in 0 until dataCount) {
            val index = amplitudes.size - 1 - i
            if (index < 0) break

            for (j in 0 until index) {
                amplitudes[j] = amplitudes[j + 1]
            }
            amplitudes[index] = (maxs.getOrElse(dataCount - 1 - i) { 0 }.toFloat() / Short.MAX_VALUE * height).toInt()
        }

        updateBounds()
        lastDataTime = time
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn before layout gives the view a height, or while the bar has no width.
        if (rect.bottom <= 0 || rect.left >= rect.right) return
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        // Column i, counted left from the right edge, uses the i-th newest entry, drawn as a
        // vertical line of that height centered on the bar.
        for (i in 1 until rect.width().toInt()) {
            canvas.drawLine(
                rect.right - i,
                (rect.bottom - amplitudes[amplitudes.size - i]) * 0.5f,
                rect.right - i,
                (rect.bottom + amplitudes[amplitudes.size - i]) * 0.5f,
                linePaint
            )
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, cursorPaint)
    }
}
