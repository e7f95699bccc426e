/*
 * Trims the main video clip by dragging two handles with ViewDragHelper. The view spans the clip's
 * whole self range and is shifted left by selfStart, with the left handle at selfStart and the
 * right handle after selfEnd. Dragging either handle rewrites model.selfStart or model.duration,
 * pushes a non-final time change to the main track and seeks the player. When the finger nears a
 * screen edge, onTouchEvent starts EditScrollHelperView, which calls onScroll to move the handle
 * and the track scroll together. bind must run before scale is set or any touch arrives, since
 * model and viewModel are lateinit.
 */
package com.ixsatix.video.clip.edit.view.track.main

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.customview.widget.ViewDragHelper
import com.ixsatix.foundations.sdk.core.DateUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.base.getCheckpoint
import com.ixsatix.video.clip.edit.base.pixelsToDuration
import com.ixsatix.video.clip.edit.base.vibrate
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.view.EditScrollHelperView
import com.ixsatix.video.clip.edit.view.EditTrackScrollView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics

class EditMainSliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), EditScrollHelperView.ScrollListener {

    companion object {
        /**
         * Width in pixels of each handle; the view's width counts it twice, and the right handle
         * sits one slider width past selfEnd.
         */
        val sliderWidth: Int by lazy {
            30.dpToPixels()
        }
    }

    /**
     * Lets the owner react while the left handle moves (onSlide, called from clamping) and once
     * any drag ends (onSlideFinished).
     */
    interface SlideListener {

        fun onSlide()

        fun onSlideFinished()

    }

    /**
     * Last checkpoint the dragged handle snapped to, or null when it is not snapped; a vibration
     * fires only when the snapped checkpoint differs from this.
     */
    private var lastPosition: Long? = null
    var listener: SlideListener? = null
    private lateinit var model: MainVideo
    private lateinit var viewModel: EditViewModel
    private val dragHelper by lazy { ViewDragHelper.create(this, 1f, Callback()) }
    private val trackView by lazy { (context as EditActivity).findViewById<View>(R.id.mainTrackView) }
    private val trackRootView by lazy { (context as EditActivity).findViewById<View>(R.id.trackRootView) }
    /**
     * Filled from getOccupiedRanges when the right handle is captured and used as its snap targets
     * for that drag.
     */
    private var checkpoints: List<Long> = listOf()
    private val handleWidth = 60.dpToPixels()
    /**
     * Screen x beyond which a handle drag triggers auto-scroll to the right; fixed at
     * construction, with handleWidth as the width of each edge zone.
     */
    private val rightLimit = ScreenMetrics.width - handleWidth
    private val rootScrollView by lazy {
        (context as EditActivity).findViewById<EditTrackScrollView>(R.id.trackScrollView)
    }
    private val scrollHelperView by lazy {
        (context as EditActivity).findViewById<EditScrollHelperView>(R.id.scrollHelperView)
    }

    init {
        inflate(context, R.layout.view_edit_main_slider, this)
    }

    /**
     * Setting scale re-lays out the handles, which reads model, so it throws if assigned before
     * bind.
     */
    var scale = 1f
        set(value) {
            field = value
            updateLayoutParams()
        }

    /**
     * Example: if selfStart maps to 100 px and selfDuration to 900 px, the view gets leftMargin
     * -100 and width 900 + 2 * sliderWidth, and the left handle sits at 100, so it lines up with
     * the parent's left edge while the trimmed-off part lies to the left.
     */
    private fun updateLayoutParams() {
        (findViewById<ImageView>(R.id.sliderLeft).layoutParams as LayoutParams).apply {
            leftMargin = model.selfStart.durationToPixels(scale)
        }
        (findViewById<ImageView>(R.id.sliderRight).layoutParams as LayoutParams).apply {
            leftMargin = model.selfEnd.durationToPixels(scale) + sliderWidth
        }
        (layoutParams as FrameLayout.LayoutParams).apply {
            leftMargin = -model.selfStart.durationToPixels(scale)
            width = model.selfDuration.durationToPixels(scale) + sliderWidth * 2
        }
        requestLayout()
    }

    /**
     * Callback from the scroll helper during edge auto-scroll; does nothing unless a handle is
     * captured. The handle and the track scroll move by the same dx, so the handle stays under the
     * finger while the content slides, and the model is updated as in onViewPositionChanged.
     */
    override fun onScroll(dx: Int) {
        val child = dragHelper.capturedView ?: return
        child.offsetLeftAndRight(dx)
        rootScrollView.scrollByWithState(dx, 0)
        if (child == findViewById<ImageView>(R.id.sliderLeft)) {
            // Clamped so auto-scroll past the clip's beginning cannot give a negative start.
            model.selfStart = child.left.pixelsToDuration(scale).coerceAtLeast(0L)
            (trackView.layoutParams as LayoutParams).also {
                it.leftMargin += dx
            }
        }
        // Duration is the pixel gap between the handles, capped so start plus duration stays
        // within selfDuration.
        model.duration = (findViewById<ImageView>(R.id.sliderRight).left - findViewById<ImageView>(R.id.sliderLeft).right).pixelsToDuration(scale)
            .coerceAtMost(model.selfDuration - model.selfStart)
        // false marks an in-progress change; onViewReleased sends the final one with true.
        viewModel.mainTrack.applyTimeChange(model, false)
        if (child == findViewById<ImageView>(R.id.sliderLeft)) {
            viewModel.playerHelper.seekTo(model.start)
        } else {
            viewModel.playerHelper.seekTo(model.end)
        }
    }

    /**
     * Sets model before scale so the scale setter can lay out the handles. The label shows the
     * duration at bind time only.
     */
    fun bind(model: MainVideo, viewModel: EditViewModel, listener: SlideListener) {
        this.model = model
        this.viewModel = viewModel
        this.scale = viewModel.scale
        this.listener = listener
        findViewById<TextView>(R.id.durationLabel).text = DateUtils.formatShortDuration(model.duration)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // A press on the center area returns false, so this view takes no part in that
            // gesture. A press elsewhere stops the parent from intercepting until UP or CANCEL, so
            // the scroll view cannot take over a handle drag.
            MotionEvent.ACTION_DOWN -> {
                val clipRect = Rect()
                findViewById<View>(R.id.sliderCenter).getHitRect(clipRect)
                if (clipRect.contains(ev.x.toInt(), ev.y.toInt())) {
                    return false
                }
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    /**
     * Speed factor last sent to the scroll helper; 0 when no edge auto-scroll is running.
     */
    private var dragRatio = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While a handle is dragged into an edge zone, auto-scroll is started or adjusted instead
        // of moving the handle directly.
        if (event.action == MotionEvent.ACTION_MOVE) {
            when (dragHelper.capturedView) {
                findViewById<ImageView>(R.id.sliderLeft) -> {
                    when {
                        event.rawX < handleWidth -> {
                            // Ratio runs from 0 at the zone's inner edge to 2 at the screen edge;
                            // e.g. handleWidth 180 and rawX 45 give (180 - 45) / 180 * 2 = 1.5.
                            // The scroll restarts only when the ratio changes by more than 0.05,
                            // so small jitter does not restart it on every move.
                            val ratio = (handleWidth - event.rawX) / handleWidth * 2f
                            if (Math.abs(ratio - dragRatio) > 0.05) {
                                dragRatio = ratio
                                scrollHelperView.startScroll(findViewById<ImageView>(R.id.sliderLeft).left, 0, ratio, this)
                            }
                        }
                        event.rawX > rightLimit -> {
                            val ratio = (event.rawX - rightLimit) / handleWidth * 2f
                            if (Math.abs(ratio - dragRatio) > 0.05) {
                                dragRatio = ratio
                                // Bound keeps the left handle at least frameCount pixels short of
                                // the right handle.
                                scrollHelperView.startScroll(findViewById<ImageView>(R.id.sliderLeft).right, findViewById<ImageView>(R.id.sliderRight).left - viewModel.frameCount, ratio, this)
                            }
                        }
                        else -> {
                            dragRatio = 0f
                            scrollHelperView.stop()
                        }
                    }
                }

                findViewById<ImageView>(R.id.sliderRight) -> {
                    when {
                        event.rawX < handleWidth -> {
                            val ratio = (handleWidth - event.rawX) / handleWidth * 2f
                            if (Math.abs(ratio - dragRatio) > 0.05) {
                                dragRatio = ratio
                                // Bound keeps the right handle at least frameCount pixels past the
                                // left handle.
                                scrollHelperView.startScroll(findViewById<ImageView>(R.id.sliderRight).left, findViewById<ImageView>(R.id.sliderLeft).right + viewModel.frameCount, ratio, this)
                            }
                        }
                        event.rawX > rightLimit -> {
                            val ratio = (event.rawX - rightLimit) / handleWidth * 2f
                            if (Math.abs(ratio - dragRatio) > 0.05) {
                                dragRatio = ratio
                                // Bound is the end of selfDuration in pixels plus the right
                                // handle's own width.
                                scrollHelperView.startScroll(findViewById<ImageView>(R.id.sliderRight).left, model.selfDuration.durationToPixels(scale) + findViewById<ImageView>(R.id.sliderRight).width, ratio, this)
                            }
                        }
                        else -> {
                            dragRatio = 0f
                            scrollHelperView.stop()
                        }
                    }
                }
            }
            // While auto-scroll runs, moves are consumed here and not passed to dragHelper, so
            // only onScroll moves the handle.
            if (!scrollHelperView.isScrollFinished) {
                return true
            }
        }
        dragHelper.processTouchEvent(event)
        return true
    }

    /**
     * Drives handle drags; only the two handles can be captured, any other child is refused.
     */
    inner class Callback : ViewDragHelper.Callback() {

        /**
         * initialLeft is the handle's left at capture; accumulatedDx, despite its name, holds an
         * absolute left position that follows the finger apart from snapping and clamping.
         */
        private var initialLeft = 0
        private var accumulatedDx = 0

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            initialLeft = child.left
            accumulatedDx = initialLeft
            return when (child) {
                findViewById<ImageView>(R.id.sliderLeft) -> {
                    // The left handle's only snap target is the cover offset position.
                    lastPosition = viewModel.coverHelper.offsetPixels().pixelsToDuration(scale)
                    viewModel.playerHelper.isDragging = true

                    // Pad the track root and scroll by the same amount so the content stays in place
                    3_000_000L.durationToPixels(scale).also {
                        trackRootView.setPadding(it, 0, 0, 0)
                        trackRootView.setRight(trackRootView.right + it)
                        rootScrollView.scrollByWithState(it, 0)
                    }
                    true
                }
                findViewById<ImageView>(R.id.sliderRight) -> {
                    checkpoints = viewModel.getOccupiedRanges(model)
                    lastPosition = checkpoints.getCheckpoint(viewModel.currentTime, model.end, scale)
                    viewModel.playerHelper.isDragging = true

                    // Background is lengthened by 3_000_000 for the drag and reassigned;
                    // onViewReleased resets its duration to viewModel.duration.
                    viewModel.background.apply {
                        duration += 3_000_000
                        viewModel.background = this
                    }
                    true
                }
                else -> false
            }
        }

        override fun clampViewPositionHorizontal(child: View, l: Int, dx: Int): Int {
            // Moves of 10,000 px or more are not added to the accumulated position.
            if (Math.abs(dx) < 10_000) {
                accumulatedDx += dx
            }
            var left = accumulatedDx
            when (child) {
                findViewById<ImageView>(R.id.sliderLeft) -> {
                    // Converts the finger's offset from capture into a time and asks getCheckpoint
                    // for a nearby snap target; if one is returned the handle is placed exactly on
                    // it.
                    val position = model.start + (accumulatedDx - initialLeft).pixelsToDuration(scale)
                    val nearestPosition = listOf(viewModel.coverHelper.offsetPixels().pixelsToDuration(scale)).getCheckpoint(viewModel.currentTime, position, scale)
                    if (nearestPosition != null) {
                        left = initialLeft + (nearestPosition - model.start).durationToPixels(scale)
                        // Only a newly reached checkpoint resets accumulatedDx to the snapped
                        // position and vibrates, so staying on one checkpoint vibrates once.
                        if (lastPosition != nearestPosition) {
                            accumulatedDx = left
                            vibrate()
                        }
                    }
                    lastPosition = nearestPosition
                    // Keeps the left handle at or after 0 and at least sliderWidth plus frameCount
                    // pixels before the right handle's left.
                    left = left.coerceAtMost(findViewById<ImageView>(R.id.sliderRight).left - sliderWidth - viewModel.frameCount).coerceAtLeast(0)
                    findViewById<RelativeLayout>(R.id.durationContainer).gravity = Gravity.START
                    listener?.onSlide()
                }

                findViewById<ImageView>(R.id.sliderRight) -> {
                    // The right handle's position is measured from the left handle's right edge,
                    // which stands for model.start.
                    val position = model.start + (accumulatedDx - findViewById<ImageView>(R.id.sliderLeft).right).pixelsToDuration(scale)
                    val nearestPosition = checkpoints.getCheckpoint(viewModel.currentTime, position, scale)
                    if (nearestPosition != null) {
                        left = (nearestPosition - model.start).durationToPixels(scale) + findViewById<ImageView>(R.id.sliderLeft).right
                        if (lastPosition != nearestPosition) {
                            accumulatedDx = left
                            vibrate()
                        }
                    }
                    lastPosition = nearestPosition
                    // Keeps the right handle within the view and at least frameCount pixels after
                    // the left handle; unlike the left branch, this one does not call onSlide.
                    left = left.coerceAtMost(width - sliderWidth).coerceAtLeast(findViewById<ImageView>(R.id.sliderLeft).right + viewModel.frameCount)
                    findViewById<RelativeLayout>(R.id.durationContainer).gravity = Gravity.END
                }
            }
            return left
        }

        /**
         * Runs after each dragHelper move; unlike onScroll, selfStart is not clamped at 0 and
         * duration is not capped.
         */
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (changedView == findViewById<ImageView>(R.id.sliderLeft)) {
                model.selfStart = left.pixelsToDuration(scale)
                (trackView.layoutParams as RelativeLayout.LayoutParams).also {
                    // trackView's margin follows the left handle during the drag; onViewReleased
                    // resets it to 0.
                    it.leftMargin += dx
                }
            }
            model.duration = (findViewById<ImageView>(R.id.sliderRight).left - findViewById<ImageView>(R.id.sliderLeft).right).pixelsToDuration(scale)
            viewModel.mainTrack.applyTimeChange(model, false)
            if (changedView == findViewById<ImageView>(R.id.sliderLeft)) {
                viewModel.playerHelper.seekTo(model.start)
            } else {
                viewModel.playerHelper.seekTo(model.end)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            // Stops any edge auto-scroll still running from the drag.
            dragRatio = 0f
            scrollHelperView.stop()

            (trackView.layoutParams as LayoutParams).also {
                it.leftMargin = 0
            }
            if (releasedChild == findViewById<ImageView>(R.id.sliderLeft)) {
                // Removes the padding added at capture and scrolls back by the same amount so the
                // content stays in place; e.g. scrollX 900 with padding 300 gives a scroll
                // position of 600.
                val left = rootScrollView.scrollX - trackRootView.paddingLeft
                trackRootView.setPadding(0, 0, 0, 0)
                rootScrollView.scrollToWithState(left, 0)
                viewModel.currentTime = model.start
                VideoClipAnalytics.trackMasterMaterialDrag(resources.getString(R.string.video_analytice_slide_left))
            } else {
                viewModel.currentTime = model.end
                viewModel.background.apply {
                    duration = viewModel.duration
                    viewModel.background = this
                }
                VideoClipAnalytics.trackMasterMaterialDrag(resources.getString(R.string.video_analytice_slide_right))
            }
            // Final time change (true), sent after the model, currentTime and background are
            // settled.
            viewModel.mainTrack.applyTimeChange(model, true)
            viewModel.materialHelper.restoreAt(R.string.video_clip_media_change_time)
            // Clears the drag flag set in tryCaptureView and returns the label to END gravity.
            viewModel.playerHelper.isDragging = false
            findViewById<RelativeLayout>(R.id.durationContainer).gravity = Gravity.END
            listener?.onSlideFinished()
        }
    }

}
