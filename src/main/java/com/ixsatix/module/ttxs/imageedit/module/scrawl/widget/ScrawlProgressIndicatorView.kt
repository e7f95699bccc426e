/*
 * Draws a fixed ring marker made of three concentric layers: a blurred shadow, a translucent dark
 * fill and a white outline. initPaints turns 3 dp into pixel sizes for the stroke width and the
 * shadow radius, then builds the paints that use them. onDraw insets each circle from the
 * half-width by these sizes, so the shadow and the stroke stay inside the view. Nothing changes
 * after construction.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.photoedit.R

class ScrawlProgressIndicatorView: View {

    private lateinit var paintBg: Paint
    private lateinit var paintStroke:Paint
    private lateinit var paintShadow:Paint
    /**
     * Both sizes are in pixels and must be set before the paints that read them are built.
     */
    private var strokeWidth = 0f
    private var shadowRadius=0f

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

        strokeWidth = DensityUtils.dp2px(context, 3f).toFloat()
        shadowRadius = DensityUtils.dp2px(context, 3f).toFloat()


        paintBg = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL

            color = ContextCompat.getColor(context, R.color.black_40)
        }
        paintStroke = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            // The qualified this is needed because a plain strokeWidth inside apply would refer to
            // the Paint's own property.
            strokeWidth = this@ScrawlProgressIndicatorView.strokeWidth

            color = Color.WHITE
        }

        paintShadow = Paint().apply {
            isAntiAlias = true
            // The disc itself is invisible; it is drawn only to cast the blurred shadow.
            color= Color.TRANSPARENT
            strokeWidth=0f
            val shadowColor = ContextCompat.getColor(context, R.color.black20)
            setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        }

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerY: Float =  width / 2f
        val centerX: Float = width / 2f

        // Shadow layers on shapes other than text are not rendered by hardware acceleration on
        // older API levels, so this view draws in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // E.g. width 60 px at density 2 gives both sizes as 6 px: the shadow disc has radius 24
        // and the fill and stroke have radius 18, with half of the stroke reaching out to 21.
        canvas.drawCircle(centerX, centerY, centerX-shadowRadius, paintShadow)
        canvas.drawCircle(centerX, centerY, centerX-shadowRadius-strokeWidth, paintBg)
        // The stroke is drawn after the fill so the white outline sits on top of it.
        canvas.drawCircle(centerX, centerY, centerX-shadowRadius-strokeWidth, paintStroke)

    }

}
