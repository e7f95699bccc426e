/*
 * Draws one rounded color swatch for a picker from the assigned ColorItem. It chooses among a
 * two-color linear gradient, a plain fill, or one of two special cases keyed by the first color
 * string: "#111111" paints a light tile with a centered default label, and "#222222" paints a
 * sweep gradient built from a string array. Every shape is drawn inside getItemRectF, which is the
 * view bounds shrunk by itemInset, leaving a margin for the selection strokes. Sizes, text metrics
 * and the opacity bitmap's source rectangle are computed once in the constructors, and assigning
 * colorItemBean triggers a redraw.
 */
package com.ixsatix.module.ttxs.imageedit.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.ext.IntExt
import com.ixsatix.module.ttxs.imageedit.util.ColorPickerUtil
import com.ixsatix.module.ttxs.imageedit.util.ViewUtils
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.editor.util.GradientUtil

class ColorItemView : View {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private var cornerRadius: Float = 0f
    private var textWidth: Float = 0f
    private var borderWidth: Float = 0f

    // 为内容的内凹尺寸
    private var itemInset: Float = 0f

    private var selectedStrokeWidth: Float = 0f

    private val fillPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val gradientPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val textPaint = Paint().apply {
        isAntiAlias = true
        color = IntExt.parseColor("#33383E")
    }

    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    private val selectedPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    /**
     * Decoded in the property initializer, which runs after the super call and before the
     * constructor body, so initDimensions can already read its width and height.
     */
    private val opacityBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.img_opacity)
    private val bitmapBounds = Rect()

    /**
     * Only reassigning the property invalidates; changing fields of the same ColorItem instance
     * keeps the old drawing until something else causes a redraw.
     */
    var colorItemBean: ColorItem? = null
        set(value) {
            field = value
            invalidate()
        }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn while no item is set. The fill branch runs first and drawSelection runs
        // last, so the selection strokes sit on top of the swatch.
        colorItemBean?.let {
            // 渐变色
            if (it.colors.size != 1) {
                // Any color count other than one takes the gradient path, which reads colors[0]
                // and colors[1].
                drawGradient(canvas, it)
            } else {
                when (it.colors[0]) {
                    "#111111" -> drawDefaultText(canvas, it)
                    // 扫描渐变
                    "#222222" -> drawSweepGradient(canvas, it)
                    else -> {
                        drawSolid(canvas, it)
                        drawBorder(canvas, it)
                    }
                }
            }
            drawSelection(canvas, it)
        }
    }

    private fun drawDefaultText(canvas: Canvas?, colorItem: ColorItem) {
        // The default tile uses a fixed light fill with the label drawn over it; the label's x is
        // the rect center minus half of textWidth, which initTextPaint measures once.
        fillPaint.shader = null
        fillPaint.color = IntExt.parseColor("#f6f7f9")

        canvas?.drawRoundRect(getItemRectF(), cornerRadius, cornerRadius, fillPaint)
        canvas?.drawText(
            resources.getString(R.string.photo_edit_text_default_resource),
            getItemRectF().centerX() - textWidth / 2,
            textBaseline(getItemRectF().centerY()),
            textPaint
        )
    }

    private fun drawGradient(canvas: Canvas?, colorItem: ColorItem) {
        // The gradient is sized to the full view rather than the inset rect, and it is rebuilt
        // from colorItem.angle on every draw.
        val gradient = GradientUtil.createLinearGradient(
            width,
            height,
            colorItem.angle,
            IntExt.parseColor(colorItem.colors[0]),
            IntExt.parseColor(colorItem.colors[1])
        )
        gradientPaint.shader = gradient
        canvas?.drawRoundRect(getItemRectF(), cornerRadius, cornerRadius, gradientPaint)

    }

    private fun drawSolid(canvas: Canvas?, colorItem: ColorItem) {
        // A color with alpha below 255 first gets the opacity bitmap drawn under its rect, so the
        // translucent fill drawn next lets it show through.
        if (Color.alpha(IntExt.parseColor(colorItem.colors[0])) != 255) {
            canvas?.drawBitmap(opacityBitmap, bitmapBounds, getItemRectF(), null)
        }
        // Clearing the shader is needed because drawSweepGradient leaves its SweepGradient on the
        // shared fillPaint; without this, a solid item drawn after a sweep item would keep
        // painting the sweep.
        fillPaint.shader = null
        fillPaint.color = IntExt.parseColor(colorItem.colors[0])
        canvas?.drawRoundRect(getItemRectF(), cornerRadius, cornerRadius, fillPaint)
    }

    private fun drawSelection(canvas: Canvas?, colorItem: ColorItem) {
        // 选中
        if (colorItem.isSelected && colorItem.colors[0] != "#111111" && colorItem.colors[0] != "#222222") {
            // Two strokes are drawn: a white ring on the rect inset by selectedStrokeWidth, then a
            // blue stroke of width itemInset on the item edge. A stroke straddles its path, so
            // with itemInset 6 and selectedStrokeWidth 3.6 the blue band covers 3 to 9 from the
            // view edge, and the white ring, centered at 9.6, shows from 9 to 11.4. The two
            // special items never get these strokes.
            val outerRect = getItemRectF()
            val innerRect = getItemRectF()
            selectedPaint.color = Color.WHITE
            selectedPaint.strokeWidth = selectedStrokeWidth
            outerRect.inset(selectedStrokeWidth, selectedStrokeWidth)
            canvas?.drawRoundRect(outerRect, cornerRadius, cornerRadius, selectedPaint)
            selectedPaint.strokeWidth = itemInset
            selectedPaint.color = IntExt.parseColor("#1D4AF3")
            canvas?.drawRoundRect(innerRect, cornerRadius, cornerRadius, selectedPaint)

        }
    }

    private fun drawSweepGradient(canvas: Canvas?, colorItem: ColorItem) {
        // 扫描渐变
        val colorArr = resources.getStringArray(R.array.photo_edit_sweep_gradient_color)
        // Each string from the array is parsed into the IntArray at the same index; the null
        // positions argument spreads the colors evenly around the sweep.
        val colors = IntArray(colorArr.size)
        var i = 0
        for (color in colorArr) {
            colors[i] = IntExt.parseColor(color)
            i++
        }
        val gradient = SweepGradient(getItemRectF().centerX(), getItemRectF().centerY(), colors, null)
        fillPaint.shader = gradient
        canvas?.drawRoundRect(getItemRectF(), cornerRadius, cornerRadius, fillPaint)
    }

    private fun drawBorder(canvas: Canvas?, colorItem: ColorItem) {
        // Selected items skip the border because the selection strokes already outline them. Only
        // pure white or not fully opaque colors get the grey border.
        if (colorItem.isSelected) return
        // 白色或者透明的色块才需要添加边框
        if (IntExt.parseColor(colorItem.colors[0]) == Color.WHITE ||
            Color.alpha(IntExt.parseColor(colorItem.colors[0])) != 255) {
            borderPaint.color = IntExt.parseColor("#E0E5EA")
            borderPaint.strokeWidth = borderWidth
            val itemRectF = getItemRectF()
            canvas?.drawRoundRect(itemRectF, cornerRadius, cornerRadius, borderPaint)
        }
    }

    private fun textBaseline(centerY: Float): Float {
        // fontMetricsInt top is negative and bottom is positive, so subtracting their mean moves
        // the baseline below the center. With top -30 and bottom 8 the mean is -11, so the
        // baseline is centerY + 11, which centers the glyphs vertically.
        return centerY - ((textPaint.fontMetricsInt.bottom + textPaint.fontMetricsInt.top) / 2)
    }

    private fun getItemRectF(): RectF {
        // A new RectF is built on each call, so drawSelection can inset one copy without changing
        // the rect used by the other draws.
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        rectF.inset(itemInset, itemInset)
        return rectF
    }


    private fun init(context: Context, attrs: AttributeSet?) {
        initTextPaint()
        initDimensions()
    }

    private fun initDimensions() {
        cornerRadius = DensityUtils.dpToPx(context, 4f).toFloat()
        borderWidth =DensityUtils.dpToPx(context, 1f).toFloat()
        itemInset = DensityUtils.dpToPx(context, 2f).toFloat()
        selectedStrokeWidth = DensityUtils.dpToPx(context, 1.2f).toFloat()
        // The source rect is the whole bitmap shrunk by itemInset on each side, truncated to whole
        // pixels. For example, a 100px bitmap with itemInset 6.0 gives 6 to 94.
        bitmapBounds.set(0, 0, opacityBitmap.width, opacityBitmap.height)
        bitmapBounds.inset(itemInset.toInt(), itemInset.toInt())
    }

    private fun initTextPaint() {
        // textWidth is measured right after the size and typeface are set, because measureText
        // depends on both; it is not recomputed if they change later.
        textPaint.textSize = ColorPickerUtil.getDefaultTextInset(ViewUtils.getActivity(this))
        textPaint.typeface = TextView(context).typeface

        textWidth = textPaint.measureText(resources.getString(R.string.photo_edit_text_default_resource))
    }

    companion object

}
