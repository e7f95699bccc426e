/*
 * Shows a track bitmap inside a rounded rectangle whose corners can be set one by one, with an
 * optional thin inner stroke, and can slide horizontally from the current bitmap to a new one.
 * Every incoming bitmap, from setImageBitmap or startToggle, first passes through
 * roundBitmapCorners. That step lays it over a tiled grid clipped to the current corner radii, so
 * transparent pixels show the grid. onDraw normally fills the rounded shape with a shader scaled
 * to cover the view. While the toggle animator runs, it instead draws the old and new bitmaps side
 * by side, offset by toggleFraction. Set the corner radii before handing in bitmaps, because the
 * grid shape is baked in when the bitmap is composited.
 */
package com.ixsatix.video.clip.template.view.track

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.ext.isAvailable
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.dp

/**
 * 轨道素材ImageView
 */
class TrackClipView(
    context: Context,
    attributeSet: AttributeSet?
) : AppCompatImageView(context, attributeSet) {
    /**
     * True between the animator's start and end callbacks; while set, onDraw draws only the slide
     * frame and skips the rounded fill and the stroke.
     */
    private var animating = false
    /**
     * The already composited incoming bitmap, drawn one view width to the right during the slide
     * and handed to setImageBitmap when the animation ends.
     */
    private var pendingBitmap: Bitmap? = null
    private var animationEndAction: (() -> Unit)? = null
    /**
     * Animates the property named by ::toggleFraction.name, so each frame goes through
     * setToggleFraction, from 0 to 1 over 300 ms. It is created on first use without
     * synchronisation.
     */
    private val toggleAnim: Animator by lazy(LazyThreadSafetyMode.NONE) {
        ObjectAnimator.ofFloat(this, ::toggleFraction.name, 0f, 1f).apply {
            duration = 300L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) = Unit
                // The new bitmap is installed and animating is cleared before the caller's action
                // runs, so the action already sees normal drawing.
                override fun onAnimationEnd(animation: Animator) {
                    setImageBitmap(pendingBitmap)
                    animating = false
                    animationEndAction?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                // Forces the view visible so the slide can be seen even if the view was hidden
                // before.
                override fun onAnimationStart(animation: Animator) {
                    animating = true
                    visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Tiled grid paint, loaded on first use; REPEAT on both axes lets one small tile cover a
     * bitmap of any size.
     */
    private val mRepeatPaint by lazy {
        Paint().apply {
            shader = BitmapShader(
                PainterBitmapUtils.loadBitmap(
                    IxsatixApplication.getApplication(),
                    R.drawable.editor_ic_apha_grid
                ),
                Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT
            )
        }
    }
    /**
     * Reused scratch objects. clipPath is shared by roundBitmapCorners and onDraw, and each resets
     * it before building a path.
     */
    private val tempRect = RectF()
    private val clipPath = Path()

    /**
     * Holds a bitmap shader only while onDraw fills the rounded path, and has none at other times,
     * so the slide frame draws plain bitmaps with it.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#F6F7F9")
        strokeJoin = Paint.Join.ROUND
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#14000000")
        strokeWidth = 1.dp.toFloat()
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
    }

    /**
     * Four x/y radius pairs in the order top-left, top-right, bottom-right, bottom-left, as
     * Path.addRoundRect reads them. All are zero, meaning square corners, until setRoundedCorners
     * is called.
     */
    private val cornerRadii = FloatArray(8)
    private val viewRect = RectF()
    private val strokeRect = RectF()

    var innerStroke: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 创建填充 Bitmap 的 Shader，按比例缩放以铺满视图
     */
    private fun createFillShader(bitmap: Bitmap): BitmapShader {
        // CLAMP repeats edge pixels rather than tiling if the scaled bitmap falls short of the
        // view.
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val width = bitmap.width
        val height = bitmap.height
        // The larger of the two ratios makes the bitmap cover the whole view, anchored at the
        // top-left. For a 100x60 view and a 50x50 bitmap, the scale is max(2, 1.2) = 2, giving
        // 100x100 with 40 px cut off the bottom.
        val scale = maxOf(this.width * 1f / width, this.height * 1f / height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
        }
        shader.setLocalMatrix(matrix)
        return shader
    }

    /**
     * 在圆角透明网格底图上绘制 bitmap，用于显示透明区域
     */
    private fun roundBitmapCorners(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        // When isAvailable is false, the bitmap is passed through without compositing.
        if (!bitmap.isAvailable) {
            return bitmap
        }
        // Zero-sized input returns null, so Bitmap.createBitmap never receives a zero dimension,
        // which it would reject.
        if (bitmap.width <= 0 || bitmap.height <= 0) {
            return null
        }
        // The grid is confined to the rounded shape, but the source bitmap is then drawn over the
        // full area at its own size; rounding of the visible image happens in onDraw.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        clipPath.reset()
        tempRect.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        clipPath.addRoundRect(tempRect, cornerRadii, Path.Direction.CCW)
        canvas.drawPath(clipPath, mRepeatPaint)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return output
    }

    /**
     * 设置圆角大小
     *
     * @param flag
     * 1 - 左上角
     * 2 - 右上角
     * 4 - 右下角
     * 8 - 左下角
     * @param radius 半径，默认为6
     */
    fun setRoundedCorners(flag: Int, radius: Float = defaultRadius) {
        // Each flag bit fills one x/y pair. For example, flag 3 rounds top-left and top-right,
        // flag 12 rounds the bottom two, and flag 0 makes every corner square.
        cornerRadii[0] = if (flag and 1 == 0) 0f else radius
        cornerRadii[1] = if (flag and 1 == 0) 0f else radius
        cornerRadii[2] = if (flag and 2 == 0) 0f else radius
        cornerRadii[3] = if (flag and 2 == 0) 0f else radius
        cornerRadii[4] = if (flag and 4 == 0) 0f else radius
        cornerRadii[5] = if (flag and 4 == 0) 0f else radius
        cornerRadii[6] = if (flag and 8 == 0) 0f else radius
        cornerRadii[7] = if (flag and 8 == 0) 0f else radius
        invalidate()
    }

    /**
     * Prefers the image drawable and falls back to the background. Returns null when neither is a
     * BitmapDrawable, for example a ColorDrawable.
     */
    private fun getBitmap(): Bitmap? {
        return (drawable ?: background)?.let { it as? BitmapDrawable }?.bitmap
    }

    private var toggleFraction = 0f

    /**
     * Public setter that the ObjectAnimator finds by property name; each frame invalidates to
     * redraw the slide.
     */
    fun setToggleFraction(value: Float) {
        toggleFraction = value
        invalidate()
    }

    private fun drawToggleFrame(canvas: Canvas) {
        canvas.save()
        // Shifts both bitmaps left together. With width 200 and fraction 0.5, the old bitmap
        // starts at x = -100 and the new one at x = 100.
        canvas.translate(-width * toggleFraction, 0f)
        getBitmap()?.let {
            canvas.drawBitmap(it, 0f, 0f, fillPaint)
        }
        pendingBitmap?.let {
            canvas.drawBitmap(it, width.toFloat(), 0f, fillPaint)
        }
        canvas.restore()
    }

    fun startToggle(bitmap: Bitmap, action: () -> Unit) {
        // Compositing happens up front. Cancelling before start makes every call restart the slide
        // from fraction 0.
        toggleAnim.cancel()
        pendingBitmap = roundBitmapCorners(bitmap)
        animationEndAction = action
        toggleAnim.start()
    }

    override fun onDraw(canvas: Canvas) {
        if (animating) {
            drawToggleFrame(canvas)
            return
        }
        canvas.save()
        clipPath.reset()
        // The shader is rebuilt every draw so it follows the current size. Without a bitmap, the
        // path is filled with the paint's plain color.
        getBitmap()?.also { fillPaint.shader = createFillShader(it) }
        clipPath.addRoundRect(viewRect, cornerRadii, Path.Direction.CCW)
        canvas.drawPath(clipPath, fillPaint)
        fillPaint.shader = null
        if (innerStroke) {
            clipPath.reset()
            clipPath.addRoundRect(strokeRect, cornerRadii, Path.Direction.CCW)
            canvas.drawPath(clipPath, strokePaint)
        }
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both rects are rebuilt on every size change. strokeRect is inset by half the stroke
        // width (integer division of 1.dp), so the 1 dp stroke falls inside viewRect.
        viewRect.set(0f, 0f, w.toFloat(), h.toFloat())
        strokeRect.set(
            (1.dp / 2).toFloat(),
            (1.dp / 2).toFloat(),
            (w - 1.dp / 2).toFloat(),
            (h - 1.dp / 2).toFloat()
        )
    }

    /**
     * Every bitmap set directly is composited first; a null bitmap becomes null.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(roundBitmapCorners(bm))
    }

    fun setStrokeColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        strokePaint.color = Color.parseColor(color)
        invalidate()
    }

    companion object {
        private val defaultRadius = 6.dp.toFloat()
    }
}
