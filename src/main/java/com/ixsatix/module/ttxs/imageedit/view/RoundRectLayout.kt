/*
 * A ConstraintLayout that paints its own rounded background in a settable color, surrounded by a
 * shadow. init reads the shadow color, shadow radius and background color from XML into
 * shadowPaint. onDraw insets the rectangle by the shadow radius so the blur stays within the
 * view's bounds.
 */
package com.ixsatix.module.ttxs.imageedit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixsatix.module.ttxs.photoedit.R

/**
 *
 * @description 支持阴影的带圆角背景
 */
class RoundRectLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val contentRect = RectF()
    private val clipPath = Path()
    @ColorInt
    private var backgroundColor = 0
    private var shadowRadius = 0f

    @ColorInt
    private var shadowColor = 0
    private val shadowPaint = Paint()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectLayout, 0, 0)
        shadowColor = ta.getColor(R.styleable.RoundRectLayout_rrl_shadow_color, resources.getColor(R.color.cardview_shadow_end_color))
        shadowRadius = ta.getDimensionPixelSize(R.styleable.RoundRectLayout_rrl_shadow_radius, 0).toFloat()
        backgroundColor = ta.getColor(R.styleable.RoundRectLayout_rrl_background_color, Color.WHITE)
        ta.recycle()
        shadowPaint.color = backgroundColor
        // The whole view is rendered in software, which the shadow layer set on shadowPaint below
        // relies on.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null) // 关闭硬件加速
        shadowPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        // ViewGroups skip onDraw by default; without this the background is never painted.
        setWillNotDraw(false)
    }

    /**
     * Runs before the children are drawn, so the background stays beneath them. The corner radius
     * is the smaller side: a 300x100 view with shadow radius 10 gets rect 10..290 by 10..90 and
     * radius 100, which rounds the short ends fully.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        clipPath.reset()
        val width = width
        val height = height
        //向内缩shadowRadius
        contentRect[shadowRadius, shadowRadius, width - shadowRadius] = height - shadowRadius
        //画带阴影的圆角背景
        canvas.drawRoundRect(contentRect, Math.min(width, height).toFloat(), Math.min(width, height).toFloat(), shadowPaint)
    }

    /**
     * Does not call super, so only shadowPaint's fill changes before the redraw.
     */
    override fun setBackgroundColor(@ColorInt backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        shadowPaint.color = backgroundColor
        invalidate()
    }
}
