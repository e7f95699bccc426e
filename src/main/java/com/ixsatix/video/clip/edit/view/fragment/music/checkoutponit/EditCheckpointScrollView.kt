/*
 * Horizontal scroll view for checkpoint editing that links its scroll offset to a shared time and
 * handles pinch zoom. When the user scrolls, the time for that offset is written to the checkpoint
 * view model and to the edit view model. The edit view model's copy is shifted by the element
 * start and capped at its end. When the time changes elsewhere, the view scrolls to match, unless
 * a drag is in progress. Two-finger touches go to a ScaleGestureDetector that changes the
 * checkpoint scale and scrolls back to the current time. Scroll syncing starts only after
 * bindViewModels supplies both view models.
 */
package com.ixsatix.video.clip.edit.view.fragment.music.checkoutponit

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
import com.ixsatix.video.clip.edit.viewmodel.CheckpointViewModel
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EditCheckpointScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Milliseconds after a pinch ends during which touches are consumed and scroll changes are
         * not turned into time.
         */
        private const val DELAY = 100L

        /** 最小放大倍数 */
        private const val MIN_SCALE = 0.2f

        /** 最大放大倍数 */
        private const val MAX_SCALE = 60f
    }

    private var checkpointViewModel: CheckpointViewModel? = null
    var viewModel: EditViewModel? = null

    var scaleState = ScaleState.Idle
    /**
     * Read once on first access and then kept. A missing view model or element yields 0.
     */
    private val itemStart: Long by lazy { viewModel?.currentElement?.start ?: 0 }
    private val itemEnd: Long by lazy { viewModel?.currentElement?.end ?: 0 }

    var scrollState = ScrollState.Idle

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun bindViewModels(
        lifecycleOwner: LifecycleOwner,
        viewModel: EditViewModel,
        checkpointViewModel: CheckpointViewModel
    ) {
        this.viewModel = viewModel
        this.checkpointViewModel = checkpointViewModel
        // Skipped while scrollState is Move, which covers a finger drag and the span in which
        // onScrollChanged writes the time.
        checkpointViewModel.currentTimeLive.observe(lifecycleOwner) {
            if (scrollState != ScrollState.Move) {
                scrollState = ScrollState.Idle
                scrollTo(
                    it.durationToPixels(checkpointViewModel.scale),
                    0
                )
            }
        }
        // Clamps the edit time into each newly selected element.
        viewModel.currentElementObservable.observe(lifecycleOwner, ElementObserver(viewModel))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Until bindViewModels runs, touches get default handling and playback is not paused.
        val viewModel = viewModel ?: return super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Every touch-down pauses playback, so scrolling sets the time without the player
            // moving it.
            viewModel.playerHelper.pauseAt()
        }
        // Consumes the fingers left over after a pinch so they do not start a scroll.
        if (scaleState == ScaleState.Scaled) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Multi-finger gestures are taken from children so that onTouchEvent can hand them to the
        // scale detector.
        if (ev.pointerCount > 1) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val viewModel = checkpointViewModel ?: return
        // Scrolls caused by a zoom rescroll, or made soon after one, are not converted into time.
        if (scaleState != ScaleState.Idle) {
            return
        }
        val oldState = scrollState
        scrollState = ScrollState.Move
        viewModel.currentTime = l.pixelsToDuration(viewModel.scale)
        this.viewModel?.let {
            // Example: itemStart 1000, itemEnd 5000, offset duration 4500 gives 5500, capped to
            // 5000.
            it.currentTime =
                (l.pixelsToDuration(viewModel.scale) + itemStart).coerceAtMost(itemEnd)
        }
        scrollState = oldState
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount > 1) {
            return scaleGestureDetector.onTouchEvent(ev)
        }
        // A single-finger event other than a move leaves Fling, so after lift-off, time updates
        // can scroll the view again.
        scrollState = ScrollState.Fling
        if (ev.action == MotionEvent.ACTION_MOVE) {
            scrollState = ScrollState.Move
        }
        return super.onTouchEvent(ev)
    }

    private val scaleGestureDetector by lazy {
        ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                scaleState = ScaleState.Scaling
                return true
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val viewModel = viewModel ?: return false
                val checkpointViewModel = checkpointViewModel ?: return false
                // Example: scale 1.0 with factor 0.1 gives 0.1, which is raised to 0.2.
                val scale = (checkpointViewModel.scale * detector.scaleFactor).coerceAtLeast(
                    MIN_SCALE
                ).coerceAtMost(MAX_SCALE)
                // At a limit the scale does not change, so no rescroll is done.
                if (scale == checkpointViewModel.scale) {
                    return true
                }
                checkpointViewModel.scale = scale
                // Keeps the current time at the scroll origin under the new scale.
                scrollTo(
                    checkpointViewModel.currentTime.durationToPixels(scale),
                    0
                )
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                scaleState = ScaleState.Scaled
                postDelayed({ scaleState = ScaleState.Idle }, DELAY)
            }
        })
    }

    private class ElementObserver(private val viewModel: EditViewModel) :
        Observer<Element?> {
        override fun onChanged(t: Element?) {
            clampToElement(t)
        }

        private fun clampToElement(element: Element?) {
            // A null element is ignored. Time at or before the start moves to the start, and time
            // at or after the end moves to the end.
            element ?: return
            val currentTime = viewModel.currentTime
            if (currentTime <= element.start) {
                viewModel.currentTime = element.start
            } else if (currentTime >= element.end) {
                viewModel.currentTime = element.end
            }
        }
    }

    enum class ScaleState {
        Idle, Scaling, Scaled
    }

    enum class ScrollState {
        Idle, Move, Fling
    }
}
