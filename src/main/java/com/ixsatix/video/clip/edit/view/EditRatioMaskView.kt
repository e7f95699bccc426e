/*
 * Covers the whole view with a translucent dark color and cuts a fully clear rectangle at
 * viewport. Changing viewport redraws the cut-out.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class EditRatioMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
    }

    /**
     * DST_OUT erases already drawn pixels wherever the source is drawn, which turns the rectangle
     * into a hole in the overlay.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    init {
        // A software layer gives the view its own bitmap, so the erase affects only the overlay
        // and not what lies beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    var viewport: RectF = RectF()
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The top byte of this ARGB value is the alpha, so the overlay stays partly see-through.
        canvas.drawColor(0xB3212227.toInt())
        paint.xfermode = xfermode
        canvas.drawRect(viewport, paint)
        // Cleared after use so the shared paint does not keep erasing in later draws.
        paint.xfermode = null
    }

}
