/*
 * Draws a round colour swatch: a white disc with a soft shadow, and inside it a smaller disc
 * filled with the selected colour. A light grey ring is outlined around the inner disc only when
 * the selected colour is exactly white, so that it stays visible against the white rim. Every
 * constructor builds the paints once through initPaints, and onDraw only reads them.
 * setSelectPaintColor is the one way to change the inner colour, and it then requests a redraw.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.photoedit.R

class ScrawlColorIndicatorView : View {

    /**
     * Fill for the inner disc; it starts as white, so a fresh view shows the grey ring until
     * another colour is set.
     */
    private lateinit var paintSelect: Paint
    private lateinit var paintBg: Paint
    /**
     * A 2 px outline, drawn only while the selection is white.
     */
    private lateinit var paintStroke:Paint
    private lateinit var paintAux: Paint

    constructor(context: Context) : super(context) {
        initPaints(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaints(context, attrs)
    }

    private fun initPaints(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ShadowCircleImageView,
            0,
            0
        )
        typedArray.recycle()
        paintBg = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            // Blur radius 2 px with no x or y offset, so the translucent shadow spreads evenly
            // around the rim disc.
            val shadowColor = Color.parseColor("#40000000")
            setShadowLayer(2f,0f,0f,shadowColor)
        }
        paintStroke = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 2F
            color = ContextCompat.getColor(this@ScrawlColorIndicatorView.context, R.color.gray_f1f2f4)
        }
        paintSelect = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
        }
        paintAux = Paint().apply {
            isAntiAlias = true
        }

        //去掉系统默认轮廓阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outlineProvider = null
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The 1 dp inset leaves room for the shadow blur; e.g. width 100 px at density 2 gives r =
        // 50 - 2 = 48 and rs = 48 - 5 = 43, so a 5 px white rim shows between them.
        val r: Float = width / 2f - DensityUtils.dp2px(context, 1f)
        val rs=r- DensityUtils.dp2px(context, 2.5f)
        // Both centre coordinates come from width, so the circles are centred in the top width ×
        // width square.
        val centerX: Float = width / 2f
        val centerY: Float = width / 2f

        canvas.drawCircle(centerX, centerY, r, paintBg)
        canvas.drawCircle(centerX, centerY, rs, paintSelect)
        // Exact int comparison: only opaque pure white gets the ring, and a near-white colour does
        // not.
        if(paintSelect.color== Color.WHITE){
            canvas.drawCircle(centerX, centerY, rs, paintStroke)
        }

    }

    /**
     * 设置选中颜色
     */
    fun setSelectPaintColor(@ColorInt color: Int) {
        // The inner disc is drawn over the white rim disc, so a translucent colour blends with
        // white; invalidate makes the change show on the next frame.
        paintSelect.color = color
        invalidate()
    }
}
