/*
 * Draws an endlessly spinning loading ring: a faint full circle with a bright 75-degree arc that
 * turns once per second. Attaching to a window starts a new ValueAnimator whose updates store the
 * angle in degrees and request a redraw, and detaching cancels it. onDraw only reads degrees, so
 * the arc moves only while the animator runs.
 */
package com.ixsatix.video.clip.history.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.ixsatix.video.clip.base.DensityUtils

class HistoryCircleLoadingView : View {

  constructor(context: Context?) : super(context)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  val paint by lazy {
    Paint().apply {
      strokeWidth = DensityUtils.dp2px(3).toFloat()
      color = Color.WHITE
      style = Paint.Style.STROKE
      alpha = 255
      strokeCap = Paint.Cap.ROUND
      isAntiAlias = true
    }
  }

  /**
   * Track paint has the same white colour and stroke width as paint, but alpha 76 of 255 makes it
   * roughly 30 percent opaque, and it has no round cap.
   */
  val backgroundPaint by lazy {
    Paint().apply {
      strokeWidth = DensityUtils.dp2px(3).toFloat()
      isAntiAlias = true
      style = Paint.Style.STROKE
      color = Color.WHITE
      alpha = 76
    }
  }

  val rectWidth = DensityUtils.dp2px(10)

  var circleAnim: ValueAnimator? = null
  var degrees: Float = 0.toFloat()

  private fun startAnimation() {
    circleAnim = ValueAnimator.ofFloat(0f, 360f)
    circleAnim?.duration = 1000
    circleAnim?.repeatCount = ValueAnimator.INFINITE
    circleAnim?.interpolator = LinearInterpolator()
    // Runs on every animation frame; postInvalidate makes onDraw pick up the new angle.
    circleAnim?.addUpdateListener { animation ->
      degrees = animation.animatedValue as Float
      postInvalidate()
    }
    circleAnim?.start()
  }

  private fun stopAnimation() {
    circleAnim?.cancel()
  }


  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    startAnimation()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    stopAnimation()
  }

  private val arcRect = RectF()

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val width = width.toFloat()
    val height = height.toFloat()

    val centerX = width / 2
    val centerY = height / 2
    // A stroke straddles its path, so half a stroke is taken off each side to keep the ring inside
    // the view: a 40px view with a 4px stroke gives radius 18 and an outer edge at 20.
    val radius = (Math.min(width, height) - backgroundPaint.strokeWidth) / 2

    canvas.drawCircle(centerX, centerY, radius, backgroundPaint)

    // The canvas is rotated instead of changing the arc's start angle, and the track is drawn
    // before this so it does not turn.
    canvas.rotate(degrees, centerX, centerY)

    arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
    canvas.drawArc(arcRect, 0f, 75f, false, paint)
  }
}
