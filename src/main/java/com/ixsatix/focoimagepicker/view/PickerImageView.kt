/*
 * Image view that, while num is set, covers its normal content with a mask colour and then shows
 * either the number in large centred white text or a centred bitmap, chosen by showNum. The
 * overlay is painted in dispatchDraw after the regular drawing, inside a saved layer. The bitmap
 * is decoded when the view is attached and dropped when it is detached, and onSizeChanged works
 * out its centred position.
 */
package com.ixsatix.focoimagepicker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.ixsatix.focoimagepicker.R
import com.ixsatix.focoplatform.widgets.text.TypefaceCache
import com.ixsatix.foundations.sdk.core.DensityUtils

class PickerImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
) : AppCompatImageView(context, attributeSet) {

    /**
     * Null hides the whole overlay; any value, zero included, shows the mask.
     */
    var num: Int? = null
        set(value) {
            field = value
            invalidate()
        }

    private val bgPaint by lazy {
        Paint()
    }

    private val textPaint by lazy {
        TextPaint()
    }

    private val bitmapPaint by lazy {
        Paint()
    }

    private var bitmap: Bitmap? = null

    private val canvasRect by lazy { RectF() }

    private val maskColor: Int

    /**
     * Only read in dispatchDraw and does not invalidate, so a change shows on the next redraw.
     */
    var showNum: Boolean = true

    private val fontPath = "fonts/bahnschrift.ttf"

    init {
        maskColor = ContextCompat.getColor(context, R.color.fip_color_mask)
        bgPaint.color = maskColor
        textPaint.color = Color.WHITE
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = DensityUtils.dp2pxFloat(getContext(), 52f)
        // 初始化字体
        val typeface = TypefaceCache.loadTypeface(fontPath, context)
        textPaint.typeface = typeface
    }


    fun clearNum() {
        this.num = null
    }

    private val bitmapBounds: Rect = Rect()

    /**
     * Calls super first so the overlay is drawn over the image rather than under it.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvasRect.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        // Everything drawn up to the matching restore goes into an offscreen layer the size of the
        // canvas.
        canvas.saveLayer(canvasRect, null)
        if (num != null) {
            canvas.drawColor(maskColor)
            if (showNum) {
                val fontMetrics = textPaint.fontMetrics
                // Centres the text box vertically: with fontMetrics top -50 and bottom 12, this
                // gives 31-12=19, so the baseline sits at centerY+19 and the glyph box spans
                // centerY-31 to centerY+31.
                val halfHeight = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
                val baseLine = canvasRect.centerY() + halfHeight
                canvas.drawText(
                    num.toString(),
                    canvasRect.centerX(),
                    baseLine,
                    textPaint
                )
            } else {
                // The bitmap is null before attach and after detach; in those cases the mask is
                // drawn without an icon.
                if (null != bitmap && !bitmap!!.isRecycled) {
                    canvas.drawBitmap(bitmap!!, bitmapBounds.left.toFloat(), bitmapBounds.top.toFloat(), bitmapPaint)
                }
            }

        }
        canvas.restore()

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Decoded again on every attach; this pairs with the reset in onDetachedFromWindow.
        bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.fip_ic_right_white)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bitmap = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only updates the position if the bitmap is already decoded; otherwise bitmapBounds keeps
        // its earlier values, which start at zero. Example: w=200 with a 48 px wide bitmap gives
        // left (200-48)/2=76.
        if (bitmap != null) {
            bitmapBounds.left = (w - bitmap!!.width) / 2
            bitmapBounds.top = (h - bitmap!!.height) / 2
        }
    }
}
