/*
 * A seek bar that maps the edit player's position onto a horizontal track, colours the track ends
 * and marks the selected element's time range, and snaps seeks to that element's start or end when
 * the position comes close. bind connects it to EditViewModel: the element list sets max and
 * unitsPerPixel, player positions move progress while no finger is down, and selection changes
 * trigger a redraw. The touch listener lets the base SeekBar handle drags that begin on the thumb.
 * Drags that begin elsewhere are turned into relative progress changes. Every accepted progress
 * change passes through findAvailableProgress before the player seeks.
 */
package com.ixsatix.video.clip.template.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BackPressureRunnable
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.model.Direction
import com.ixsatix.video.clip.edit.vibrate
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlin.jvm.JvmOverloads
import kotlin.math.roundToInt

/**
 * 模板seekbar
 *
 */
class TemplateSeekBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Snap thresholds in pixels. findAvailableProgress compares them with distances converted
         * from progress units to pixels.
         */
        private val smallAdsorbDp = DensityUtils.dp(5)
        private val largeAdsorbDp = DensityUtils.dp(10)

        /**
         * TOUCH_THUMB means the press began on the thumb and is left to the base SeekBar.
         * TOUCH_PROGRESS means the drag is applied relative to the last x. TOUCH_NULL means no
         * finger is down.
         */
        enum class State {
            TOUCH_NULL,
            TOUCH_THUMB,
            TOUCH_PROGRESS,
        }
    }

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DensityUtils.dp(3).toFloat()
    }

    /**
     * Horizontal padding, 6dp at rest and 8dp while tracking. It bounds the coloured end segments
     * and is part of the unitsPerPixel divisor.
     */
    private var edgePadding = DensityUtils.dp(6)
    private var backPressureRunnable: BackPressureRunnable? = null
    private var touchState = State.TOUCH_NULL
    private var currentElement: ElementCoat? = null
    private var lastTouchX = 0F
    /**
     * Progress units per pixel, equal to max / (width - 2 * edgePadding), recomputed when elements
     * arrive or the size changes. For example, max 60000 with width 612px and padding 6px gives 60000
     * / 600 = 100.
     */
    private var unitsPerPixel = 0F
    private var seekListener: OnSeekBarChangeListener? = null

    init {
        // Returning false passes the event on to SeekBar's own touch handling, and returning true
        // consumes it. A gesture that starts off the thumb is therefore never seen by the base
        // class.
        setOnTouchListener { _, event ->
            thumb?.bounds?.let { bounds ->
                if (touchState == State.TOUCH_THUMB) {
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        touchState = State.TOUCH_NULL
                    } else if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
                        touchState = State.TOUCH_NULL
                        seekListener?.onStopTrackingTouch(this)
                    }
                    return@setOnTouchListener false
                }

                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        touchState =
                            if (bounds.contains(event.x.toInt(), thumb.bounds.centerY())) {
                                State.TOUCH_THUMB
                            } else {
                                State.TOUCH_PROGRESS
                            }
                        lastTouchX = event.x
                        seekListener?.onStartTrackingTouch(this)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        seekListener?.onStopTrackingTouch(this)
                        touchState = State.TOUCH_NULL
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The pixel delta times unitsPerPixel is added to the current progress.
                        // For example, moving 12px at 100 units per pixel adds 1200.
                        // setProgress(int, Boolean) reports fromUser as false, which is why
                        // onProgressChanged also checks touchState.
                        val currentProgress = ((event.x - lastTouchX) * unitsPerPixel).roundToInt() + progress
                        setProgress(Math.min(currentProgress, max), false)
                        invalidate()
                        lastTouchX = event.x
                    }
                }
                // Consumes the event unless the press is on the thumb, so the base class only
                // drives thumb drags.
                touchState != State.TOUCH_THUMB
            } ?: false
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > edgePadding * 2) {
            unitsPerPixel = max.toFloat() / (w - edgePadding * 2)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawing failures are logged instead of propagating out of onDraw.
        try {
            drawProgressTrack(canvas)
            drawSelection(canvas)
        } catch (error: Throwable) {
            Logger.error("TemplateSeekBarView", "[onDraw] err happens : ${Log.getStackTraceString(error)}")
        }
    }

    /**
     * 绘制播放进度条
     * @param canvas 画布
     */
    private fun drawProgressTrack(canvas: Canvas) {
        val centerHeight = currentDrawable?.bounds?.exactCenterY() ?: (height / 2.0F)


        // The blue segment spans only the left padding, stopping early if the thumb's left edge is
        // nearer.
        val endTrackX = Math.min(edgePadding.toFloat(), thumb.bounds.left.toFloat())
        paint.color = Color.parseColor("#759FFF")
        canvas.drawLine(0F, centerHeight, endTrackX, centerHeight, paint)

        // The grey segment covers the right padding, starting at whichever is further right: the
        // padding edge or the thumb's right edge.
        val leftTrackX = Math.max((width - edgePadding).toFloat(), thumb.bounds.right.toFloat())
        paint.color = Color.parseColor("#D9DCDF")
        canvas.drawLine(leftTrackX, centerHeight, width.toFloat(), centerHeight, paint)
    }

    /**
     * 绘制模板 时间段
     * @param canvas 画布
     */
    private fun drawSelection(canvas: Canvas) {
        val element = currentElement ?: return
        // Selection marks are drawn only while progress lies within the element's inclusive
        // start..end range.
        if (progress.toLong() !in element.start..element.end) {
            return
        }

        val centerHeight = currentDrawable?.bounds?.exactCenterY() ?: (height / 2.0F)
        // Element times become x positions by dividing by unitsPerPixel, with no padding offset
        // added.
        val start = element.start / unitsPerPixel
        // When the element ends at max, the highlight runs to the view edge and the end mark is
        // pulled 3dp inside it so it stays visible.
        val trackEnd = if (max.toLong() == element.end) width.toFloat() else element.end / unitsPerPixel
        val end = if (max.toLong() == element.end) width - DensityUtils.dp(
            3
        ).toFloat() else element.end / unitsPerPixel
        val currentX = thumb.bounds.right.toFloat()

        // Yellow covers the remaining part of the element, from the thumb's right edge to the
        // element's end.
        if (currentX < trackEnd) {
            paint.color = Color.parseColor("#E8D905")
            canvas.drawLine(currentX, centerHeight, trackEnd, centerHeight, paint)
        }

        paint.color = Color.parseColor("#151618")
        // Each 3dp mark is skipped when either of its ends falls inside the thumb's horizontal
        // bounds, so the thumb is never drawn over.
        if (start.toInt() !in thumb.bounds.left..thumb.bounds.right &&
            (start.toInt() + DensityUtils.dp(3)) !in thumb.bounds.left..thumb.bounds.right) {
            canvas.drawLine(
                start, centerHeight, start + DensityUtils.dp(3), centerHeight, paint
            )
        }

        if (end.toInt() !in thumb.bounds.left..thumb.bounds.right && (end.toInt() + DensityUtils.dp(3)) !in thumb.bounds.left..thumb.bounds.right) {
            canvas.drawLine(end, centerHeight, end + DensityUtils.dp(3), centerHeight, paint)
        }
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        backPressureRunnable = BackPressureRunnable(2000, lifecycleOwner.lifecycleScope)

        // 根据元素设置 max
        viewModel.elementsLiveData.observe(lifecycleOwner, Observer { elements ->
            Logger.info("TemplateSeekBarView", "max***->${getMaxEnd(elements).toInt()}")
            // max is the largest element end, truncated to Int. Both max and unitsPerPixel are
            // recomputed on every element list change.
            max = getMaxEnd(elements).toInt()
            if (width > edgePadding * 2) {
                unitsPerPixel = max.toFloat() / (width - edgePadding * 2)
            }
        })

        //  设置 progress
        viewModel.editPlayerViewModel.positionLiveData.observe(lifecycleOwner, Observer {
            Logger.info(
                "TemplateSeekBarView", "setUpProgressTo***->${it.toInt()}"
            )
            // The selected element is refreshed on every position tick as well as on selection
            // changes.
            currentElement = viewModel.getSelectedElement()
            // While a finger is down, incoming player positions do not overwrite the dragged
            // progress.
            if (touchState == State.TOUCH_NULL) {
                progress = it.toInt()
            }
        })

        // 选中模板
        viewModel.selectedElementLiveData.observe(lifecycleOwner, Observer { element ->
            currentElement = viewModel.getSelectedElement()
            invalidate()
        })

        seekListener = object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic updates from the position observer are ignored so they do not seek
                // the player back to itself. Relative drags arrive with fromUser false but with
                // touchState set, so they still pass.
                if (!fromUser && touchState == State.TOUCH_NULL) {
                    return
                }
                Logger.info(
                    "TemplateSeekBarView",
                    "currentProgress->$progress elementStart->${currentElement?.start ?: -1} fromUser->$fromUser"
                )

                // A snapped boundary wins over the raw progress, and only a snap triggers the
                // throttled vibration.
                val result = findAvailableProgress(progress, fromUser)
                if (result != null) {
                    viewModel.editPlayerViewModel.seekTo(result)
                    backPressureRunnable?.tryTrigger {
                        this@TemplateSeekBarView.vibrate()
                    }
                } else {
                    viewModel.editPlayerViewModel.seekTo(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                viewModel.editPlayerViewModel.pauseAt()
                val thumb = ContextCompat.getDrawable(context, R.drawable.seekbar_template_thumb_press)
                // The pressed thumb and the wider padding shift the track geometry, but
                // unitsPerPixel keeps its last computed value.
                edgePadding = DensityUtils.dp(8)
                seekBar?.setPadding(edgePadding, 0, edgePadding, 0)
                seekBar?.thumb = thumb
                Logger.info("TemplateSeekBarView", "onStartTrackingTouch->${progress}")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val thumb = ContextCompat.getDrawable(context, R.drawable.seekbar_template_thumb)
                edgePadding = DensityUtils.dp(6)
                seekBar?.setPadding(edgePadding, 0, edgePadding, 0)
                seekBar?.thumb = thumb
                Logger.info("TemplateSeekBarView", "onStopTrackingTouch->${progress}")
            }

        }
        this.setOnSeekBarChangeListener(seekListener)
    }

    /**
     * Returns the selected element's start or end to snap to, or null when no snap applies.
     */
    fun findAvailableProgress(progress: Int, fromUser: Boolean): Long? {
        if (!fromUser && touchState == State.TOUCH_NULL) {
            return null
        }
        val element = currentElement ?: return null
        // Snapping is skipped for short elements. For example, at a density of 3 with 100 units
        // per pixel, 5dp is 15px and the limit is 15 * 2 * 100 = 3000 units, so a 6000-unit
        // element gives 3000 <= 3000 and returns null.
        if (element.duration / 2.0f <= smallAdsorbDp * 2 * unitsPerPixel) {
            return null
        }

        // A negative distance means the progress is before the boundary, and a positive one means
        // it is past it.
        val distanceLeft: Long = progress.toLong() - element.start
        val distanceRight: Long = progress.toLong() - element.end

        val distance = Math.min(Math.abs(distanceLeft), Math.abs(distanceRight))
        val currentDirection =
            when (distance) {
                Math.abs(distanceLeft) -> {
                    Direction.Left
                }
                Math.abs(distanceRight) -> {
                    Direction.Right
                }
                else -> null
            }
        // Despite its name, this value is in pixels.
        val distanceDp = distance / unitsPerPixel
        // 距离太远，无需处理
        if (distanceDp > smallAdsorbDp && distanceDp > largeAdsorbDp) {
            return null
        }

        // 吸附逻辑：按所在边界和位于边界哪一侧使用不同的吸附范围
        if (currentDirection == Direction.Left) {
            // 在起点左侧，使用大吸附范围
            if (distanceLeft < 0 && distanceDp > largeAdsorbDp) {
                return null
            }
            // 在起点右侧，使用小吸附范围
            if (distanceLeft >= 0 && distanceDp > smallAdsorbDp) {
                return null
            }
        } else if (currentDirection == Direction.Right) {
            // The windows are 10dp before the start, 5dp after the start, 2 * 5dp before the end
            // and 10dp after the end. For example, at 100 units per pixel with 30px for 10dp, a
            // position 2500 units before the start snaps, while one 2500 units after the start
            // does not.
            if (distanceRight < 0 && distanceDp > smallAdsorbDp * 2) {
                return null
            }
            if (distanceRight >= 0 && distanceDp > largeAdsorbDp) {
                return null
            }
        }
        Logger.debug("TemplateSeekBarView", "[needAdsorption] direction=$currentDirection distance=$distance")
        return when (currentDirection) {
            Direction.Left -> {
                element.start
            }
            Direction.Right -> {
                element.end
            }
            else -> null
        }
    }
}
