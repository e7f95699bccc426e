/*
 * Draws a translucent progress bar over this layout's children while a music preview plays.
 * Callers set previewing and previewingProgress (a 0 to 1 fraction), and onDraw fills a rounded
 * rectangle whose width follows that fraction. Setting either field does not redraw the view by
 * itself.
 */
package com.ixsatix.video.clip.template.view.track

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.ixsatix.video.clip.base.DensityUtils

class MusicPreviewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    val progressRect by lazy { RectF() }
    val innerProgressRect by lazy { RectF() }

    // Only the left-hand corners are rounded while the progress is partial
    val radiForNormalProgressing by lazy {
        floatArrayOf(
            DensityUtils.dp2px(6),
            DensityUtils.dp2px(6),
            DensityUtils.dp2px(0),
            DensityUtils.dp2px(0),
            DensityUtils.dp2px(0),
            DensityUtils.dp2px(0),
            DensityUtils.dp2px(6),
            DensityUtils.dp2px(6)
        )
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("")
        alpha = 128
        style = Paint.Style.FILL
    }
    /**
     * Nothing is drawn while this is false, whatever the progress value.
     */
    var previewing = false
    var previewingProgress =0f

    init {
        // A ViewGroup skips onDraw by default, so without this the bar would never appear.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        if (previewing) {
            // Inset by 2dp on top and bottom. The right edge follows the progress: with left 0,
            // width 300, progress 0.5 and 2dp = 4px, the bar spans 4 to 150.
            progressRect.also {
                it.left = left + DensityUtils.dp2px(2)
                it.top = top + DensityUtils.dp2px(2)
                it.bottom = bottom - DensityUtils.dp2px(2)
                it.right = it.left + (width * previewingProgress) - DensityUtils.dp2px(2)
            }
            // At 98% or more, the bar is treated as complete and all four corners are rounded.
            if (previewingProgress >= 0.98f) {
                canvas.drawRoundRect(progressRect, DensityUtils.dp2px(6), DensityUtils.dp2px(6), paint)
            } else {
                if (Build.VERSION.SDK_INT >= 29) {
                    // The inner rect has zero width and height, so drawDoubleRoundRect fills the
                    // whole outer shape with only its left corners rounded.
                    innerProgressRect.also {
                        it.left = progressRect.width() / 2
                        it.right = it.left
                        it.top = progressRect.height() / 2
                        it.bottom = it.top
                    }
                    canvas.drawDoubleRoundRect(
                        progressRect, radiForNormalProgressing,
                        innerProgressRect, radiForNormalProgressing,
                        paint
                    )
                }else{
                    // drawDoubleRoundRect needs API 29, so older devices round all four corners
                    // even when the progress is partial.
                    canvas.drawRoundRect(progressRect, DensityUtils.dp2px(6), DensityUtils.dp2px(6), paint)
                }
            }
        }
    }
}
