/*
 * Draws one small dot per checkpoint time along a horizontal strip and enlarges the dot closest to
 * the current scroll position. Setting data converts each time to a pixel offset with
 * durationToPixels at the current scale. It then grows or shrinks the child list to match and
 * places each dot by its left margin relative to the screen centre. observeViewModel feeds
 * checkpoint times, scale and scroll position from EditViewModel. Each scroll update, while
 * dotAnimation is on, scales up the nearest dot and scales back the previously selected one.
 */
package com.ixsatix.video.clip.edit.view.fragment.music

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.base.pixelsToDuration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import kotlin.math.abs

class CheckpointView : RelativeLayout {

  constructor(context: Context) : this(context, null)

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

  // 执行打点的动画
  var dotAnimation = false

  private val dotSize = dpToPixels(3)

  var scale = 1F
    set(value) {
      field = value
      // 刷新一下比例变化
      data = data
    }

  var data = emptyList<Long>()
    set(value) {
      field = value

      val positions = value.map { checkpointTime -> durationToPixels(checkpointTime, scale) }

      // The layout holds only dots, so its child count is the dot count. Children are added or
      // removed to match the list before the loop below reads them with getChildAt(index).
      val currentDotSize = childCount
      val targetDotSize = positions.size
      if (targetDotSize > currentDotSize) {
        val diff = targetDotSize - currentDotSize
        for (i in 0 until diff) {
          val dot = View(context)
          dot.background = resources.getDrawable(R.drawable.checkpoint_dot)
          val params = LayoutParams(dotSize, dotSize)
          params.addRule(RelativeLayout.CENTER_VERTICAL)
          addView(dot, params)
        }
      } else if (targetDotSize < currentDotSize) {
        val diff = currentDotSize - targetDotSize
        for (i in 0 until diff) {
          // A fresh iterator is taken on each pass, so every removal takes the current first
          // child. The surviving dots are repositioned afterwards anyway.
          children.iterator().also {
            if (it.hasNext()) {
              removeView(it.next())
            }
          }
        }
      }

      positions.forEachIndexed { index, position ->
        val dot = getChildAt(index)
        val params = dot.layoutParams as LayoutParams

        // Dots are reused for new positions, so any leftover highlight scale and selection must be
        // cleared.
        dot.clearAnimation()

        // Offsetting by the screen centre puts a dot under the screen centre when scrollX equals
        // its position. Subtracting half the dot size centres the dot on its time. For example,
        // centre 540, position 100 and dotSize 9 give a margin of 540 + 100 - 4 = 636.
        params.leftMargin = ScreenMetrics.screenCenterX + position - dotSize / 2
        dot.isSelected = false
        dot.requestLayout()
      }
    }

  /**
   * 寻找最接近的那个点
   * 换算后的时长不超过150，认为命中了那个点
   */
  private fun findNearestDot(x: Int): View? {
    var result: View? = null

    children.forEach { view ->
      val params = view.layoutParams as LayoutParams
      // This inverts the margin formula to recover the dot's pixel offset, so it is compared in
      // the same space as the scroll value.
      val dotX = params.leftMargin - ScreenMetrics.screenCenterX + dotSize / 2
      val diff = pixelsToDuration(abs(dotX - x), scale)
      if (diff > 150L) {
        return@forEach
      }

      // Among dots within the threshold, the smallest distance wins; on a tie the earlier child is
      // kept. The result is null when no dot is close enough.
      if (result != null) {
        val resultParams = result!!.layoutParams as LayoutParams
        val resultX = resultParams.leftMargin - ScreenMetrics.screenCenterX + dotSize / 2
        val resultDiff = pixelsToDuration(abs(resultX - x), scale)
        if (diff < resultDiff) {
          result = view
        }
      } else {
        result = view
      }
    }

    return result
  }

  fun observeViewModel(owner: LifecycleOwner, editViewModel: EditViewModel) {
    editViewModel.musicTrack.checkpointTimesLive.observe(owner, Observer { checkpointTimes -> data = checkpointTimes })
    editViewModel.scaleObservable.observe(owner, Observer { scale -> this.scale = scale })

    // Each scroll value goes through setScrollX, which both scrolls the dots and re-checks which
    // one to highlight.
    editViewModel.coverHelper.scrollXLive().observe(owner, Observer { x -> scrollX = x})
  }

  override fun setScrollX(value: Int) {
    super.setScrollX(value)

    if (!dotAnimation) return

    // When this is null, every selected dot falls into the else branch and is scaled back.
    val highlightDot = findNearestDot(value)

    children.forEach {
      if (highlightDot === it) {
        // isSelected records that a dot is enlarged, so the animation runs only when the state
        // changes, not on every scroll step.
        if (!it.isSelected) {
          it.isSelected = true

          it.clearAnimation()
          val animation = ScaleAnimation(1F, 2F, 1F, 2F ,Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
          // fillAfter keeps the final scale after the 100 ms animation ends. Layout size stays
          // dotSize; only the drawing is scaled.
          animation.fillAfter = true
          animation.duration = 100
          it.startAnimation(animation)
        }

      } else {
        if (it.isSelected) {
          it.isSelected = false
          it.clearAnimation()
          val animation = ScaleAnimation(2F, 1F, 2F, 1F ,Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
          animation.fillAfter = true
          animation.duration = 100
          it.startAnimation(animation)
        }
      }
    }
  }

}
