/*
 * Draws export progress as a stroke that traces the border of a viewport-sized rectangle centered
 * in the view. The stroke starts at the top-left corner and goes clockwise, growing with progress.
 * Setting progress or viewport rebuilds the cached path, and onDraw only strokes it. Centering
 * uses the view's size at the moment of the rebuild.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.ixsatix.video.clip.extension.dpToPixels
import kotlin.math.roundToInt

class ExportProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        isAntiAlias = true
        color = Color.BLUE
        style = Paint.Style.STROKE
        strokeWidth = dpToPixels(4).toFloat()
    }

    private val path = Path()

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    var progress = 0f
        set(value) {
            // An unchanged value skips both the path rebuild and the redraw.
            if (value != field) {
                field = value
                updatePath()
            }
        }

    var viewport: RectF = RectF()
        set(value) {
            field = value
            updatePath()
        }

    // Builds the part of the border around the centered viewport that matches the progress
    private fun updatePath() {
        val p = Path()
        val offsetX = (width - viewport.width()) / 2
        val offsetY = (height - viewport.height()) / 2
        // Insetting by half the stroke width keeps the whole stroke inside the viewport rectangle.
        p.moveTo(offsetX + paint.strokeWidth / 2, offsetY + paint.strokeWidth / 2)
        p.rLineTo(viewport.width() - paint.strokeWidth, 0f)
        p.rLineTo(0f, viewport.height() - paint.strokeWidth)
        p.rLineTo(-(viewport.width() - paint.strokeWidth), 0f)
        p.close()

        val measure = PathMeasure(p, true)
        path.reset()
        // The target length is progress times the full viewport perimeter. For a 100×50 viewport
        // at 0.5 progress that is 150 px along the path. getSegment clamps it to the real path
        // length, and at 0 progress the path stays empty.
        measure.getSegment(0f, (2 * (viewport.width() + viewport.height()) * progress).roundToInt().toFloat(), path, true)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Strokes only the segment cut out by updatePath, not the whole rectangle.
        canvas.drawPath(path, paint)
    }
}
