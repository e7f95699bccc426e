/*
 * Maps the timeline's horizontal scroll position to the view model's current time and back, and
 * handles pinch-zoom of the timeline scale. Any touch down pauses playback. One finger scrolls
 * normally. Two or more fingers are intercepted and go to the scale detector, which changes scale
 * and re-scrolls so the current time stays put. scrollState records where a scroll came from, so a
 * time change caused by the user's own scroll is not turned back into a smooth scroll. After a
 * pinch ends, scaleState swallows touches for 100 ms.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.HorizontalScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.base.pixelsToDuration
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditTrackScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    var viewModel: EditViewModel? = null

    var scaleState = ScaleState.Idle
    var scrollState = ScrollState.Idle

    private val scaleGestureDetector: ScaleGestureDetector by lazy {
        ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.OnScaleGestureListener {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    viewModel?.apply {
                        // The scale is clamped to 0.2..60. For example, 50 × 1.5 = 75 becomes 60,
                        // and at the limit no rescroll happens.
                        val newScale = (scale * detector.scaleFactor)
                            .coerceAtLeast(0.2f)
                            .coerceAtMost(60f)
                        if (newScale != scale) {
                            scale = newScale
                            // Recomputes the scroll position for the unchanged current time at the
                            // new scale, so the playhead stays on the same moment while zooming.
                            scrollTo(currentTime.durationToPixels(scale), 0)
                        }
                        return true
                    }
                    // Reached only when no view model is bound.
                    return false
                }

                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    scaleState = ScaleState.Scaling
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    scaleState = ScaleState.Scaled
                    // For 100 ms after the pinch, dispatchTouchEvent consumes every event, so
                    // lifting the fingers does not start a scroll.
                    postDelayed({ scaleState = ScaleState.Idle }, 100)
                }
            }
        )
    }

    /**
     * Timeline offset 0 lies at the first child's left padding. This needs a child to exist.
     */
    private val rootPadding: Int
        get() = getChildAt(0).paddingLeft

    /**
     * With the default Fling state, onScrollChanged writes the new position back to currentTime.
     * Passing Idle scrolls without changing the time.
     */
    fun scrollByWithState(dx: Int, dy: Int, state: ScrollState = ScrollState.Fling) {
        scrollState = state
        scrollBy(dx, dy)
    }

    fun scrollToWithState(x: Int, y: Int, state: ScrollState = ScrollState.Fling) {
        scrollState = state
        scrollTo(x, y)
    }

    fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        this.viewModel = viewModel
        viewModel.currentTimeObservable.observe(lifecycleOwner, object : Observer<Long> {
            override fun onChanged(time: Long) {
                // Move means the time change came from this view's own scrolling, so scrolling
                // again would fight the user. Idle is set first so the smooth scroll's own
                // onScrollChanged calls do not write the time back.
                if (scrollState != ScrollState.Move) {
                    scrollState = ScrollState.Idle
                    smoothScrollTo(time.durationToPixels(viewModel.scale), 0)
                }
            }
        })

        viewModel.currentElementObservable.observe(lifecycleOwner, ElementObserver(viewModel))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // apply returns the view model, so the elvis branch runs only when no view model is bound.
        viewModel?.apply {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                playerHelper.pauseAt()
            }
        } ?: return super.dispatchTouchEvent(ev)

        if (scaleState == ScaleState.Scaled) {
            return true
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (ev.pointerCount > 1) {
            // 如果是多只快点同时操作,直接全部拦截做scale手势检测
            true
        } else super.onInterceptTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        viewModel?.apply {
            val offset = l - rootPadding
            coverHelper.updateScrollOffset(offset)
            // The time is updated only when not zooming, when the offset is past the left padding,
            // and when the scroll came from touch or a *WithState call rather than from the time
            // observer.
            if (scaleState == ScaleState.Idle && offset >= 0 && scrollState != ScrollState.Idle) {
                val state = scrollState
                // Move is set only around the assignment, so any time-change callback reached from
                // it skips its smooth scroll. The previous state is then restored.
                scrollState = ScrollState.Move
                currentTime = offset.pixelsToDuration(scale)
                scrollState = state
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount > 1) {
            return scaleGestureDetector.onTouchEvent(ev)
        }
        // Every single-finger event other than MOVE marks Fling, so after the finger lifts,
        // momentum scrolling still updates the time.
        scrollState = ScrollState.Fling
        if (ev.action == MotionEvent.ACTION_MOVE) {
            scrollState = ScrollState.Move
        }
        return super.onTouchEvent(ev)
    }

    enum class ScaleState {
        Idle, Scaling, Scaled,
    }

    enum class ScrollState {
        Idle, Move, Fling
    }

    // Keeps the current time inside the bounds of the newly selected element
    private class ElementObserver(private val viewModel: EditViewModel) : Observer<Element?> {
        override fun onChanged(element: Element?) {
            if (element != null) {
                viewModel.apply {
                    val time = currentTime
                    when {
                        // For an element spanning 1000..5000, a time of 6000 becomes 5000 and 400
                        // becomes 1000. Times inside the range are untouched, and a null element
                        // changes nothing.
                        time <= element.start -> currentTime = element.start
                        time >= element.end -> currentTime = element.end
                    }
                }
            }
        }
    }
}
