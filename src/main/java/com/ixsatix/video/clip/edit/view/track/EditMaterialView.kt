/*
 * Shows one timeline material as a draggable block in a row-based track, selecting it on tap and
 * entering a drag mode after a 700 ms press. bind stores the model, view model, zoom and row
 * count, then sizes and places the view from the model's start, duration and row; setSelected
 * rebinds it and shows the slider. During a drag, ACTION_MOVE moves the view, snaps it to
 * checkpoints and starts edge auto-scroll through the scroll helper, which calls back onScroll.
 * ACTION_UP hands the final time offset and row to onDragUpdate. The dragging flag, snapPoints and
 * snapTime are shared across the long press, move and release steps, and bind must run before any
 * touch or selection because model and viewModel are lateinit.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.isVisible
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.base.getCheckpoint
import com.ixsatix.video.clip.edit.base.pixelsToDuration
import com.ixsatix.video.clip.edit.base.vibrate
import com.ixsatix.video.clip.edit.model.media.element.Material
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.view.EditScrollHelperView
import com.ixsatix.video.clip.edit.view.EditTrackScrollView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

abstract class EditMaterialView<T: Material> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EditScrollHelperView.ScrollListener, EditMaterialSliderView.OnSliderListener {

    interface GuideLineListener {
        var guideLineVisible: Boolean
    }

    /**
     * Width of the left and right screen bands that start auto-scrolling while dragging; rightEdge
     * is the raw x where the right band begins.
     */
    private val edgeWidth = dpToPixels(60)
    private val rightEdge = ScreenMetrics.width - edgeWidth

    /**
     * Both lookups cast context to EditActivity, so the view fails if it is hosted anywhere else;
     * lazy defers the lookup until first use.
     */
    private val rootScrollView by lazy { (context as EditActivity).findViewById<EditTrackScrollView>(R.id.trackScrollView) }
    private val scrollHelperView by lazy { (context as EditActivity).findViewById<EditScrollHelperView>(R.id.scrollHelperView) }

    private var scrolling = false
    private var edgeSpeed = 0f
    /**
     * Captured once per long press and reused on every move, so snap targets stay fixed for the
     * whole drag.
     */
    private var snapPoints = listOf<Long>()
    /**
     * Last checkpoint snapped to: moves vibrate only when a different checkpoint is reached,
     * release uses it to pick the playhead edge, and an edge-scroll speed change clears it.
     */
    private var snapTime: Long? = null

    protected lateinit var viewModel: EditViewModel

    lateinit var model: T

    /**
     * Rows are stacked bottom-up: row 0 is the lowest, with topMargin (rowCount - row - 1) *
     * height.
     */
    private var rowCount = 0

    private var longPressed = false
    private var dragging = false
    private var longPressJob: Job? = null

    var listener: GuideLineListener? = null

    abstract val sliderView: EditMaterialSliderView
    abstract val materialIconView: ImageView

    /**
     * Working row during a drag, copied from model.row on ACTION_DOWN and passed back only through
     * onDragUpdate on release.
     */
    private var row = 0

    private var zoom = 1F

    /**
     * touchDownPoint is view-local and is shifted when a snap moves the view; rawTouchDownPoint is
     * in screen coordinates and only feeds the 10 px threshold that cancels the long press.
     */
    private val touchDownPoint = PointF()
    private val rawTouchDownPoint = PointF()

    init {
        // Tapping the current element clears the selection; tapping any other element selects this
        // model.
        setOnClickListener {
            viewModel.currentElement = if (viewModel.currentElement == model) {
                null
            } else {
                model
            }
        }
    }

    /**
     * Runs on the main thread 700 ms after ACTION_DOWN unless the finger moved. SubtitleAuto only
     * shows a toast and never drags, but longPressed is still set so the following ACTION_UP is
     * consumed instead of becoming a click.
     */
    private fun onLongClick() {
        longPressed = true

        if (model is SubtitleAuto) {
            showToast(R.string.video_long_press_disable)
            return
        }

        setDragging(true)

        val points = viewModel.getOccupiedRanges(model)
        snapPoints = points

        val startPoint = points.getCheckpoint(viewModel.currentTime, model.start, zoom)
        val endPoint = points.getCheckpoint(viewModel.currentTime, model.end, zoom)

        // Prefers the checkpoint nearer its own edge: start 1000 with checkpoint 1200 (gap 200)
        // against end 5000 with checkpoint 4900 (gap 100) picks 4900; a tie picks the end.
        snapTime = if (startPoint != null && endPoint != null) {
            if (abs(startPoint - model.start) < abs(endPoint - model.end)) {
                startPoint
            } else {
                endPoint
            }
        } else {
            startPoint ?: endPoint
        }

        bringToFront()
        vibrate(true)

        viewModel.currentElement = null
    }

    /**
     * Entering a drag adds 3000000 to the background duration so the track has room past its end;
     * leaving resets it to viewModel.duration. Reassigning background runs its property setter
     * even though the object was changed in place. Both paths stop auto-scroll and stop the parent
     * from intercepting touches.
     */
    private fun setDragging(value: Boolean) {
        dragging = value
        isActivated = value
        parent.requestDisallowInterceptTouchEvent(value)
        scrollHelperView.stop()
        edgeSpeed = 0f
        if (value) {
            viewModel.background.apply {
                duration += 3000000L
            }.also {
                viewModel.background = it
            }
        } else {
            viewModel.background.apply {
                duration = viewModel.duration
            }.also {
                viewModel.background = it
            }
        }
    }

    override fun onDragStart() {
        super<EditMaterialSliderView.OnSliderListener>.onDragStart()
    }

    /**
     * Called for each auto-scroll step. It scrolls the track and moves this view by the same
     * distance so it stays under the finger, clamping left at 0: with left 20 and distance -50 the
     * view moves by -20.
     */
    override fun onScroll(distance: Int) {
        rootScrollView.scrollByWithState(distance, 0)
        if (left + distance > 0) {
            offsetLeftAndRight(distance)
        } else {
            offsetLeftAndRight(-left)
        }
    }

    /**
     * Rows are 38 dp high. Width is the duration in pixels plus both slider handles and 1 px.
     */
    private fun updateLayout(zoom: Float, rowCount: Int) {
        (layoutParams as FrameLayout.LayoutParams).apply {
            leftMargin = model.start.durationToPixels(zoom)
            height = dpToPixels(38)
            topMargin = (rowCount - model.row - 1) * height
            val leftOffset = EditMaterialSliderView.SliderWidth * 2 + 1
            width = model.duration.durationToPixels(zoom) + leftOffset
        }.let {
            requestLayout()
        }
        // Runs after layout and measures with viewModel.scale rather than the zoom argument: the
        // duration label needs 36 dp or a hidden slider, and the icon needs 20 dp.
        post {
            sliderView.findViewById<TextView>(R.id.durationLabel).visibility =
                if (dpToPixels(32) + dpToPixels(4) <= model.duration.durationToPixels(viewModel.scale) || !sliderView.isVisible)
                    View.VISIBLE else View.INVISIBLE
            materialIconView.visibility =
                if (dpToPixels(16) + dpToPixels(4) <= model.duration.durationToPixels(viewModel.scale))
                    View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Binds the slider first and makes this view its listener, then stores state and lays out.
     */
    open fun bind(model: T, viewModel: EditViewModel, zoom: Float, rowCount: Int) {
        sliderView.bind(model, viewModel, zoom)
        sliderView.listener = this

        this.model = model
        this.viewModel = viewModel
        this.zoom = zoom
        this.rowCount = rowCount
        updateLayout(zoom, rowCount)
    }

    override fun onDragEnd() {
        super<EditMaterialSliderView.OnSliderListener>.onDragEnd()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Touches on the handle strips at either end return false and are left to the
                // slider view.
                if (event.x < EditMaterialSliderView.SliderWidth || event.x > width - EditMaterialSliderView.SliderWidth) {
                    return false
                }
                touchDownPoint.x = event.x
                touchDownPoint.y = event.y
                rawTouchDownPoint.x = event.rawX
                rawTouchDownPoint.y = event.rawY
                row = model.row

                // Cancelled on release or on more than 10 px of movement; otherwise onLongClick
                // runs after 700 ms.
                longPressJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(700)
                    onLongClick()
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                longPressJob?.cancel()
                longPressJob = null

                if (dragging) {
                    setDragging(false)

                    listener?.guideLineVisible = false

                    // A negative top means the view was lifted above the highest row, so row moves
                    // one past the last existing row.
                    var offset = left.pixelsToDuration(zoom)
                    if (top < 0) {
                        row++
                    }
                    // The history restore and the playhead move happen only when onDragUpdate
                    // returns true.
                    if (onDragUpdate(model, offset, row, true)) {
                        viewModel.materialHelper.restoreAt(R.string.video_clip_media_sort)

                        // Posted so it runs after the update. With a snap, the playhead goes to
                        // whichever edge is nearer snapTime; without one, it is clamped into
                        // [start, end].
                        post {
                            snapTime?.let {
                                if (abs(model.start - it) < abs(model.end - it)) {
                                    viewModel.currentTime = model.start
                                } else {
                                    viewModel.currentTime = model.end
                                }
                            } ?: run {
                                if (viewModel.currentTime < model.start) {
                                    viewModel.currentTime = model.start
                                } else if (viewModel.currentTime > model.end) {
                                    viewModel.currentTime = model.end
                                }
                            }
                        }
                    }
                }

                // Consuming the release after a long press stops the click listener from toggling
                // the selection.
                if (longPressed) {
                    longPressed = false
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // The view follows the finger, and event.x is view-local, so these are the
                // movement since the last reposition rather than since the press.
                val offsetX = (event.x - touchDownPoint.x).toInt()
                val offsetY = (event.y - touchDownPoint.y).toInt()

                if (abs(event.rawX - rawTouchDownPoint.x) > 10
                    || abs(event.rawY - rawTouchDownPoint.y) > 10) {
                    longPressJob?.cancel()
                    longPressJob = null
                }

                if (dragging) {
                    // Auto-scroll the track while dragging near the screen edges
                    if (event.rawX < edgeWidth) {
                        // Speed rises linearly from 0 at the band's inner edge to 2 at the screen
                        // edge; if edgeWidth were 180 px, rawX 45 gives 1.5. Scrolling restarts
                        // only when the speed changes by more than 0.05.
                        val targetSpeed = (edgeWidth - event.rawX) / edgeWidth * 2
                        if (abs(targetSpeed - edgeSpeed) > 0.05) {
                            snapTime = null
                            edgeSpeed = targetSpeed
                            scrollHelperView.startScroll(rootScrollView.scrollX, 0, targetSpeed, this)
                        }
                    } else if (event.rawX > rightEdge) {
                        val targetSpeed = (event.rawX - rightEdge) / edgeWidth * 2
                        if (abs(targetSpeed - edgeSpeed) > 0.05) {
                            snapTime = null
                            edgeSpeed = targetSpeed
                            // Right scrolling is bounded by the background duration, which
                            // setDragging extended.
                            val maxDistance = viewModel.background.duration.durationToPixels(zoom)
                            scrollHelperView.startScroll(rootScrollView.scrollX, maxDistance, targetSpeed, this)
                        }
                    } else {
                        edgeSpeed = 0f
                        scrollHelperView.stop()
                    }

                    // Finger tracking pauses while auto-scroll runs, because onScroll is moving
                    // the view then.
                    if (scrollHelperView.isScrollFinished) {
                        val newLeft = left + offsetX
                        if (newLeft >= 0) {
                            val startTime =
                                newLeft.pixelsToDuration(zoom)
                            val endTime = startTime + model.duration

                            // Snap either the start or the end to the nearest checkpoint
                            val startPoint =
                                snapPoints.getCheckpoint(viewModel.currentTime, startTime, zoom)
                            val endPoint =
                                snapPoints.getCheckpoint(viewModel.currentTime, endTime, zoom)

                            val checkPoint = if (startPoint != null && endPoint != null) {
                                if (abs(startPoint - startTime) < abs(endPoint - endTime)) {
                                    startPoint
                                } else {
                                    endPoint
                                }
                            } else {
                                startPoint ?: endPoint
                            }

                            val positionInPixel: Int
                            // A start checkpoint puts the left edge on it, and an end checkpoint
                            // puts the left edge at checkpoint minus duration; negative
                            // checkpoints are ignored.
                            if (checkPoint != null && checkPoint >= 0) {
                                if (checkPoint == startPoint) {
                                    positionInPixel = checkPoint.durationToPixels(zoom)
                                } else {
                                    positionInPixel = (checkPoint - model.duration).durationToPixels(zoom)
                                }
                                if (checkPoint != snapTime) {
                                    // Shifting the anchor by the snap jump measures later offsets
                                    // from the snapped position: left 100, offsetX 10, snapped to
                                    // 105 adds 5, so the finger must travel further to leave the
                                    // snap.
                                    touchDownPoint.x += left + offsetX - positionInPixel
                                    vibrate()
                                }
                            } else {
                                positionInPixel = newLeft
                            }
                            snapTime = checkPoint

                            offsetLeftAndRight(positionInPixel - left)
                        } else {
                            offsetLeftAndRight(-left)
                        }
                    }

                    // Vertical row changes are ignored for the 500 ms that scrollIntoView marks as
                    // scrolling.
                    if (scrolling) {
                        return true
                    }

                    // Moving down while above the top row puts the view back into the top row and
                    // hides the guide line. Otherwise half a view height of travel changes the
                    // row: down lowers it, and up raises it or, from the top row, lifts the view 3
                    // dp above it and shows the guide line.
                    if (offsetY >= 0 && top < 0) {
                        offsetTopAndBottom(-top)
                        listener?.guideLineVisible = false
                    } else if (offsetY >= height / 2) {
                        if (row - 1 >= 0) {
                            row--
                            val positionInPixel = height * (rowCount - row - 1)
                            offsetTopAndBottom(positionInPixel - top)
                            scrollIntoView()
                        }
                    } else if (offsetY <= -height / 2) {
                        if (row + 1 < rowCount) {
                            row++
                            offsetTopAndBottom(height * (rowCount - row - 1) - top)
                            scrollIntoView()
                        } else {
                            offsetTopAndBottom(dpToPixels(-3) - top)
                            listener?.guideLineVisible = true
                        }
                    }

                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Acts only if the third ancestor is a ScrollView. The view's top plus its parent's top gives
     * its position in the scroll content. Scrolling happens only when that is outside the visible
     * window, and then scrolling is flagged for 500 ms.
     */
    private fun scrollIntoView() {
        (parent?.parent?.parent as? ScrollView)?.apply {
            val top = this@EditMaterialView.top + (this@EditMaterialView.parent as ViewGroup).top
            val observeTop = scrollY
            val observeBottom = scrollY + height - this@EditMaterialView.height
            if (observeTop > top || observeBottom < top) {
                if (top < observeTop) {
                    smoothScrollTo(0, top)
                } else if (top > observeBottom) {
                    smoothScrollTo(0, top + this@EditMaterialView.height - height)
                }
                scrolling = true
                this@EditMaterialView.postDelayed({ scrolling = false }, 500)
            }
        }
    }

    /**
     * Created and added on first access, filling the view but inset by the slider width on each
     * side.
     */
    val coverView by lazy {
        View(context).also {
            it.setBackgroundResource(R.drawable.shape_edit_cover)
            it.layoutParams = LayoutParams(-1, -1).apply {
                marginStart = EditMaterialSliderView.SliderWidth
                marginEnd = EditMaterialSliderView.SliderWidth
            }
            addView(it)
        }
    }

    fun setGrayCoverViewVisibility(isVisible: Boolean) {
        coverView.isVisible = isVisible
    }

    /**
     * Selecting shows the slider, brings the view to front, rebinds to refresh layout and label
     * visibility, and scrolls it into view after layout; deselecting sets the slider to GONE.
     */
    override fun setSelected(value: Boolean) {
        super.setSelected(value)

        sliderView.visibility = if (value) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (value) {
            bringToFront()
            bind(model, viewModel, zoom, rowCount)
            post {
                scrollIntoView()
            }
        }
    }
}
