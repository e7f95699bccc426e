/*
 * Image view that paints a mask colour either over or under its image, depending on
 * showForeground; changing the flag redraws the view.
 */
package com.ixsatix.focoimagepicker.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.ixsatix.focoimagepicker.R

class MaskImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
) : ImageView(context, attributeSet) {

    var showForeground: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        // When true, the image is drawn first and the mask covers it; otherwise the mask fills the
        // background and the image is drawn on top of it.
        if (showForeground) {
            super.onDraw(canvas)
            canvas.drawColor(ContextCompat.getColor(context, R.color.fip_color_mask2))
        } else {
            canvas.drawColor(ContextCompat.getColor(context, R.color.fip_color_mask2))
            super.onDraw(canvas)
        }
    }
}
