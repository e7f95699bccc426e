/*
 * Draws a ring-shaped progress indicator: a full gray track circle with a black arc on top that
 * starts at the top of the ring and sweeps clockwise in proportion to progress over maxProgress.
 * onSizeChanged fits the arc's square bounds into the view, and setting progress triggers a
 * redraw.
 */
package com.ixsatix.focoimagepicker.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ixsatix.focoimagepicker.R
import com.ixsatix.foundations.sdk.core.DensityUtils
import kotlin.math.min

class CircleProgressBar @JvmOverloads public constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {


    // 圆弧起始角度
    private val startAngle = -90f

    // 画圆弧的画笔
    private val paint = Paint()

    // 圆弧的外接矩形
    private val arcRect = RectF()

    // 圆弧颜色
    private val trackColor = ContextCompat.getColor(context, R.color.fip_color_c4c4c4)

    // 进度条颜色
    private val progressColor = Color.BLACK

    //进度条宽度
    private val strokeWidth = DensityUtils.dp2px(context, 2f).toFloat()

    /**
     * Read against maxProgress in onDraw; a new value redraws at once.
     */
    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Changing this does not invalidate, so it shows only on the next redraw.
     */
    var maxProgress: Int = 100

    // 宽度尺寸
    private var viewWidth: Float = 0f

    // 高度尺寸
    private var viewHeight: Float = 0f

    init {
        paint.apply {
            color = trackColor
            isAntiAlias = true
            strokeWidth = this@CircleProgressBar.strokeWidth
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Maps progress onto degrees, e.g. progress 25 with maxProgress 100 gives 90 degrees, a
        // quarter ring.
        val sweepAgle = progress * 360f / maxProgress
        paint.color = trackColor
        // The full track is drawn first so the progress arc painted next lies over it.
        canvas.drawArc(arcRect, startAngle, 360f, false, paint)
        paint.color = progressColor
        canvas.drawArc(arcRect, startAngle, sweepAgle, false, paint)
    }

    /**
     * arcRect stays empty until this runs, so nothing visible is drawn before the first layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
        // 圆的外接矩形坐标 left top right bottom
        val offset = strokeWidth / 2
        val mViewSize = min(viewWidth, viewHeight)
        // Example with w=100, h=60 and a 4 px stroke: offset 2 and size 60 give left 2+50-28=24
        // and top 2+30-28=4; right and bottom come to 78 and 58, a 54 px square centred near the
        // middle whose half-stroke keeps the ring inside the view.
        arcRect.left = offset + (viewWidth / 2) - (mViewSize - (strokeWidth)) / 2f
        arcRect.top = offset + (viewHeight / 2) - (mViewSize - (strokeWidth)) / 2f
        arcRect.right = offset + (viewWidth / 2) + (mViewSize - (strokeWidth)) / 2f - (strokeWidth / 2)
        arcRect.bottom = offset + (viewHeight / 2) + (mViewSize - (strokeWidth)) / 2f - (strokeWidth / 2)
    }
}
