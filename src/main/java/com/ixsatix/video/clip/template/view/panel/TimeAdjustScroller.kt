/*
 * Keeps a selected range, held as two content-pixel positions, over a horizontally scrolling
 * RecyclerView, draws it on top of the items, and lets the user drag either edge or the whole
 * range. Hit rectangles are rebuilt in onDrawOver, so the touch callbacks test touches against the
 * last drawn frame and pick a drag mode. Moves then either shift the positions by the finger
 * offset from anchors saved earlier, or, near a screen edge, start a Scroller that ScrollRunnable
 * replays frame by frame, scrolling the list and the range together. Every change goes to the
 * range and position listeners, and finishing a drag re-anchors the range and reports which side
 * moved; setLimit and setRange seed the bound and the initial selection.
 */
package com.ixsatix.video.clip.template.view.panel

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.sdk.core.TimeFormatter
import com.ixsatix.video.clip.base.DensityUtils.dp2px
import com.ixsatix.video.clip.base.DensityUtils.sp2px
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.base.ui.ColorStripDrawable
import com.ixsatix.video.clip.base.ui.applyOffsets
import com.ixsatix.video.clip.edit.pxToDuration
import com.ixsatix.video.clip.edit.vibrate
import kotlin.math.abs

/**
 * 提供选区变更的时间基准
 */
class TimeAdjustScroller(
        private val recyclerView: RecyclerView,
        @ColorInt private val maskColor: Int
) : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {

    companion object {
        /**
         * Passed as the unit width when the selected pixel width is turned into the duration shown
         * in the label.
         */
        private val MAX_LABEL_WIDTH = dp2px(48)
    }

    /**
     * Receives (leftPos, rightPos) after every drag step, every auto-scroll frame and every
     * finished gesture.
     */
    private var rangeListener: ((startPos: Int, endPos: Int) -> Unit)? = null
    /**
     * Receives the position of the edge being moved: rightPos for a right-edge drag, otherwise
     * leftPos.
     */
    private var positionListener: ((pos: Int) -> Unit)? = null
    //true左端或选区拖动 false右端拖动
    private var stateListener: ((state: Boolean) -> Unit)? = null

    /**
     * Positions saved when a gesture or scroll step settles; drags add the finger offset from
     * touchDownX to these rather than to the live positions.
     */
    private var anchorLeft = 0
    private var anchorRight = 0
    private var leftPos = 0 //左端坐标
    private var rightPos = 0 //右端坐标
    /**
     * Width kept fixed while the whole selection moves; setRightAnchor computes it as rightPos
     * minus anchorLeft, so the left anchor must be set first.
     */
    private var rangeWidth = 0

    /**
     * X from which the current drag offset is measured; it is reset on each auto-scroll so later
     * moves start from the new finger position.
     */
    private var touchDownX = 0f
    /**
     * Scroller x of the previous ScrollRunnable frame; its difference to the current x is how far
     * the list scrolls in that frame.
     */
    private var lastScrollX = 0
    /**
     * 0 no drag, 1 left edge, 2 right edge, 3 whole selection; set by checkTouchTarget on
     * ACTION_DOWN and cleared on ACTION_UP.
     */
    private var dragMode = 0
    private var limit = Int.MAX_VALUE //右端可达的最大坐标

    private val screenWidth = Screen.width
    /**
     * 40dp bands at both screen sides where a dragging finger starts auto-scrolling; edgeLeft also
     * serves as the band width in the right-side speed formula.
     */
    private val edgeLeft = dp2px(40)
    private val edgeRight = screenWidth - dp2px(40)

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = maskColor
        // 102 of 255, so the selection tint is drawn at about 40% opacity.
        alpha = 102
    }

    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = maskColor
        strokeWidth = dp2px(2).toFloat()
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFFFFF")
        strokeWidth = dp2px(2).toFloat()
        strokeCap = Paint.Cap.ROUND
    }

    private val labelBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#000000")
        alpha = 128
        textAlign = Paint.Align.CENTER
    }
    private val labelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFFFFF")
        textAlign = Paint.Align.CENTER
        textSize = sp2px(9f)
    }

    /**
     * Hit areas for the two edges, rebuilt on each onDrawOver in on-screen coordinates.
     */
    private val leftThumbRect = RectF()
    private val rightThumbRect = RectF()
    /**
     * Shared by both label draw methods; only one label is drawn per frame.
     */
    private val labelRect = RectF()
    private val selectedRect = RectF()
    private val selectedRectCopy = RectF()
    private val fontMetrics = Paint.FontMetrics()
    private val thumbDrawable = ColorStripDrawable(maskColor)

    /**
     * Linear interpolation gives a constant auto-scroll speed; only currX is used, since the y
     * delta is always 0.
     */
    private val flingScroller = Scroller(recyclerView.context, LinearInterpolator())
    private val scrollRunnable = ScrollRunnable()

    /**
     * Each frame scrolls the list by the Scroller's x change and moves the dragged edge, or both
     * edges in mode 3, to the new x, so the range slides with the content. Example: lastScrollX
     * 500 and currX 480 give scrollBy(-20) and, in mode 1, leftPos 480. It reposts itself until
     * computeScrollOffset reports the scroll finished.
     */
    private inner class ScrollRunnable : Runnable {
        override fun run() {
            if (flingScroller.computeScrollOffset()) {
                val scrollX = flingScroller.currX
                val stepScroll = scrollX - lastScrollX
                recyclerView.scrollBy(stepScroll, 0)
                when (dragMode) {
                    1 -> setLeftAnchor(scrollX)
                    2 -> setRightAnchor(scrollX)
                    3 -> {
                        setLeftAnchor(scrollX)
                        // rangeWidth stays unchanged here because setRightAnchor subtracts the
                        // left anchor set just before.
                        setRightAnchor(scrollX + rangeWidth)
                    }
                }
                lastScrollX = scrollX
                rangeListener?.invoke(leftPos, rightPos)
                positionListener?.invoke(
                        when (dragMode) {
                            2 -> rightPos
                            else -> leftPos
                        })
                recyclerView.postOnAnimation(this)
            }
        }
    }

    /**
     * Registration happens on construction, so the list's padding, decoration and touch listener
     * change as soon as the object exists.
     */
    init {
        attachToRecyclerView(recyclerView)
    }

    /**
     * Turns the current positions into new anchors so the next drag offset starts from where the
     * range now is; left goes before right because setRightAnchor derives rangeWidth from
     * anchorLeft.
     */
    private fun dispatchRangeChanged() {
        setLeftAnchor(leftPos)
        setRightAnchor(rightPos)

        rangeListener?.invoke(leftPos, rightPos)
    }

    private fun attachToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(this)
        recyclerView.addOnItemTouchListener(this)
        recyclerView.clipToPadding = false
        // With half a screen of start padding, content position 0 sits half a screen width in at
        // scroll offset 0; clipToPadding false keeps items visible inside that padding.
        recyclerView.setPadding(screenWidth / 2, 0, screenWidth / 2 - 1, 0)
        recyclerView.applyOffsets(top = dp2px(-72), bottom = dp2px(72))
    }

    private fun drawLeftThumb(canvas: Canvas, rangeLeft: Float) {
        // Short connector from 4dp to 12dp above the list's top, toward the handle drawn between
        // -42dp and -16dp.
        canvas.drawLine(rangeLeft, dp2px(-4).toFloat(), rangeLeft, dp2px(-12).toFloat(), rangePaint)
        // The handle takes its horizontal extent from leftThumbRect, so it follows the left edge.
        thumbDrawable.setBounds(
                leftThumbRect.left.toInt(),
                dp2px(-42),
                leftThumbRect.right.toInt(),
                dp2px(-16)
        )
        thumbDrawable.draw(canvas)
    }

    private fun drawLeftLabel(canvas: Canvas, rangeLeft: Float) {
        // The label box is 32 by 16dp, inset 3dp right of the left edge and 3dp below the top
        // padding.
        val currLeft = rangeLeft + dp2px(3)
        val currTop = recyclerView.paddingTop + dp2px(3).toFloat()

        labelRect.set(currLeft, currTop, (currLeft + dp2px(32)), (currTop + dp2px(16)))
        canvas.drawRoundRect(
                labelRect,
                dp2px(1).toFloat(),
                dp2px(1).toFloat(),
                labelBgPaint
        )

        // Both labels show the length of the whole range, not the position of one edge.
        val durationText = TimeFormatter.formatTime(
                (rightPos - leftPos).pxToDuration(unitWidth = MAX_LABEL_WIDTH)
        )
        labelTextPaint.getFontMetrics(fontMetrics)
        // Centres the glyph box vertically in labelRect; this equals centerY minus (top + bottom)
        // / 2 as used in drawRightLabel.
        val baseline = labelRect.centerY() + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom

        canvas.drawText(
                durationText,
                labelRect.centerX(),
                baseline,
                labelTextPaint
        )
    }

    private fun drawRightLabel(canvas: Canvas, rangeRight: Float) {
        // Mirror of drawLeftLabel: a 32dp box ending 3dp left of the right edge.
        val currRight = rangeRight - dp2px(3)
        val currTop = recyclerView.paddingTop + dp2px(3).toFloat()

        labelRect.set(
                currRight - dp2px(32),
                currTop,
                currRight,
                currTop + dp2px(16)
        )

        canvas.drawRoundRect(
                labelRect,
                dp2px(1).toFloat(),
                dp2px(1).toFloat(),
                labelBgPaint
        )

        val durationText = TimeFormatter.formatTime(
                (rightPos - leftPos).pxToDuration(unitWidth = MAX_LABEL_WIDTH)
        )
        labelTextPaint.getFontMetrics(fontMetrics)
        val baseline = labelRect.centerY() - (fontMetrics.bottom + fontMetrics.top) / 2
        canvas.drawText(
                durationText,
                labelRect.centerX(),
                baseline,
                labelTextPaint
        )
    }

    /**
     * Any running auto-scroll is stopped first and its current positions become the anchors, so
     * the drag continues from where the scroll left the range.
     */
    private fun dragLeftThumb(x: Float) {
        recyclerView.removeCallbacks(scrollRunnable)
        if (!flingScroller.isFinished) {
            dispatchRangeChanged()

            flingScroller.abortAnimation()
        }

        val offset = (x - touchDownX)
        // Example: anchorLeft 100, touchDownX 200 and x 150 give 50; the result stays at least
        // 30dp left of rightPos and never below 0.
        leftPos = (anchorLeft + offset).toInt().coerceAtMost(
                rightPos - dp2px(30)
        ).coerceAtLeast(0)
        rangeListener?.invoke(leftPos, rightPos)
        positionListener?.invoke(leftPos)

        recyclerView.invalidateItemDecorations()
    }

    private fun dragRightThumb(x: Float) {
        recyclerView.removeCallbacks(scrollRunnable)
        if (!flingScroller.isFinished) {
            dispatchRangeChanged()

            flingScroller.abortAnimation()
        }

        val offset = (x - touchDownX)
        // Kept at least 30dp right of leftPos, then capped at limit; the cap is applied last, so
        // it wins if the two conflict.
        rightPos = (anchorRight + offset).toInt().coerceAtLeast(
                leftPos + dp2px(30)
        ).coerceAtMost(limit)
        rangeListener?.invoke(leftPos, rightPos)
        positionListener?.invoke(rightPos)

        recyclerView.invalidateItemDecorations()
    }

    /**
     * Starts a Scroller that moves the dragged edge, or the whole range, leftward toward the start
     * of the content; ScrollRunnable applies it each frame.
     */
    private fun autoScrollLeft(rawX: Float) {
        if (dragMode == 0)
            return

        var startScrollX = 0
        var stepScroll = 0
        when (dragMode) {
            1 -> {
                // Content position under the inner edge of the left band: scroll offset minus
                // start padding plus 40dp. The edge jumps there, then the scroll covers the
                // distance back to 0.
                val scrollX =
                        (recyclerView.computeHorizontalScrollOffset() - recyclerView.paddingStart + edgeLeft).coerceAtLeast(
                                0
                        )
                leftPos = scrollX
                startScrollX = scrollX
                stepScroll = -scrollX
            }
            2 -> {
                val scrollX =
                        (recyclerView.computeHorizontalScrollOffset() - recyclerView.paddingStart + edgeLeft).coerceAtLeast(
                                leftPos + dp2px(30)
                        )
                rightPos = scrollX
                startScrollX = scrollX
                stepScroll = -(scrollX - leftPos - dp2px(30))
            }
            3 -> {
                val scrollX =
                        (recyclerView.computeHorizontalScrollOffset() - recyclerView.paddingStart + edgeLeft).coerceAtLeast(
                                0
                        )
                leftPos = scrollX
                startScrollX = scrollX
                stepScroll = -scrollX
            }
        }

        lastScrollX = startScrollX

        val distanceF = abs(stepScroll)

        // 越靠近左边缘滚动越快
        val timeSpeed = ((edgeLeft - rawX) / edgeLeft * 2f)
        val duration = abs(distanceF / timeSpeed).toInt()

        flingScroller.startScroll(
                lastScrollX,
                0,
                stepScroll,
                0,
                duration
        )

        // Removing first keeps a single runnable chain when qualifying moves arrive on every
        // frame.
        recyclerView.removeCallbacks(scrollRunnable)
        recyclerView.postOnAnimation(scrollRunnable)
    }

    /**
     * Mirror of autoScrollLeft measured from the current positions: mode 1 scrolls toward rightPos
     * - 30dp, mode 2 toward limit, and mode 3 until the right edge reaches limit.
     */
    private fun autoScrollRight(rawX: Float) {
        if (dragMode == 0)
            return

        val stepScroll = when (dragMode) {
            1 -> rightPos - leftPos - dp2px(30)
            2 -> limit - rightPos
            3 -> limit - leftPos - rangeWidth
            else -> 0
        }
        val startScrollX = when (dragMode) {
            1 -> leftPos
            2 -> rightPos
            3 -> leftPos
            else -> 0
        }

        // 越靠近右边缘滚动越快
        val timeSpeed = ((rawX - edgeRight) / edgeLeft * 2f)
        val duration = abs(stepScroll / timeSpeed).toInt()

        lastScrollX = startScrollX

        flingScroller.startScroll(
                lastScrollX,
                0,
                stepScroll,
                0,
                duration
        )

        recyclerView.removeCallbacks(scrollRunnable)
        recyclerView.postOnAnimation(scrollRunnable)
    }

    /**
     * Moves both edges by the finger offset while keeping rangeWidth; the left edge is clamped to
     * 0..limit - rangeWidth, so the right edge never passes limit.
     */
    private fun dragSelection(x: Float) {
        recyclerView.removeCallbacks(scrollRunnable)
        if (!flingScroller.isFinished) {
            dispatchRangeChanged()

            flingScroller.abortAnimation()
        }

        val offset = (x - touchDownX)
        leftPos = (anchorLeft + offset).toInt().coerceAtMost(limit - rangeWidth).coerceAtLeast(0)
        rightPos = leftPos + rangeWidth
        rangeListener?.invoke(leftPos, rightPos)
        positionListener?.invoke(leftPos)

        recyclerView.invalidateItemDecorations()
    }

    private fun isPointInRect(x: Float, y: Float, rect: RectF) = rect.contains(x, y)

    /**
     * Tests the left edge, then the right edge, then the handle's touch area, so an overlap goes
     * to the earlier one; a hit vibrates once, and with no hit dragMode stays 0.
     */
    private fun checkTouchTarget(e: MotionEvent) {
        when {
            isPointInRect(e.x, e.y, leftThumbRect) -> {
                dragMode = 1
                recyclerView.vibrate()
            }
            isPointInRect(e.x, e.y, rightThumbRect) -> {
                dragMode = 2
                recyclerView.vibrate()
            }
            isPointInRect(e.x, e.y, thumbDrawable.getTouchRect()) -> {
                dragMode = 3
                recyclerView.vibrate()
            }
        }
    }

    /**
     * Moves the live position and its anchor together.
     */
    private fun setLeftAnchor(value: Int) {
        anchorLeft = value
        leftPos = value
    }

    private fun setRightAnchor(value: Int) {
        anchorRight = value
        rightPos = value
        rangeWidth = rightPos - anchorLeft
    }

    fun setRangeListener(action: (startPos: Int, endPos: Int) -> Unit) {
        rangeListener = action
    }

    fun setStateListener(action: (state: Boolean) -> Unit) {
        stateListener = action
    }

    fun setPositionListener(action: (pos: Int) -> Unit) {
        positionListener = action
    }

    /**
     * Screen x is content position minus scroll offset plus start padding, e.g. leftPos 300,
     * offset 100 and padding 540 give 740. The method then draws tint, edge bars, border, label
     * and handle.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val leftCenterX = leftPos.toFloat() - parent.computeHorizontalScrollOffset() + parent.paddingStart
        val rightCenterX = rightPos.toFloat() - parent.computeHorizontalScrollOffset() + parent.paddingStart

        // Hit strips are 31dp wide around each edge and span the full list height; they are set
        // before the early return so touches can still find them.
        leftThumbRect.set(
                leftCenterX - dp2px(16),
                0f,
                leftCenterX + dp2px(15),
                parent.height.toFloat()
        )
        rightThumbRect.set(
                rightCenterX - dp2px(15),
                0f,
                rightCenterX + dp2px(16),
                parent.height.toFloat()
        )

        // When both edges coincide, nothing is drawn.
        if (leftCenterX == rightCenterX)
            return

        // 38dp is the 32dp label plus its 3dp inset on both sides, so narrower ranges get no
        // label; the left label shows only while the left edge is dragged.
        if (rightCenterX - leftCenterX >= dp2px(38)) {
            when (dragMode) {
                1 -> {
                    drawLeftLabel(c, leftCenterX)
                }
                else -> {
                    drawRightLabel(c, rightCenterX)
                }
            }
        }

        val selectedRectF = selectedRect
        selectedRectF.set(leftCenterX, 0f, rightCenterX, parent.height.toFloat())

        c.drawRect(selectedRectF, maskPaint)
        val lineHeight = dp2px(16)
        // White bars 5dp inside each edge, leaving 16dp free at top and bottom.
        c.drawLine(
                leftCenterX + dp2px(5),
                lineHeight.toFloat(),
                leftCenterX + dp2px(5),
                (parent.height - lineHeight).toFloat(),
                linePaint
        )
        c.drawLine(
                rightCenterX - dp2px(5),
                lineHeight.toFloat(),
                rightCenterX - dp2px(5),
                (parent.height - lineHeight).toFloat(),
                linePaint
        )

        // The border is grown 1dp past the tint so the inner half of the 2dp stroke ends at the
        // tint's edge.
        selectedRectCopy.set(selectedRectF)
        selectedRectCopy.left -= dp2px(1)
        selectedRectCopy.top -= dp2px(1)
        selectedRectCopy.right += dp2px(1)
        selectedRectCopy.bottom += dp2px(1)
        c.drawRoundRect(selectedRectCopy, dp2px(4).toFloat(), dp2px(4).toFloat(), rangePaint)

        // Drawn last so the handle sits above the border.
        drawLeftThumb(c, leftCenterX)
    }

    /**
     * The gesture is claimed only when ACTION_DOWN lands on an edge or the handle; otherwise the
     * list scrolls normally, and later events keep the decision made on down.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) =
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    dragMode = 0
                    touchDownX = e.x

                    checkTouchTarget(e)
                    dragMode != 0
                }
                else -> dragMode != 0
            }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) =
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    dragMode = 0
                    touchDownX = e.x
                    lastScrollX = touchDownX.toInt()
                    checkTouchTarget(e)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Auto-scroll left needs scroll room, a finger in the left band and no
                    // rightward move since touchDownX; the right case mirrors this against limit.
                    // Each qualifying move restarts the Scroller with a speed taken from the new
                    // finger position, and any other move is a plain drag.
                    if (recyclerView.computeHorizontalScrollOffset() > 0 && e.rawX < edgeLeft && (e.x - touchDownX) <= 0) {
                        touchDownX = e.x
                        autoScrollLeft(e.rawX)
                    }
                    else if (recyclerView.computeHorizontalScrollOffset()<limit && e.rawX>edgeRight && (e.x - touchDownX)>=0){
                        touchDownX = e.x
                        autoScrollRight(e.rawX)
                    }
                    else when (dragMode) {
                        3 -> dragSelection(e.x)
                        1 -> dragLeftThumb(e.x)
                        2 -> dragRightThumb(e.x)
                        else -> Unit
                    }
                }
                // On release the chain stops, the positions become anchors and are reported once
                // more, and the state listener gets true unless the right edge was dragged.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    recyclerView.removeCallbacks(scrollRunnable)
                    if (dragMode != 0) {
                        recyclerView.invalidate()

                        dispatchRangeChanged()
                        stateListener?.invoke(dragMode != 2)
                        dragMode = 0
                    }
                }
                else -> Unit
            }

    /**
     * 设置右端可达的最大距离
     */
    fun setLimit(distance: Int) {
        // Caps rightPos in right-edge and whole-range drags and is the target of rightward
        // auto-scroll.
        limit = distance
    }

    /**
     * 设置选区范围
     */
    fun setRange(start: Int, end: Int) {
        // Left goes before right so rangeWidth comes out as end - start; no listener is called,
        // only a redraw.
        setLeftAnchor(start)
        setRightAnchor(end)
        recyclerView.invalidateItemDecorations()
    }
}
