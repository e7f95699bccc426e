/*
 * Draws a main-track clip's children through a shape whose ends follow its transitions: a rounded
 * end where there is no transition and a diagonal edge where there is one. updateClipPath turns
 * the transition durations into pixel widths at the current scale. Only when the view is neither
 * selected nor sorting does it rebuild clipPath and its complement maskPath. dispatchDraw uses
 * that shared state in one of three modes: plain while sorting, shaded transition triangles while
 * selected, and masked otherwise.
 */
package com.ixsatix.video.clip.edit.view.track.main

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import kotlin.math.max
import kotlin.math.min

class EditMainClipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    
    private var mainVideo: MainVideo? = null
    private var viewModel: EditViewModel? = null
    /**
     * Pixel widths of the in and out transitions, recomputed by updateClipPath and read by the
     * selected drawing; 0 means no shading on that end.
     */
    private var transitionInWidth = 0
    private var transitionOutWidth = 0
    
    private val maskPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val shadowPaint = Paint().apply {
        color = Color.parseColor("#4C000000")
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val strokePaint = Paint().apply {
        color = Color.parseColor("#33FFFFFF")
        style = Paint.Style.STROKE
        strokeWidth = dpToPixels(1).toFloat()
        isAntiAlias = true
    }
    
    val path: Path
        get() = clipPath

    /**
     * Pixel factor for durationToPixels; setting it rebuilds nothing until the next bind, size
     * change or selection change.
     */
    var scale: Float = 1.0f
    
    private val clipPath = Path()
    private val maskPath = Path()
    private val cornerRadius = dpToPixels(4).toFloat() // 圆角半径

    private fun updateClipPath() {
        // 首先截取，判断其进出关系
        val mainVideo = this.mainVideo ?: return
        val transitionInDuration = mainVideo.transitionIn?.duration ?: 0L
        val transitionOutDuration = mainVideo.transitionOut?.duration ?: 0L
        transitionInWidth = transitionInDuration.durationToPixels(scale)
        transitionOutWidth = transitionOutDuration.durationToPixels(scale)
        val strokeWidth = strokePaint.strokeWidth
        // Room kept at the right edge so the stroke fits a slanted out edge, e.g. stroke 2, out
        // width 300, height 100 gives max(6, 2) = 6.
        val lineWidth = max(strokeWidth * transitionOutWidth / height, strokeWidth)
        // Selected and sorting modes never draw with the clip or mask, so both paths keep their
        // last shape meanwhile.
        if (!isSelected && !sorting) {
            clipPath.reset()
            val clipWidth = width - lineWidth
            if (transitionInDuration == 0L) {
                // Caps the radius at half the width so the corners cannot overlap on a narrow
                // clip, e.g. clipWidth 6 gives a radius of 3.
                val cornerRadius = min(clipWidth / 2, this.cornerRadius)
                clipPath.setLastPoint(cornerRadius, 0f)
                clipPath.quadTo(0f, 0f, 0f, cornerRadius)
                clipPath.lineTo(0f, height - cornerRadius)
                clipPath.quadTo(0f, height.toFloat(), cornerRadius, height.toFloat())
            } else {
                // With an in transition the left edge runs straight from (transitionInWidth, 0)
                // down to (0, height), with no rounding.
                clipPath.setLastPoint(transitionInWidth.toFloat(), 0f)
                clipPath.lineTo(0f, height.toFloat())
            }
            if (transitionOutDuration == 0L) {
                val cornerRadius = min(clipWidth / 2, this.cornerRadius)
                val end = clipWidth - cornerRadius
                clipPath.lineTo(end, height.toFloat())
                clipPath.quadTo(clipWidth, height.toFloat(), clipWidth, height - cornerRadius)
                clipPath.lineTo(clipWidth, cornerRadius)
                clipPath.quadTo(clipWidth, 0f, end, 0f)
                clipPath.close()
            } else {
                clipPath.lineTo(clipWidth - transitionOutWidth, height.toFloat())
                clipPath.lineTo(clipWidth, 0f)
                clipPath.close()
            }
            // 获取蒙版遮罩
            maskPath.reset()
            maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            // maskPath ends up as every part of the view bounds outside clipPath, which is the
            // area dispatchDraw erases.
            maskPath.op(clipPath, Path.Op.DIFFERENCE)
        }
        
        // Runs in every mode once a model is bound, so a selection or sorting change still
        // redraws.
        invalidate()
    }

    /**
     * Read live from the view model's main track; false before bind.
     */
    private val sorting: Boolean
        get() = viewModel?.mainTrack?.enabled ?: false

    // 数据绑定
    fun bind(model: MainVideo, viewModel: EditViewModel) {
        mainVideo = model
        this.viewModel = viewModel
        updateClipPath()
    }
    
    
    /**
     * The unselected branch draws the children into a separate layer and paints maskPath with
     * DST_OUT. This clears only the children's pixels outside clipPath, not whatever lies under
     * this view, and restore then composites the layer back.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (sorting) {
            super.dispatchDraw(canvas)
            return
        }
        // Ignores clipPath and uses the full width: each transition's outer triangle gets
        // shadowPaint and its diagonal gets a stroke.
        if (isSelected) {
            super.dispatchDraw(canvas)
            // 绘制 in 的蒙版
            if (transitionInWidth > 0) {
                val path = Path()
                path.setLastPoint(0f, 0f)
                path.lineTo(transitionInWidth.toFloat(), 0f)
                path.lineTo(0f, height.toFloat())
                path.close()
                canvas.drawPath(path, shadowPaint)
                canvas.drawLine(transitionInWidth.toFloat(), 0f, 0f, height.toFloat(), strokePaint)
            }
            if (transitionOutWidth > 0) {
                val path = Path()
                path.setLastPoint(width.toFloat(), 0f)
                path.lineTo(width.toFloat(), height.toFloat())
                path.lineTo(width - transitionOutWidth.toFloat(), height.toFloat())
                path.close()
                canvas.drawPath(path, shadowPaint)
                canvas.drawLine(width.toFloat(), 0f, width - transitionOutWidth.toFloat(), height.toFloat(), strokePaint)
            }
        } else {
            // 创建一个新的图层
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            
            // 绘制子视图
            super.dispatchDraw(canvas)
            
            // 设置混合模式为 DST_OUT，用于"扣掉"子视图
            maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            
            // 使用maskPath绘制区域
            canvas.drawPath(maskPath, maskPaint)
            
            // 恢复图层
            canvas.restore()
        }
    }
    
    // 在视图尺寸变化时更新剪切路径
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path corners depend on width and height, so the path is rebuilt after every size
        // change.
        updateClipPath()
    }
    
    // 在选中状态变化时更新剪切路径
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateClipPath()
    }
}
