/*
 * Draws a music clip's audio waveform as two filled bands and lets the user drag sideways to move
 * the clip's trim start. bind pulls the current MusicCoat from the view model and subscribes to
 * its wave samples whenever the audio path changes. It then syncs the scroll position and the
 * playhead position. Samples stream into a light full path, and a subset is copied into a dark
 * path that ends at the playhead. Touch moves write selfStart and duration back into the coat and
 * report them through WaveListener.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.edit.millisToPixels
import com.ixsatix.video.clip.edit.pixelsToMillis
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

import kotlin.math.max
import kotlin.math.min

class EditMusicWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    var listener: WaveListener? = null
    private var contentWidth = 0 // 内容宽度
    /**
     * Playhead position inside the source audio, in pixels; rebuildVisibleSamples keeps only
     * samples at or before it.
     */
    private var visibleEndX = 0

    /**
     * Coat being edited. A single tap clears it, which turns touch moves into no-ops and makes the
     * next bind reset and resubscribe even for the same path.
     */
    private var currentCoat: MusicCoat? = null
    private var lastTouchX = 0f
    private val gestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                listener?.onSingleTap()
                currentCoat = null
                return super.onSingleTapUp(e)
            }
        })
    }

    /**
     * Every received sample as (time in milliseconds, amplitude), in arrival order. appendSample
     * joins each new sample to the last entry here, so this order must match the path's.
     */
    private val allSamples = mutableListOf<Pair<Long, Int>>()
    private val visibleSamples = mutableListOf<Pair<Long, Int>>()
    private val fullWavePath = Path().apply { fillType = Path.FillType.WINDING }
    private val visibleWavePath = Path().apply { fillType = Path.FillType.WINDING }
    private val lightPaint = Paint().apply {
        color = Color.parseColor("#759FFF")
        configurePaint(this)
    }
    private val darkPaint = Paint().apply {
        color = Color.parseColor("#2254F4")
        configurePaint(this)
    }
    private val cursorPaint = Paint().apply {
        color = Color.parseColor("#2254F4")
        configurePaint(this)

        strokeWidth = DensityUtils.dpToPx(2).toFloat()
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * With this default value, the min in ACTION_MOVE leaves selfDuration minus the new start
     * unchanged.
     */
    private var maxDuration = Long.MAX_VALUE // 最大持续时间
    private var trimValid = true

    private val waveHeight = DensityUtils.dpToPx(24)
    /**
     * onDraw stretches the canvas vertically by this factor, so everything drawn within waveHeight
     * renders 20% taller.
     */
    private val verticalScale = 1.2f

    /**
     * False from a touch down until its up or cancel, so bind calls made during a drag skip
     * rebuilding the dark path.
     */
    private var shouldRebuild = true

    /**
     * Returns without changes when the panel has no current music. Comparing paths means rebinding
     * the same audio keeps the samples already received instead of clearing them.
     */
    fun bind(viewModel: EditViewModel) {
        val coat = viewModel.panel().currentMusic() ?: return
        if (currentCoat?.path != coat.path) {
            reset()
            findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                viewModel.panel().observeWave(coat.path, lifecycleOwner.lifecycleScope) { samples ->
                    addSamples(samples)
                }
            }
        }
        currentCoat = coat
        contentWidth = coat.selfDuration.millisToPixels()
        // Example: a clip placed at 2000 ms, trimmed from 500 ms, with the playhead at 3000 ms
        // gives 3000 - 2000 + 500 = 1500 ms into the source audio, then converted to pixels.
        visibleEndX = (viewModel.timeline().currentTime() - coat.start + coat.selfStart).millisToPixels()
        // Scrolling by the trim start puts the first used sample at the view's left edge, which is
        // where onDraw also places the cursor.
        scrollX = coat.selfStart.millisToPixels()

        listener?.onCoatScrolled(coat)

        if (shouldRebuild) {
            rebuildVisibleSamples()
        }
    }

    fun reset() {
        clearSamples(allSamples, fullWavePath)
        clearSamples(visibleSamples, visibleWavePath)
        currentCoat = null
    }

    /**
     * View has already translated the canvas by -scrollX, so the paths use absolute content x and
     * a cursor drawn at scrollX sits at the left edge. The dark path is drawn second so it covers
     * the light one.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.scale(1f, verticalScale)
        canvas.drawPath(fullWavePath, lightPaint)
        canvas.drawPath(visibleWavePath, darkPaint)

        // With verticalScale 1.2 the factor (1.2 - 1) / 2 is 0.1. The cursor therefore starts a
        // tenth of waveHeight from the top and ends a tenth of the view height above waveHeight,
        // before scaling.
        canvas.drawLine((scrollX + 0).toFloat(), waveHeight * ((verticalScale - 1) / 2), scrollX + DensityUtils.dpToPx(0).toFloat(), waveHeight - ((verticalScale - 1) / 2) * height, cursorPaint)
    }

    /**
     * Only an UNSPECIFIED spec falls back to the content size, which is contentWidth from bind and
     * waveHeight. AT_MOST is treated like EXACTLY and takes the full offered size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int
        val height: Int

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        width = if (MeasureSpec.AT_MOST == widthMode ||
            MeasureSpec.EXACTLY == widthMode
        ) {
            widthSize

        } else {
            contentWidth
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        height = if (MeasureSpec.AT_MOST == heightMode ||
            MeasureSpec.EXACTLY == heightMode
        ) {
            heightSize
        } else {
            waveHeight
        }

        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Gives an empty path a start point at mid height, so the first sample's band grows out of
        // (0, middle).
        fullWavePath.ensureStartPoint(waveHeight)
        visibleWavePath.ensureStartPoint(waveHeight)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, so taps reach onSingleTap while this method handles
        // down, move and up itself.
        gestureDetector.onTouchEvent(event)

        var consume = true
        shouldRebuild = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                // Keeps a scrolling parent from taking over the horizontal drag; the block is
                // released again on ACTION_UP.
                parent.requestDisallowInterceptTouchEvent(true)
                currentCoat?.let { coat ->
                    listener?.onDragStart(coat)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger left gives a positive distance and a later trim start.
                // lastTouchX is updated after every move, so each event applies only its own step.
                val distanceX = lastTouchX - event.x
                val newX = scrollX + distanceX.toInt()
                val newScrollX = max(0, newX)
                // Without a coat the event is still consumed, but nothing moves.
                val coat = currentCoat ?: return true
                val newStart = newScrollX.pixelsToMillis()
                val newDuration = min(coat.selfDuration - newStart, maxDuration)
                // A start past the audio's end makes the duration negative, and the move is
                // dropped. With selfDuration 10000 ms and newStart 12000 ms, newDuration is -2000,
                // so the scroll and the coat stay as they were.
                if (newDuration >= 0) {
                    scrollX = newScrollX
                    coat.selfStart = newStart
                    coat.duration = newDuration
                    trimValid = true
                    listener?.onCoatScrolled(coat)
                } else {
                    if (trimValid) {
                        trimValid = false
                    }
                }

                lastTouchX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                val coat = currentCoat ?: return true
                listener?.onDragEnd(coat)
            }
            else -> consume = super.onTouchEvent(event)
        }
        // Events other than down, move, up and cancel return whatever View's default handling returns.
        return consume
    }

    /**
     * Adds one quadrilateral between the previous sample and the new one, going top to top, down,
     * then bottom to bottom, so consecutive samples form a filled band. It must run before the
     * sample is added to data, because data's last entry is read as the previous sample.
     */
    private fun appendSample(data: MutableList<Pair<Long, Int>>, path: Path, time: Long, value: Int) {
        // With no previous sample nothing is moved, so the first band starts from the path's
        // current point.
        path.moveToLastSample(data)
        val middleY = waveHeight * 0.5f
        // The + 2 keeps a band at least 4 px tall even at amplitude 0. Example with waveHeight 72
        // and value 50: 72 * 0.45 * 0.5 + 2 = 18.2, so the band spans y 17.8 to 54.2.
        val halfSpacing = waveHeight * 0.45f * value / 100 + 2
        val x = time.millisToPixels().toFloat()
        path.lineTo(x, middleY - halfSpacing)
        path.lineTo(x, middleY + halfSpacing)
        path.lineToLastSample(data)
    }

    /**
     * An empty list returns early and leaves its path untouched. Otherwise the path gets its
     * mid-height start point again, so the next appendSample has a point to continue from.
     */
    private fun clearSamples(data: MutableList<Pair<Long, Int>>, path: Path) {
        if (data.isEmpty()) {
            return
        }
        data.clear()
        path.reset()
        path.ensureStartPoint(waveHeight)
    }

    /**
     * Keeps samples whose x lies from one screen width left of scrollX up to visibleEndX, both
     * ends inclusive. Example: scrollX 500 with a 1080 px screen gives startX -580, so every
     * sample up to the playhead passes.
     */
    private fun rebuildVisibleSamples() {
        clearSamples(visibleSamples, visibleWavePath)

        for (sample in allSamples) {
            val startX = scrollX - Screen.width
            val endX = visibleEndX
            val x = sample.first.millisToPixels()
            if (startX > x || endX < x) {
                continue
            }
            addSample(visibleSamples, visibleWavePath, sample.first, sample.second)
        }
    }

    /**
     * Fill style makes the closed quadrilaterals render as solid bands; cursorPaint replaces the
     * stroke width for its line afterwards.
     */
    private fun configurePaint(paint: Paint) {
        paint.strokeWidth = 5f
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    private fun Path.lineToLastSample(data: MutableList<Pair<Long, Int>>) {
        data.lastOrNull()?.let {
            lineTo(it.first.millisToPixels().toFloat(), waveHeight * 0.5f + (waveHeight * 0.45f * it.second / 100 + 2))
        }
    }

    private fun Path.moveToLastSample(data: MutableList<Pair<Long, Int>>) {
        data.lastOrNull()?.let {
            moveTo(it.first.millisToPixels().toFloat(), waveHeight * 0.5f - (waveHeight * 0.45f * it.second / 100 + 2))
        }
    }

    /**
     * Acts only on an empty path, so repeated onSizeChanged calls add no extra points.
     */
    private fun Path.ensureStartPoint(height: Int) {
        if (isEmpty) {
            moveTo(0f, height / 2.toFloat())
        }
    }

    private fun addSamples(samples: List<Pair<Long, Int>>) {
        for (sample in samples) {
            addSample(allSamples, fullWavePath, sample.first, sample.second)
        }
    }

    /**
     * Shared by the full list, fed by the wave subscription, and the visible list, fed during
     * rebuilds. The view is invalidated after every single sample.
     */
    private fun addSample(data: MutableList<Pair<Long, Int>>, path: Path, time: Long, value: Int) {
        appendSample(data, path, time, value)
        data.add(Pair(time, value))
        invalidate()
    }

    /**
     * onCoatScrolled fires on every bind and on every accepted move. onDragStart and onDragEnd
     * fire only while a coat is set, and onSingleTap fires on any tap.
     */
    interface WaveListener {
        fun onSingleTap()

        fun onCoatScrolled(coat: MusicCoat)

        fun onDragStart(coat: MusicCoat)

        fun onDragEnd(coat: MusicCoat)
    }
}
