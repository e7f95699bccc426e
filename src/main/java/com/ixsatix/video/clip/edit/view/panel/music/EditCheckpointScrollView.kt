/*
 * Horizontal timeline strip that turns user scrolling into player seeks and pinch gestures into a
 * zoom scale, and scrolls itself to follow positions pushed from EditCheckpointViewModel.
 * bindViewModels must be called first: it captures the current clip bounds, observes position and
 * element LiveData, and installs the ScrollCallback that every gesture path reports through.
 * ScaleState keeps scroll reports from firing during and just after a pinch, and ScrollState keeps
 * programmatic scrolls from fighting a user drag. Element changes also clamp the player time into
 * the new element's range.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.HorizontalScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.millisToPixels
import com.ixsatix.video.clip.edit.pixelsToMillis
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditCheckpointViewModel
import kotlin.math.max
import kotlin.math.min

/**
 * Edit checkpoint scroll view
 */
class EditCheckpointScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {
    /**
     * Null until bindViewModels runs; scrolls, touches and scale changes before that are not
     * reported.
     */
    private var listener: ScrollCallback? = null
    private var clipStart: Long = 0
    private var clipEnd: Long = 0
    var scaleState = ScaleState.Idle
    /**
     * Every assignment notifies the listener, which stores the scale and rescrolls the strip.
     */
    private var checkPointScale = 1f
        set(value) {
            field = value
            listener?.onScaleChanged(value)
        }
    var scrollState = ScrollState.Idle

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private val scaleGestureDetector by lazy {
        ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.OnScaleGestureListener {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // Keeps the scale within 0.2 to 60: 50 with factor 1.5 gives 75 and is capped
                    // at 60, 0.25 with factor 0.5 gives 0.125 and is raised to 0.2.
                    val targetScale = min(max(0.2f, checkPointScale * detector.scaleFactor), 60f)
                    //deal with scale changed
                    if (targetScale != checkPointScale) {
                        checkPointScale = targetScale
                    }
                    return true
                }

                override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                    scaleState = ScaleState.Scaling
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetector?) {
                    scaleState = ScaleState.Scaled
                    //prevent scrolling right after scaling
                    postDelayed({ scaleState = ScaleState.Idle }, 100)
                }
            })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            listener?.onTouchDown()
        }
        // While Scaled, every event is consumed without dispatch, so the finger lifting after a
        // pinch cannot start a scroll.
        return if (scaleState == ScaleState.Scaled) {
            //return true prevent from scroll onScaled
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    fun bindViewModels(
        lifecycleOwner: LifecycleOwner,
        viewModel: EditViewModel,
        checkpointViewModel: EditCheckpointViewModel
    ) {
        // Bounds are read once here; later element changes do not update them, and with no current
        // element both are 0.
        clipStart = viewModel.getCurrentElement()?.start ?: 0
        clipEnd = viewModel.getCurrentElement()?.end ?: 0
        checkpointViewModel.getPositionLiveData().observe(
            lifecycleOwner,
            Observer { t ->
                if (scrollState != ScrollState.Move) {
                    scrollState = ScrollState.Idle
                    scrollTo(t.millisToPixels(checkpointViewModel.getScale()), 0)
                }
            })

        viewModel.getCurrentElementLiveData().observe(
            lifecycleOwner,
            EditCheckpointScrollView.ClipBoundsObserver(viewModel)
        )
        listener = object : ScrollCallback {
            override fun onScrolled(position: Int) {
                checkpointViewModel.setPosition(position.pixelsToMillis(checkpointViewModel.getScale()))
                // Offset in the clip plus clipStart, capped at clipEnd: offset 2000 with clipStart
                // 1000 and clipEnd 2500 seeks to 2500.
                val target = (position.pixelsToMillis(
                    checkpointViewModel.getScale()
                ) + clipStart).coerceAtMost(clipEnd)
                // Seeks only when playback is stopped, so scrolling during playback updates the
                // stored position but not the player.
                if (!viewModel.getPlayerViewModel().isPlaying2()) {
                    viewModel.getPlayerViewModel().seekTo(target)
                }
            }

            override fun onTouchDown() = viewModel.getPlayerViewModel().pauseAt()

            // Rescrolls so the player's current time lands on its pixel under the new scale;
            // because scaleState is Scaling then, this scroll is not reported back through
            // onScrolled.
            override fun onScaleChanged(scale: Float) {
                checkpointViewModel.setScale(scale)
                this@EditCheckpointScrollView.scrollTo(
                    viewModel.getPlayerViewModel().getCurrentTime().millisToPixels(scale), 0
                )
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With two or more pointers the touch is taken from children so the pinch reaches this
        // view's scale detector.
        if (ev.pointerCount > 1) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Scroll changes during a pinch and in the 100 ms after it are not reported.
        if (scaleState == ScaleState.Idle) {
            val tempState = scrollState
            // Marks Move only while the callback runs, so a position LiveData update it triggers
            // synchronously is ignored rather than scrolling again; the previous state is then
            // restored.
            scrollState = ScrollState.Move
            listener?.onScrolled(l)
            scrollState = tempState
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount > 1) {
            // Multi-pointer events go only to the scale detector and never to the scroll handling.
            return scaleGestureDetector.onTouchEvent(ev)
        }
        // Any single-pointer event other than a move leaves the state as Fling, so a released
        // finger counts as a fling until a position update resets it to Idle.
        scrollState = ScrollState.Fling
        if (ev.action == MotionEvent.ACTION_MOVE) {
            scrollState = ScrollState.Move
        }
        return super.onTouchEvent(ev)
    }

    private class ClipBoundsObserver(private val viewModel: EditViewModel) :
        Observer<ElementCoat?> {
        override fun onChanged(coat: ElementCoat?) {
            // A null element leaves the player untouched; otherwise a time at or before the start
            // seeks to the start, a time at or after the end seeks to the end, and a time in
            // between stays.
            if (coat == null) return
            val time = viewModel.getPlayerViewModel().getCurrentTime()
            if (time <= coat.start) {
                viewModel.getPlayerViewModel().seekTo(coat.start)
            } else if (time >= coat.end) {
                viewModel.getPlayerViewModel().seekTo(coat.end)
            }
        }
    }

    /**
     * Scroll callback
     *
     */
    interface ScrollCallback {
        /**
         * On scrolled
         *
         * @param position Position
         */
        fun onScrolled(position: Int)

        /**
         * on touch down
         *
         */
        fun onTouchDown()

        /**
         * On scale changed
         *
         */
        fun onScaleChanged(scale: Float)
    }

    /**
     * 缩放状态
     *
     */
    enum class ScaleState {
        /**
         * 静止，未发生缩放行为
         */
        Idle,

        /**
         * 正在发生缩放行为
         */
        Scaling,

        /**
         * 缩放已经结束
         */
        Scaled
    }

    /**
     * 滚动状态
     *
     */
    enum class ScrollState {
        /**
         * 静止，未产生滚动行为
         */
        Idle,

        /**
         * 正在滚动
         */
        Move,
        /**
         * 抛动
         */
        Fling
    }
}
