/*
 * Draws a determinate progress ring over a faint full track, with a filled square in the centre.
 * setProgress stores a percentage and invalidates, and onDraw turns it into a clockwise arc that
 * starts at the top.
 */
package com.ixsatix.video.clip.history.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.ixsatix.video.clip.base.DensityUtils

class HistoryCircleProgressView : View {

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

  /**
   * Percent of the ring to fill, not clamped; it starts at 50 until setProgress is called.
   */
  private var progress = 50f

  fun setProgress(progress: Float) {
    this.progress = progress
    invalidate()
  }

  private val arcRect = RectF()

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val width = width.toFloat()
    val height = height.toFloat()

    val centerX = width / 2
    val centerY = height / 2
    val radius = (Math.min(width, height) - backgroundPaint.strokeWidth) / 2

    canvas.drawCircle(centerX, centerY, radius, backgroundPaint)

    arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
    // A start angle of -90 degrees is twelve o'clock, and the sweep scales percent to degrees, so
    // progress 25 gives 90 degrees, a quarter ring ending at three o'clock.
    canvas.drawArc(arcRect, -90f, progress / 100F * 360, false, paint)

    // The square reuses paint, so its style is switched to FILL and then set back to STROKE;
    // otherwise the next arc would be drawn as a filled wedge.
    paint.style = Paint.Style.FILL
    canvas.drawRect(centerX - rectWidth / 2, centerY - rectWidth / 2, centerX + rectWidth / 2, centerY + rectWidth / 2, paint)
    paint.style = Paint.Style.STROKE
  }
}
