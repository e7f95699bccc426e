/*
 * A trim control for one Material on the edit timeline: two handles, sliderLeft and sliderRight,
 * are dragged through a ViewDragHelper to change where the used part of the material begins and
 * ends, while touches that start on sliderCenter are passed on. bind must run before any touch,
 * because model and viewModel are lateinit and every drag callback reads them together with scale.
 * During a drag, clampViewPositionHorizontal snaps and bounds the handle, onViewPositionChanged
 * writes selfStart, start and duration back into the model and seeks the player, and
 * onViewReleased sends the final update. Near a screen edge, onTouchEvent starts scrollHelperView,
 * which calls onScroll to move the handle and the track scroll view together.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import com.ixsatix.foundations.sdk.core.DateUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.base.getCheckpoint
import com.ixsatix.video.clip.edit.base.pixelsToDuration
import com.ixsatix.video.clip.edit.base.vibrate
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.view.EditScrollHelperView
import com.ixsatix.video.clip.edit.view.EditTrackScrollView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import kotlinx.android.synthetic.main.view_edit_material_slider.view.*
import kotlin.math.abs
import kotlin.math.min

/**
 * 素材时长裁剪滑块，左右两个把手分别调整开始和结束时间
 */
class EditMaterialSliderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), EditScrollHelperView.ScrollListener {
    /**
     * Host callbacks: onDragUpdate receives the model with its start and row, with finalUpdate
     * false on each move and true once on release; this class ignores the Boolean it returns.
     */
    interface OnSliderListener {
        fun onDragStart() {}
        fun onDragUpdate(model: Material, start: Long, row: Int, finalUpdate: Boolean): Boolean
        fun onDragEnd() {}
    }

    companion object {
        /**
         * Handle width in pixels; layout positions add it, e.g. sliderRight sits at selfEnd pixels
         * plus one handle width.
         */
        val SliderWidth by lazy { 20.dpToPixels() }
    }

    init {
        View.inflate(context, R.layout.view_edit_material_slider, this)
    }

    private val dragHelper: ViewDragHelper by lazy {
        ViewDragHelper.create(this, 1F, Callback())
    }

    inner class Callback : ViewDragHelper.Callback() {
        /**
         * Proposed left of the captured handle, seeded from child.left in tryCaptureView and grown
         * by each dx, so it can be reset to a snapped position independently of the view's real
         * left.
         */
        private var dragOffset = 0
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            dragOffset += dx
            var paddingLeft = dragOffset
            return when (child) {
                sliderLeft -> {
                    // 限制拖动
                    val sliderTime = model.end - (sliderRight.left - dragOffset - SliderWidth).pixelsToDuration(scale)
                    // A non-null result is the time to snap to; null means no snap applies.
                    val snapValue = snapPoints.getCheckpoint(viewModel.currentTime, sliderTime, scale)
                    if (snapValue != null) {
                        // 吸附到附近的时间点
                        val snapDx = sliderRight.left - (model.end - snapValue).durationToPixels(scale) - SliderWidth
                        paddingLeft = snapDx
                        // Vibrate and reset dragOffset only on entering a different snap point, so
                        // staying on one point does not buzz on every move, and later dx values
                        // build from the snapped spot.
                        if (snapTime != snapValue) {
                            dragOffset = snapDx
                            vibrate()
                        }
                    }
                    snapTime = snapValue
                    // The min is taken first and the lower bound second, so the handle stays at or
                    // right of minSelfStart and keeps at least frameCount pixels before
                    // sliderRight; if the two bounds cross, the lower one wins.
                    paddingLeft = (model.minSelfStart.durationToPixels(scale)).coerceAtLeast(
                        min(
                            paddingLeft, sliderRight.left - SliderWidth - viewModel.frameCount
                        )
                    )
                    // The duration label aligns with the side being dragged.
                    durationContainer.gravity = Gravity.START
                    paddingLeft
                }
                sliderRight -> {
                    // dragOffset minus sliderLeft.right is the pixel gap from the left handle to
                    // the proposed right handle, so adding its duration to start gives the
                    // proposed end time.
                    var sliderTime: Long = model.start + (dragOffset - sliderLeft.right).pixelsToDuration(scale)
                    val snapValue = snapPoints.getCheckpoint(viewModel.currentTime, sliderTime, scale)
                    if (snapValue != null) {
                        // 吸附到附近的时间点
                        val snapDx = (snapValue - model.start).durationToPixels(scale) + sliderLeft.right
                        paddingLeft = snapDx
                        if (snapTime != snapValue) {
                            dragOffset = snapDx
                            vibrate()
                        }
                    }
                    snapTime = snapValue
                    // Bounded between frameCount pixels after the left handle and width minus
                    // SliderWidth; updateLayout made the width cover maxSelfEnd plus both handles.
                    paddingLeft = (sliderLeft.right + viewModel.frameCount).coerceAtLeast(
                        min(
                            paddingLeft,
                            width - SliderWidth
                        )
                    )
                    durationContainer.gravity = Gravity.END
                    paddingLeft
                }
                else -> paddingLeft
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Read after ViewDragHelper has moved the child, so the gap between handles is the new
            // duration.
            val newDuration = (sliderRight.left - sliderLeft.right).pixelsToDuration(scale)
            if(changedView == sliderLeft){
                // Only the left handle changes selfStart and start, keeping end fixed; the right
                // handle changes only duration.
                model.selfStart  = left.pixelsToDuration(scale)
                model.start = model.end - newDuration
            }
            model.duration = newDuration
            listener?.onDragUpdate(model, model.start, model.row, false)
            // Seek to the edge that moved so the preview shows that frame.
            if (changedView == sliderLeft) {
                viewModel.playerHelper.seekTo(model.start)
            } else {
                viewModel.playerHelper.seekTo(model.end)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            // Cleared so the next edge scroll starts, since onTouchEvent restarts scrolling only
            // when the speed changes by more than 0.05.
            edgeSpeed = 0F
            scrollHelperView.stop()
            if (releasedChild == sliderLeft) {
                viewModel.playerHelper.seekTo(model.start)
            } else {
                viewModel.playerHelper.seekTo(model.end)
                // Sets the background duration back to viewModel.duration, replacing the extension
                // added in tryCaptureView when this handle was grabbed.
                viewModel.background = viewModel.background.apply { duration =  viewModel.duration}

            }
            listener?.onDragUpdate(model, model.start, model.row, true)
            viewModel.materialHelper.restoreAt(R.string.video_clip_media_change_time)
            viewModel.playerHelper.isDragging = false
            durationContainer.gravity = Gravity.END
            listener?.onDragEnd()
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Seeding with the current left lets the summed dx track the absolute position.
            dragOffset = child.left
            // 快照集合
            snapPoints = viewModel.getOccupiedRanges(model)
            return if (child == sliderLeft) {
                // Seeding snapTime with the point at the current edge stops a vibration on the
                // first move when a handle is grabbed on a snap point.
                snapTime = snapPoints.getCheckpoint(viewModel.currentTime, model.start, scale)
                viewModel.playerHelper.isDragging = true
                listener?.onDragStart()
                true
            } else if (child == sliderRight) {
                snapTime = snapPoints.getCheckpoint(viewModel.currentTime, model.end, scale)
                viewModel.playerHelper.isDragging = true
                listener?.onDragStart()
                viewModel.background = viewModel.background.apply {
                    // While the right handle is held, the background duration is raised by 3 *
                    // 1000 * 1000; release sets it back.
                    val newDuration = duration + 3 * 1000 * 1000L
                    duration = newDuration
                }
                true
            } else {
                false
            }
        }
    }

    private lateinit var viewModel: EditViewModel
    private lateinit var model: Material

    /**
     * Ratio passed to durationToPixels and pixelsToDuration for every time and pixel conversion.
     */
    private var scale = 1F
    /**
     * Last value given to setDuration, so the label text is set only when it changes.
     */
    private var duration = 0L // 当前时长

    var listener: OnSliderListener? = null
    private var snapPoints: List<Long> = emptyList()
    private var snapTime: Long? = null
    private var edgeSpeed = 0F // 快速滚动速度
    private val edgeThresholdPx = 60.dpToPixels() // 边缘阈值
    /**
     * Raw screen x beyond which right-edge scrolling starts, e.g. a 1080 px screen with a 180 px
     * threshold gives 900.
     */
    private val rightEdgeX = ScreenMetrics.width - edgeThresholdPx

    fun bind(model: Material, viewModel: EditViewModel, scale: Float) {
        this.model = model
        this.viewModel = viewModel
        this.scale = scale
        updateLayout()
    }

    /**
     * The view is shifted left by selfStart pixels and spans maxSelfEnd plus two handles; e.g.
     * selfStart at 100 px gives leftMargin -100 and a left handle margin of 100, so the left
     * handle lines up with where the clip begins.
     */
    private fun updateLayout() {
        setDuration(model.duration)
        (sliderLeft.layoutParams as LayoutParams).leftMargin = (model.selfStart.durationToPixels(scale))
        (sliderRight.layoutParams as LayoutParams).leftMargin = (model.selfEnd.durationToPixels(scale) + SliderWidth)
        (layoutParams as FrameLayout.LayoutParams).leftMargin = -(model.selfStart.durationToPixels(scale))
        (layoutParams as FrameLayout.LayoutParams).width = (model.maxSelfEnd.durationToPixels(scale) + SliderWidth * 2)
        requestLayout()
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // ViewDragHelper intercepts once tryCaptureView accepts a handle.
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE) {
            when (dragHelper.capturedView) {
                sliderLeft -> when {
                    event.rawX < edgeThresholdPx -> {
                        // Speed rises linearly from 0 at the threshold to 2 at the screen edge;
                        // with a 180 px threshold and rawX 45, (180 - 45) / 180 * 2 = 1.5.
                        val speed = (edgeThresholdPx - event.rawX) / edgeThresholdPx * 2F
                        // Restarting only on a change above 0.05 avoids restarting the scroll on
                        // every move event.
                        if (abs(speed - edgeSpeed) > 0.05) {
                            edgeSpeed = speed
                            scrollHelperView.startScroll(
                                sliderLeft.left, model.minSelfStart.durationToPixels(scale), speed, this
                            )
                        }
                    }
                    event.rawX > rightEdgeX -> {
                        val speed = (event.rawX - rightEdgeX) / edgeThresholdPx * 2F
                        if (abs(speed - edgeSpeed) > 0.05) {
                            edgeSpeed = speed
                            // Scrolling is limited to sliderRight.left minus frameCount, the same
                            // gap the drag clamp keeps.
                            scrollHelperView.startScroll(
                                sliderLeft.right,
                                sliderRight.left - viewModel.frameCount,
                                speed,
                                this
                            )
                        }
                    }
                    else -> {
                        // 停止滚动
                        edgeSpeed = 0F
                        scrollHelperView.stop()
                    }
                }
                sliderRight -> when {
                    event.rawX < edgeThresholdPx -> {
                        val speed = (edgeThresholdPx - event.rawX) / edgeThresholdPx * 2F
                        if (abs(speed - edgeSpeed) > 0.05) {
                            edgeSpeed = speed
                            scrollHelperView.startScroll(
                                sliderRight.left, sliderLeft.right + viewModel.frameCount, speed, this
                            )
                        }
                    }
                    event.rawX > rightEdgeX -> {
                        val speed = (event.rawX - rightEdgeX) / edgeThresholdPx * 2F
                        if (abs(speed - edgeSpeed) > 0.05) {
                            edgeSpeed = speed
                            // Scrolling is limited to the end of the source at maxSelfEnd plus one
                            // handle width.
                            scrollHelperView.startScroll(
                                sliderRight.left, model.maxSelfEnd.durationToPixels(scale) + sliderRight.width, speed, this
                            )
                        }
                    }
                    else -> {
                        // 停止滚动
                        edgeSpeed = 0F
                        scrollHelperView.stop()
                    }
                }
            }
            // While an edge scroll runs, move events skip dragHelper, so the handle moves only
            // through onScroll.
            if (!scrollHelperView.isScrollFinished) return true
        }
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                var rect = Rect()
                sliderCenter.getHitRect(rect)
                // Returning false on a down event in sliderCenter refuses the whole gesture,
                // leaving it to views below.
                if (rect.contains(ev.x.toInt(), ev.y.toInt())) {
                    return false
                }
                // Stops parents such as the track scroll from taking the gesture while a handle is
                // dragged.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun setDuration(value: Long) {
        if (duration != value) {
            duration = value
            durationLabel.text = DateUtils.formatShortDuration(model.duration)
        }
    }

    private val rootScrollView by lazy {
        (context as EditActivity).findViewById<EditTrackScrollView>(R.id.trackScrollView)
    }

    /**
     * Called by scrollHelperView with a dx per step; the handle and the track scroll move by the
     * same dx, so the handle stays under the finger while the timeline scrolls.
     */
    override fun onScroll(dx: Int) {
        // 滚动
        val captureView = dragHelper.capturedView ?: return
        captureView.offsetLeftAndRight(dx)
        rootScrollView.scrollByWithState(dx, 0)

        val newDuration = (sliderRight.left - sliderLeft.right).pixelsToDuration(scale)
        if (captureView == sliderLeft) {
            model.start = model.end - newDuration
        }
        // Set from sliderLeft for either handle, so it is unchanged when only the right handle
        // moves.
        model.selfStart =  sliderLeft.left.pixelsToDuration(scale)
        model.duration = newDuration
        listener?.onDragUpdate(model, model.start, model.row, false)
        if (captureView == sliderLeft) {
            viewModel.playerHelper.seekTo(model.start)
        } else {
            viewModel.playerHelper.seekTo(model.end)
        }
    }

    private val scrollHelperView by lazy {
        (context as EditActivity).findViewById<EditScrollHelperView>(R.id.scrollHelperView)
    }
}
