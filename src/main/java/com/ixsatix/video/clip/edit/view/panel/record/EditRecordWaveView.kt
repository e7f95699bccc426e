/*
 * Draws a live recording waveform as a rounded, outlined strip that ends at the current playback
 * position. Each `updateWaveform` call reduces a batch of PCM samples to one peak bar per pixel of
 * elapsed time and shifts them into the tail of a fixed-length height buffer. `bind` records the
 * recording's start time and the time scale, then moves the strip on each player position update.
 * `onDraw` reads the newest heights from the buffer's end, drawing right to left.
 */
package com.ixsatix.video.clip.edit.view.panel.record

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.edit.timeToPixels
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlin.math.abs
import kotlin.math.max

internal class EditRecordWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0):View(context, attrs, defStyleAttr) {

    private var timeScale = 1f
    private val selectPaint: Paint = Paint().apply {
        color = resources.getColor(R.color.blue_2254F4)
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dp2px(2f)
        isAntiAlias = true
    }
    private val linePaint = Paint().apply {
        color = resources.getColor(R.color.white)
        style = Paint.Style.STROKE
        strokeWidth = 1f
        isAntiAlias = true
    }
    private val fillPaint = Paint().apply {
        color =context.resources.getColor(R.color.music_color)
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
    }
    private val rect = RectF()
    private val radius: Float = DensityUtils.dp2px(4)

    /**
     * Fixed-length bar buffer, oldest first; its length never changes after init.
     */
    private val heights: MutableList<Int>

    /**
     * Scratch buffer of the same length, so the shift in updateWaveform never overwrites heights
     * it still has to read.
     */
    private val tempHeights: MutableList<Int>

    private var duration: Long = 0
    private var currentTime: Long = 0

    /**
     * Splits data into windows of data.size / px samples and emits each window's absolute peak,
     * scaled to the view height and at least 1. For example, 1000 samples at px 4 give windows of
     * 250 and four bars. Fewer samples than px gives an empty list.
     */
    private fun downsample(data: ShortArray, px:Int): MutableList<Int> {
        val result = ArrayList<Int>(px)
        val step = data.size / px
        if (step <= 0) return result
        var max = 0
        for ((i,item) in data.withIndex()) {
            if (result.size == px) break
            if (i % step == 0) {
                max = 0
            }
            if (abs(item.toInt()) > max) {
                max = abs(item.toInt())
            }
            // A window closes on its last sample or at the end of data, so a short trailing window
            // still yields a bar, unless px bars already exist.
            if ((i + 1) % step == 0 || (i + 1) >= data.size) {
                var h = ((max .toFloat() / Short.MAX_VALUE * height).toInt())
                if (h < 1) {
                    h = 1
                }
                result.add(h)
            }
        }
        return result
    }


    private fun updateRect() {
        // Scrolls content so the current time lines up with the strip's right edge.
        scrollX = timeToPixels(currentTime, timeScale)
        rect.right = (scrollX + Screen.halfWidth ) - selectPaint.strokeWidth
        // The left edge never goes before the recording start captured in bind, and never further
        // left than just past the visible scroll origin.
        rect.left = max(paddingLeft + timeToPixels(duration,timeScale).toFloat(), scrollX - radius) + selectPaint.strokeWidth
        // Top and bottom are inset by half the stroke so the selection outline is not clipped.
        rect.bottom = height.toFloat() - selectPaint.strokeWidth / 2
        rect.top = selectPaint.strokeWidth / 2
        invalidate()
    }

    private fun setCurrentTime(currentTime: Long){
        this.currentTime = currentTime
        updateRect()
    }

    private var lastSamplingTime = 0L

    fun updateWaveform(data: ShortArray, simplingTime: Long) {
        if (data.isEmpty()) return
        // One bar per pixel of time since the previous batch, at least 1.
        val pixelDuration = max(1, timeToPixels(simplingTime - lastSamplingTime, timeScale))
        val copy = data.copyOf()
        val newHeights = downsample(copy, pixelDuration)
        var index = newHeights.size - 1
        var tempIndex = heights.size - 1
        // New samples fill the tail; the remaining slots take the most recent old heights
        for (i in tempHeights.size - 1 downTo 0) {
            if (index >= 0) {
                tempHeights[i] = newHeights[index--]
            } else {
                tempHeights[i] = heights[tempIndex--]
            }
        }
        heights.clear()
        heights.addAll(tempHeights)
        updateRect()
        lastSamplingTime = simplingTime
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModel:EditViewModel) {
        timeScale = viewModel.getTimeScale()
        // The player time at bind becomes the recording's start position, used as the strip's left
        // bound.
        duration = viewModel.getPlayerViewModel().currentTime
        viewModel.getPlayerViewModel().positionLiveData.observe(lifecycleOwner){
            setCurrentTime(it)
        }
    }



    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing before the first layout or update, or while the strip has no width.
        if (rect.bottom <= 0 || rect.left >= rect.right) return

        canvas.drawRoundRect(rect, radius, radius, fillPaint)

        val rectWidth = rect.width().toInt()
        // Bars are drawn from the right edge leftwards, newest height first
        for (i in 1 until rectWidth) {
            // Each bar is centered vertically, spanning (bottom − h)/2 to (bottom + h)/2.
            canvas.drawLine(rect.right - i, (rect.bottom - heights[heights.size - i]) * 0.5f, rect.right - i, (rect.bottom + heights[heights.size - i]) * 0.5f, linePaint)
        }
        canvas.drawRoundRect(rect, radius, radius, selectPaint)

    }

    init {
        // The buffer holds 1.5 × half the screen width bars, all starting at zero.
        val initLen = Screen.halfWidth * 3 / 2
        heights = MutableList(initLen, init = {0})
        tempHeights = MutableList(heights.size, init = {0})
        // Half-screen padding on both sides lets the first and last time positions scroll to the
        // middle.
        setPadding(Screen.halfWidth, 0, Screen.halfWidth, 0)
    }

}
