/*
 * Draws a tinted mask and a thin border over a RecyclerView's children so that the row of items
 * looks like one rounded box. onDrawOver picks the shape by adapter position: the first item gets
 * rounded left corners, the last gets rounded right corners, and the others get a plain rectangle
 * with top and bottom lines. The path, bounds and radii objects are shared buffers rewritten on
 * every call, so each helper's result must be used before the next helper runs.
 */
package com.ixsatix.video.clip.base.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.clip.extension.dp

/**
 * 给RecyclerView添加圆角边框，边框会盖住第一个item的圆角，用于解决该类问题
 */
class RecyclerStrokeDecoration(
    private val radius: Float = 3.dp.toFloat(),
    private val strokeWidth: Float = 1.dp.toFloat(),
    @ColorInt maskColor: Int = Color.parseColor("#08000000"),
    @ColorInt boardColor: Int = Color.parseColor("#08000000")
) : RecyclerView.ItemDecoration() {

    /**
     * These are corner flags for buildCornerRadii; only their distinct bits matter, not their
     * order.
     */
    companion object {
        private const val LEFT_TOP = 1

        private const val RIGHT_TOP = (1 shl 1)

        private const val LEFT_BOTTOM = (1 shl 3)

        private const val RIGHT_BOTTOM = (1 shl 2)
    }

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = maskColor
        style = Paint.Style.FILL
    }
    private val boardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = boardColor
        this.strokeWidth = this@RecyclerStrokeDecoration.strokeWidth
        style = Paint.Style.STROKE
    }

    /**
     * 额外画笔宽度的一半
     */
    private val halfStrokeWidth = strokeWidth / 2
    /**
     * This path is reused for both the mask and the border outline and is reset before each use.
     */
    private val strokePath = Path()

    /**
     * cut部分
     */
    private val gapPath = Path()
    /**
     * insetBounds and buildCornerRadii return these same objects, so no allocation happens per
     * frame.
     */
    private val bounds = RectF()
    private val radiiBuffer = FloatArray(8)

    private fun drawFirstItem(canvas: Canvas, child: View) {
        val first: Int = LEFT_TOP or LEFT_BOTTOM
        val radii = buildCornerRadii(first)
        strokePath.reset()
        strokePath.addRoundRect(insetBounds(child, 0.0F), radii, Path.Direction.CW)
        canvas.drawPath(strokePath, maskPaint)
        gapPath.reset()
        /**
         *                 (x1,y1)
         *   (x0,y0)          |
         *     |              |
         *     |______________ (x2,y2)
         *     (x3,y3)
         *
         */
        gapPath.addRect(
            child.right.toFloat() - radius,
            child.top.toFloat() + strokeWidth,//去除顶部圆角形成的边
            child.right.toFloat(),//去除右侧的剩余预留空间
            child.bottom.toFloat() - strokeWidth,//去除除底部圆角形成的边
            Path.Direction.CW
        )
        strokePath.reset()
        // The border is inset by half the stroke width so the stroke, centred on the path, stays
        // inside the child; for example, with a 3px stroke on a child spanning 0..100 by 0..40,
        // the outline runs 1.5..98.5 by 1.5..38.5.
        strokePath.addRoundRect(insetBounds(child, halfStrokeWidth), radii, Path.Direction.CW)
        // Subtracting the gap rectangle drops the right end of the outline where it meets the next
        // item; the gap stops strokeWidth short of the top and bottom so those borders remain.
        strokePath.op(gapPath, Path.Op.DIFFERENCE)
        canvas.drawPath(strokePath, boardPaint)
    }

    private fun drawLastItem(canvas: Canvas, child: View) {
        val radii =
            buildCornerRadii(RIGHT_TOP or RIGHT_BOTTOM)
        strokePath.reset()
        strokePath.addRoundRect(insetBounds(child, 0F), radii, Path.Direction.CW)
        canvas.drawPath(strokePath, maskPaint)
        gapPath.reset()
        // This mirrors the first item's gap: it is radius wide from the child's left edge, where
        // the previous item joins.
        gapPath.addRect(
            child.left.toFloat(),
            child.top.toFloat() + strokeWidth,
            child.left.toFloat() + radius,
            child.bottom.toFloat() - strokeWidth,
            Path.Direction.CW
        )
        strokePath.reset()
        strokePath.addRoundRect(insetBounds(child, halfStrokeWidth), radii, Path.Direction.CW)
        strokePath.op(gapPath, Path.Op.DIFFERENCE)
        canvas.drawPath(strokePath, boardPaint)
    }

    private fun drawMiddleItem(canvas: Canvas, child: View) {
        canvas.drawRect(
            child.left.toFloat(),
            child.top.toFloat(),
            child.right.toFloat(),
            child.bottom.toFloat(),
            maskPaint
        )
        // The lines sit half a stroke inside the top and bottom edges so they line up with the
        // inset outlines of the end items.
        canvas.drawLine(
            child.left.toFloat(),
            child.top + halfStrokeWidth,
            child.right.toFloat(),
            child.top.toFloat() + halfStrokeWidth,
            boardPaint
        )
        canvas.drawLine(
            child.left.toFloat(),
            child.bottom - halfStrokeWidth,
            child.right.toFloat(),
            child.bottom.toFloat() - halfStrokeWidth,
            boardPaint
        )
    }

    private fun insetBounds(child: View, inset: Float): RectF {
        with(bounds) {
            left = child.left.toFloat() + inset
            top = child.top.toFloat() + inset
            right = child.right.toFloat() - inset
            bottom = child.bottom.toFloat() - inset
        }
        return bounds
    }

    // 根据flag中的标记位设置对应角的圆角半径
    private fun buildCornerRadii(flag: Int): FloatArray {
        // Path.addRoundRect reads the array as x,y radius pairs for top-left, top-right,
        // bottom-right and bottom-left; for example, LEFT_TOP or LEFT_BOTTOM puts radius at
        // indices 0, 1, 6 and 7 and 0 elsewhere.
        radiiBuffer.also {
            it[0] = if (flag and LEFT_TOP == 0) 0f else radius
            it[1] = if (flag and LEFT_TOP == 0) 0f else radius
            it[2] = if (flag and RIGHT_TOP == 0) 0f else radius
            it[3] = if (flag and RIGHT_TOP == 0) 0f else radius
            it[4] = if (flag and RIGHT_BOTTOM == 0) 0f else radius
            it[5] = if (flag and RIGHT_BOTTOM == 0) 0f else radius
            it[6] = if (flag and LEFT_BOTTOM == 0) 0f else radius
            it[7] = if (flag and LEFT_BOTTOM == 0) 0f else radius
        }
        return radiiBuffer
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val manager = parent.layoutManager ?: return
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position >= 0) {//为-1可能是第一次绘制布局还未添加到Adapter
                // Position 0 is checked first, so a single-item list gets only the first-item
                // shape.
                if (position == 0) {
                    drawFirstItem(c, child)
                } else if (position == manager.itemCount - 1) {
                    drawLastItem(c, child)
                } else {
                    drawMiddleItem(c, child)
                }
            }
        }
    }
}
