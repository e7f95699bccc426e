/*
 * Draws checkpoint dots along a horizontal track that scrolls in step with the ruler. data holds
 * millisecond positions. Its setter converts them to pixels with scale, grows or shrinks the pool
 * of dot children and places each dot at half the screen width plus its offset. Assigning scale
 * re-runs that layout. Scroll position comes from live data. When dotAnimation is on, setScrollX
 * enlarges the dot nearest the centre, within 150 ms, and shrinks the dot selected before.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout

import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner

import com.ixsatix.video.R
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.base.pixelsToDuration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.CheckpointViewModel

import kotlin.math.absoluteValue

/**
 * 镜头点位图
 */
open class CheckpointView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val dotSize = dpToPixels(3)

    // unit: millisecond
    var data: List<Long> = listOf()
        set(value) {
            field = value

            // Offsets are pixel distances from the track start at the current scale, so data must
            // be reapplied whenever scale changes.
            val checkpoints = value.map { it.durationToPixels(scale) }
            // 数据多时，补齐 child
            if (checkpoints.size > childCount) {
                // Adds the missing dots as dotSize squares, centred vertically.
                for (i in 0 until checkpoints.size - childCount) {
                    val view = View(context)
                    view.background = resources.getDrawable(R.drawable.checkpoint_dot)
                    val layoutParams = LayoutParams(dotSize, dotSize)
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    this.addView(view, layoutParams)
                }
            } else if (checkpoints.size < childCount) {
                // 数据少时，删除 child
                for (i in 0 until childCount - checkpoints.size) {
                    // Each pass removes the current first child. The remaining children are reused
                    // and repositioned below, so which views are removed does not matter.
                    val iterator = children.iterator()
                    if (iterator.hasNext()) {
                        removeView(iterator.next())
                    }
                }
            }

            for (index in checkpoints.indices) {
                val view = this.getChildAt(index)
                val layoutParams = view.layoutParams as LayoutParams
                view.clearAnimation()
                // Centres the dot at halfWidth plus its offset, so it sits at the screen centre
                // when scrollX equals its offset. For example, halfWidth 540, offset 200 and
                // dotSize 9 give 540 + 200 - 4 = 736.
                layoutParams.leftMargin = Screen.halfWidth + checkpoints[index].toInt() - dotSize / 2
                // Clears selection and scale animation on every relayout; the next setScrollX
                // selects the nearest dot again.
                view.isSelected = false
                view.requestLayout()
            }
        }

    /**
     * 和 ruler 同步
     */
    var scale: Float = 1f
        set(value) {
            field = value
            // Assigning data to itself re-runs its setter with the new scale.
            data = data
        }

    // 点位动画
    var dotAnimation = false

    /**
     * Recovers each dot's pixel offset by reversing the leftMargin formula and measures its
     * distance from the scroll value in milliseconds. Only dots within 150 ms qualify, and on a
     * tie the earlier child is kept. For example, a dot at 120 ms and another at 90 ms from the
     * position give the second; at 200 ms there is no result.
     */
    private fun findNearestDot(value: Int): View? {
        var result: View? = null
        val iterator = children.iterator()
        while (iterator.hasNext()) {
            val child = iterator.next()
            val marginStart =
                (child.layoutParams as LayoutParams).leftMargin
            val distance = (marginStart - Screen.halfWidth + dotSize / 2 - value).absoluteValue.pixelsToDuration(scale)
            if (distance <= 150L) {
                // The current best's distance is recomputed from its margin on each comparison
                // instead of being stored.
                if (result == null || distance < ((result!!.layoutParams as LayoutParams).leftMargin - Screen.halfWidth + dotSize / 2 - value).absoluteValue.pixelsToDuration(scale)) {
                    result = child
                }
            }
        }
        return result
    }

    /**
     * * 订阅 ruler 处理 data（关键点位）和 scale（缩放尺寸）
     */
    fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        viewModel.musicTrack.getCheckpointTimesLive().observe(lifecycleOwner) {
            data = it
        }

        viewModel.scaleObservable.observe(lifecycleOwner) {
            scale = it
        }

        // Takes the ruler's scroll offset directly as this view's scrollX.
        viewModel.coverHelper.scrollOffset.observe(lifecycleOwner) { value: Int ->
            scrollX = value
        }
    }

    /**
     * * 订阅 checkpointViewModel 处理 data、scale 和 position
     */
    fun bindCheckpointViewModel(
        lifecycleOwner: LifecycleOwner,
        checkpointViewModel: CheckpointViewModel
    ) {
        checkpointViewModel.checkpointTimesLive.observe(lifecycleOwner) {
            data = it
        }

        checkpointViewModel.scaleObservable.observe(lifecycleOwner) {
            scale = it

            // 缩放时强制同步下 view 位置
            scrollX = checkpointViewModel.currentTime.durationToPixels(scale)
        }

        checkpointViewModel.currentTimeLive.observe(lifecycleOwner) {
            // Converts with the view model's scale, not this view's, so both must agree for the
            // scroll to line up with the dots.
            scrollX = it.durationToPixels(checkpointViewModel.scale)
        }
    }

    override fun setScrollX(value: Int) {
        super.setScrollX(value)
        // The scroll is applied before this check, so it happens even when animation is off.
        if (!dotAnimation)
            return

        val nearestDot = findNearestDot(value)
        children.forEach { view ->
            if (nearestDot == view) {
                // isSelected tracks whether a dot is enlarged, so an animation starts only when
                // the state changes.
                if (view.isSelected.not()) {
                    view.isSelected = true
                    view.clearAnimation()
                    val animation = ScaleAnimation(
                        1f, 2f, 1f, 2f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    // fillAfter keeps the dot at 2x after the 100 ms animation ends, until the
                    // reverse animation or clearAnimation resets it.
                    animation.fillAfter = true
                    animation.duration = 100
                    view.startAnimation(animation)
                }
            } else {
                if (view.isSelected) {
                    view.isSelected = false
                    view.clearAnimation()
                    val animation = ScaleAnimation(
                        2f, 1f, 2f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    animation.fillAfter = true
                    animation.duration = 100
                    view.startAnimation(animation)
                }
            }
        }
    }
}
