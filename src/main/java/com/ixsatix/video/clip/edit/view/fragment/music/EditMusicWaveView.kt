/*
 * Renders a music clip's audio waveform as a filled bar path and lets the user drag horizontally
 * to trim where the clip starts in its source. bindViewModel drives the flow: when the selected
 * music's source changes it stops the loader, clears both paths and asks AudioWaveExtractor for a
 * cached wave, falling back to live extraction, and each result is posted to the UI thread and
 * appended through addPoint. Two point lists with matching paths are kept: the full wave and a
 * highlighted copy holding points up to the current playback position. Dragging changes scrollX,
 * writes the new selfStart and duration back into the Music and reports each step through
 * WaveTouchListener.
 */
package com.ixsatix.video.clip.edit.view.fragment.music

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.base.pixelsToDuration
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.music.view.AudioWaveExtractor
import kotlin.math.max
import kotlin.math.min

/**
 * scrollX is kept at the clip's selfStart in pixels, so the view's left edge marks the trim point
 * where the center line is drawn.
 */
class EditMusicWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Down, move and up carry the Music being edited; onTouchMove also fires from bindViewModel on
     * every rebind.
     */
    interface WaveTouchListener {
        fun onTouchDown(music: Music)
        fun onTouchMove(music: Music)
        fun onTouchUp(music: Music)
        fun onSingleTap()
    }

    /**
     * Sees every touch event before onTouchEvent's own handling. A tap fires onSingleTapUp on
     * ACTION_UP and nulls music before the UP branch runs, so a tap reports onSingleTap but not
     * onTouchUp, and the next bindViewModel treats the source as new and reloads the wave.
     */
    private val gestureDetectorLazy by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                listener?.onSingleTap()
                music = null
                return super.onSingleTapUp(e)
            }
        })
    }

    private val waveListener by lazy {
        object : AudioWaveExtractor.LoadCallback {
            override fun onLoaded(audioDbData: MutableList<Pair<Long, Int>>) {
                // post queues the work on the UI thread, so the lists and paths change on the
                // thread that draws them.
                post { addSamples(audioDbData) }
            }

            // No cached wave available, extract it from the source instead
            override fun onError() {
                waveformLoader.extractWave(music?.source, sampleListener)
            }
        }
    }

    /**
     * Used for live extraction; each reported level becomes one point, so the wave grows and
     * redraws while extraction runs.
     */
    private val sampleListener by lazy {
        object : AudioWaveExtractor.WaveCallback {
            override fun onSamples(samples: MutableList<Short>, start: Long) {
            }

            override fun onLevel(time: Long, amplitude: Int) {
                post { addPoint(wavePoints, wavePath, time, amplitude) }
            }

            override fun onCancel() {
            }

            override fun onComplete() {
            }
        }
    }

    /**
     * All points for the current source as (time, amplitude) pairs in arrival order; drawPoint
     * joins each new point to the last one, so order matters.
     */
    private val wavePoints = mutableListOf<Pair<Long, Int>>()
    /**
     * Subset of wavePoints rebuilt by rebuildVisiblePoints and painted over the full wave, since
     * visiblePath is drawn second.
     */
    private val visiblePoints = mutableListOf<Pair<Long, Int>>()

    private val wavePath = Path().apply {
        fillType = Path.FillType.WINDING
    }

    private val visiblePath = Path().apply {
        fillType = Path.FillType.WINDING
    }

    private val wavePaint = Paint().apply {
        color = Color.parseColor("#759FFF")
        configurePaint(this)
    }

    private val centerLinePaint = Paint().apply {
        color = Color.parseColor("#2254F4")
        configurePaint(this)

        // Set after configurePaint so it replaces the shared 5F stroke width.
        strokeWidth = dpToPixels(2).toFloat()
        strokeCap = Paint.Cap.ROUND
    }

    private fun configurePaint(paint: Paint) {
        paint.strokeWidth = 5F
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    private val visiblePaint = Paint().apply {
        color = Color.parseColor("#2254F4")
        configurePaint(this)
    }

    /**
     * Only an empty path is moved to the center at x 0, so repeated calls from onSizeChanged leave
     * loaded points intact.
     */
    private fun initPath(path: Path, height: Int) {
        if (path.isEmpty) {
            path.moveTo(0F, height / 2F)
        }
    }

    /**
     * An empty list returns early and leaves the path untouched; otherwise both are emptied and
     * the path restarted at the center.
     */
    private fun clearPoints(list: MutableList<Pair<Long, Int>>, path: Path) {
        when {
            list.isEmpty() -> return
            else -> {
                list.clear()
                path.reset()
                initPath(path, viewHeight)
            }
        }
    }

    private fun addPoint(
        list: MutableList<Pair<Long, Int>>, path: Path, time: Long, amplitude: Int
    ) {
        // Must run before the add, because drawPoint reads the list's last element as the previous
        // point to join to.
        drawPoint(list, path, time, amplitude)

        list.add(time to amplitude)

        invalidate()
    }

    // Copies the wave points up to the current timeline position into the highlighted path
    private fun rebuildVisiblePoints() {
        clearPoints(visiblePoints, visiblePath)

        wavePoints.forEach {
            val x = it.first.durationToPixels()
            // Skips points more than a screen width left of scrollX or past timelineEnd. For
            // example currentTime 8000, music.start 5000 and selfStart 1000 put timelineEnd at
            // time 4000, so only points up to 4000 are highlighted.
            if (scrollX - ScreenMetrics.width > x || timelineEnd < x) {
                return@forEach
            }

            addPoint(visiblePoints, visiblePath, it.first, it.second)
        }
    }

    private fun lineToLastPoint(list: MutableList<Pair<Long, Int>>, path: Path) {
        val lastPoint = list.lastOrNull()
        lastPoint?.let {
            val x = it.first.durationToPixels().toFloat()
            // Bottom of the previous point's bar, the mirror below center of moveToLastPoint's
            // top.
            val y = viewHeight * 0.5F + (2 + viewHeight * 0.45F * it.second / 100)
            path.lineTo(x, y)
        }
    }

    // Draws a vertical bar for the amplitude, joined to the previous point's bar
    private fun drawPoint(
        list: MutableList<Pair<Long, Int>>, path: Path, time: Long, amplitude: Int
    ) {
        // The traced outline is previous top, current top, current bottom, previous bottom, a
        // filled quadrilateral between bars; with no previous point the segment continues from the
        // path's current position.
        moveToLastPoint(list, path)

        val centerY = viewHeight * 0.5F
        val x = time.durationToPixels().toFloat()
        // Half bar height: amplitude taken as a percentage of 45% of viewHeight, plus 2 px so
        // silence still shows. With viewHeight 72 and amplitude 50 this is 18.2, a bar from y 17.8
        // to 54.2.
        val length = 2 + viewHeight * 0.45F * amplitude / 100

        path.lineTo(x, centerY - length)
        path.lineTo(x, centerY + length)

        lineToLastPoint(list, path)
    }

    private fun moveToLastPoint(list: MutableList<Pair<Long, Int>>, path: Path) {
        val lastPoint = list.lastOrNull()
        lastPoint?.let {
            val lastTime = lastPoint.first.durationToPixels().toFloat()
            val lastY = viewHeight * 0.5F - (2 + viewHeight * 0.45F * it.second / 100)
            path.moveTo(lastTime, lastY)
        }
    }

    var listener: WaveTouchListener? = null

    fun clear() {
        clearPoints(wavePoints, wavePath)
        clearPoints(visiblePoints, visiblePath)
        music = null
    }

    private val waveformLoader = AudioWaveExtractor()

    private var maxSelfDuration: Long = Long.MAX_VALUE

    fun bindViewModel(viewModel: EditViewModel) {
        val music = viewModel.audioHelper.selectedMusic
        if (music != null) {

            // A new source, or no music bound, stops any running load and wipes the old wave; the
            // same source keeps its points and only updates scroll and highlight.
            if (this.music?.source != music.source) {
                waveformLoader.stop()
                clear()
                waveformLoader.loadCachedWave(music.source, waveListener)
            }

            contentWidth = music.selfDuration.durationToPixels()
            // Playback position as a time inside the source: currentTime minus the clip's timeline
            // start plus its trim offset.
            timelineEnd =
                (viewModel.currentTime - music.start + music.selfStart).durationToPixels()

            setScrollX(music.selfStart.durationToPixels())
            listener?.onTouchMove(music)

            this.music = music

            // During a drag the highlight is left as is; it is rebuilt on the first bind after the
            // touch ends.
            if (touchEnded) {
                rebuildVisiblePoints()
            }
        }
    }

    private var canDrag = true

    private var music: Music? = null

    private var contentWidth = 0
    private var timelineEnd = 0

    /**
     * Fixed height used for all wave geometry, independent of the measured height.
     */
    private val viewHeight: Int = dpToPixels(24)

    private val waveScaleY = 1.2f

    fun addSamples(data: MutableList<Pair<Long, Int>>) {
        data.forEach {
            addPoint(wavePoints, wavePath, it.first, it.second)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.let {
            it.scale(1F, waveScaleY)
            it.drawPath(wavePath, wavePaint)
            it.drawPath(visiblePath, visiblePaint)

            // x scrollX lands at the view's left edge because View translates the canvas by the
            // scroll offset.
            it.drawLine(
                0f + scrollX, viewHeight * (waveScaleY - 1F) / 2, dpToPixels(0) + scrollX.toFloat(), viewHeight - (waveScaleY - 1F) / 2 * height, centerLinePaint
            )
        }
    }

    /**
     * Takes the parent's size in AT_MOST and EXACTLY modes; only UNSPECIFIED falls back to
     * contentWidth and viewHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val width = when (widthMode) {
            MeasureSpec.AT_MOST, MeasureSpec.EXACTLY -> {
                widthSize
            }
            else -> contentWidth
        }
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val height = when (heightMode) {
            MeasureSpec.AT_MOST, MeasureSpec.EXACTLY -> {
                heightSize
            }
            else -> viewHeight
        }
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initPath(wavePath, viewHeight)
        initPath(visiblePath, viewHeight)
    }

    private var lastTouchX = 0F

    private var touchEnded = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var result = true
        gestureDetectorLazy.onTouchEvent(event)

        // Only UP and CANCEL count as the end of a touch; bindViewModel reads this before
        // rebuilding the highlight.
        touchEnded = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                parent.requestDisallowInterceptTouchEvent(true)
                music?.let {
                    listener?.onTouchDown(it)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // A finger moving left gives a positive delta and scrolls further into the source;
                // offset is clamped at 0 so selfStart cannot go negative.
                val delta = (lastTouchX - event.x).toInt()
                val offset = max(0, scrollX + delta)
                val start = music ?: return true
                val newStart = offset.pixelsToDuration()
                // Moving the start shortens the clip by the same amount. With selfDuration 10000,
                // a new start of 3000 gives duration 7000; a start past 10000 gives a negative
                // value and the move is ignored, leaving scroll and music unchanged.
                val newDuration = min(start.selfDuration - newStart, maxSelfDuration)

                if (newDuration >= 0) {
                    scrollX = offset
                    start.selfStart = newStart
                    start.duration = newDuration
                    listener?.onTouchMove(start)

                    canDrag = true
                } else if (canDrag) {
                    canDrag = false
                }

                // Updated even when the move was rejected, so the next delta is measured from this
                // position.
                lastTouchX = event.x

            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                music?.let {
                    listener?.onTouchUp(it)
                } ?: return true
            }
            else -> {
                // CANCEL and any other action go to View's default handling and decide the return
                // value.
                result = super.onTouchEvent(event)
            }
        }

        return result
    }
}
