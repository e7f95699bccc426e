/*
 * Draws one filled circle with a stroked border and a blurred shadow behind it, centered at
 * circleX and circleY. Color setters refresh the paints and redraw, while border width and shadow
 * radius changes recompute the radius. onMeasure makes the view square, onSizeChanged derives the
 * radius from the padded size, and applySize instead sizes it from a requested inner diameter.
 */
package com.ixsatix.module.ttxs.imageedit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.ixsatix.module.ttxs.photoedit.R
import kotlin.math.min

class MosaicBrushWidthCircleView : View {
    private val fillPaint = Paint().apply {
        this.isAntiAlias = true
    }
    private val borderPaint = Paint().apply {
        this.isAntiAlias = true
    }
    private val shadowPaint = Paint().apply { this.isAntiAlias = true }

    private var radius = 0
    private var contentSize = 0

    var circleColor = Color.WHITE
        set(value) {
            field = value
            updateFillPaint()
            invalidate()
        }
    var borderColor = Color.BLACK
        set(value) {
            field = value
            updateBorderPaint()
            invalidate()
        }
    var borderWidth = 0f
        set(value) {
            field = value
            updateLayout()
        }
    var shadowColor = Color.BLACK
        set(v) {
            field = v
            shadowPaint.color = v
            invalidate()
        }
    var shadowRadius: Float = 0.0f
        set(value) {
            field = value
            if (value > 0) {
                updateLayout()
            }
        }
    /**
     * The center is not derived from the view size, so it stays at 200,200 unless a caller sets
     * it.
     */
    var circleX: Float = 200.0f
    var circleY: Float = 200.0f

    constructor(context: Context) : super(context) {
        initAttrs(context,null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
    }

    private fun updateFillPaint() {
        fillPaint.color = circleColor
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MosaicBrushWidthCircleView, 0, 0)
        circleColor = ta.getColor(R.styleable.MosaicBrushWidthCircleView_cv_color, Color.WHITE)
        // Default border is 3dp in pixels, e.g. 9 at density 3. During construction width and
        // height are still 0, so the radius these setters compute is provisional until
        // onSizeChanged.
        borderWidth =
            ta.getDimension(
                R.styleable.MosaicBrushWidthCircleView_cv_border_width,
                3 * resources.displayMetrics.density
            )
        borderColor =
            ta.getColor(R.styleable.MosaicBrushWidthCircleView_cv_border_color, borderColor)
        shadowColor =
            ta.getColor(R.styleable.MosaicBrushWidthCircleView_cv_shadow_color, shadowColor)
        // This default of 5 is in pixels, not dp.
        shadowRadius =
            ta.getDimensionPixelSize(R.styleable.MosaicBrushWidthCircleView_cv_shadow_radius, 5)
                .toFloat()
        ta.recycle()
    }

    private fun measureSize(measureSpec: Int): Int {
        val realSize: Int
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        realSize = when (specMode) {
            MeasureSpec.EXACTLY -> specSize
            // AT_MOST takes the full allowance, so wrap_content fills what the parent offers; only
            // UNSPECIFIED falls back to contentSize.
            MeasureSpec.AT_MOST -> specSize
            else -> contentSize
        }
        return realSize
    }

    private fun updateBorderPaint() {
        borderPaint.color = when (borderWidth) {
            // A zero stroke width still draws a hairline, so it takes the fill color to stay
            // invisible.
            0f -> circleColor
            else -> borderColor
        }
    }

    private fun updateLayout() {
        contentSize =
            min(width - (paddingLeft + paddingRight), height - (paddingTop + paddingBottom))
        // Example: 100px content and a 3px border give (100 - 6) / 2 = 47; the shadow is not
        // subtracted here, unlike in applySize.
        radius = ((contentSize - borderWidth * 2).toInt()) / 2
        updateFillPaint()
        updateBorderPaint()
        disableOutline()
        invalidate()
    }

    private fun disableOutline() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the outline keeps elevation from adding a framework shadow to the painted
            // one.
            outlineProvider = null
        }
    }

    private fun enableShadowLayer() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        shadowPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
    }

    // The inner circle gets the given diameter; border and shadow are added around it.
    fun applySize(size: Int) {
        // Example: size 40, border 3, shadow 5, no padding gives contentSize 56 and radius (56 - 6
        // - 10) / 2 = 20. No layout is requested, so the measured size stays as it was.
        contentSize =
            min(
                size.toFloat() + borderWidth * 2 + shadowRadius * 2 - (paddingLeft + paddingRight),
                size.toFloat() + borderWidth * 2 + shadowRadius * 2 - (paddingTop + paddingBottom)
            ).toInt()
        radius = ((contentSize - borderWidth * 2 - shadowRadius * 2) / 2).toInt()
        disableOutline()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var borderRadius = radius + borderWidth

        enableShadowLayer()
        // Shadow first, then the fill covers its middle; the stroke comes last, centered on
        // borderRadius, so half of it overlaps the fill.
        canvas.drawCircle(circleX, circleY, borderRadius, shadowPaint)
        canvas.drawCircle(circleX, circleY, borderRadius, fillPaint)

        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
        canvas.drawCircle(circleX, circleY, borderRadius, borderPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Padding is subtracted and the smaller side is used for both dimensions, so the measured
        // size excludes the padding.
        val sizeWidth = measureSize(widthMeasureSpec) - (paddingLeft + paddingRight)
        val sizeHeight = measureSize(heightMeasureSpec) - (paddingTop + paddingBottom)
        val size = min(sizeWidth, sizeHeight)
        contentSize = size
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateLayout()
    }

    companion object
}
