/*
 * Accumulates shape settings through chained setters and builds a new GradientDrawable on each
 * createDrawable call. Colour resources are resolved, and dp sizes converted by dpToPx, when a
 * setter runs, so createDrawable only reads stored pixel and ARGB values. Gradient colours take
 * precedence over the solid fill, and a uniform corner radius takes precedence over per-corner
 * radii.
 */
package com.ixsatix.focoplatform.utils.shape

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat

/**
 * 轻量级xml形状绘制
 * 配置渐变色时 [solidColor] 不生效
 */
class ShapeBuilder(private val context: android.content.Context) : DrawableProvider {

    /**
     * 圆角半径
     */
    private var cornerRadius = 0f

    /**
     * 不同位置圆角大小，如果配置[cornerRadius]优先使用[cornerRadius]
     */
    private var cornerRadii: FloatArray? = null

    /**
     * 填充颜色
     */
    private var solidColor = Color.TRANSPARENT

    /**
     * 填充类型 [GradientDrawable.RECTANGLE]、[GradientDrawable.OVAL]、[GradientDrawable.LINE]、[GradientDrawable.RING]
     */
    private var shapeType = GradientDrawable.RECTANGLE

    /**
     * 描边宽度
     */
    private var strokeWidth: Float = 0f

    /**
     * 描边颜色
     */
    private var strokeColor = Color.TRANSPARENT

    /**
     * 划线宽度
     */
    private var dashWidth: Float = 0f

    /**
     * 划线间隔
     */
    private var dashGap: Float = 0f

    /**
     * 渐变颜色
     */
    private var gradientColors: IntArray? = null

    /**
     * 渐变角度，对应[GradientDrawable.Orientation]
     */
    private var angle: Int = 0

    override fun createDrawable(): Drawable {
        val d = if (gradientColors != null) {
            // The angle is reduced modulo 360, so 405 maps to 45 (BL_TR) and 450 maps to 90
            // (BOTTOM_TOP). A negative angle such as -90 keeps its sign under Kotlin's % and falls
            // through to LEFT_RIGHT.
            val gradientOrientation = when (angle % 360) {
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TR_BL
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                315 -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }

            val gradientDrawable = GradientDrawable(gradientOrientation, gradientColors)
            gradientDrawable
        } else {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(solidColor)
            gradientDrawable
        }
        // A zero stroke width skips setStroke entirely, so the drawable has no stroke.
        if(strokeWidth != 0f) {
            when {
                // Width is rounded to the nearest pixel: 2.6f + 0.5f = 3.1f, which becomes 3.
                // Dashes apply only when both dash width and dash gap are non-zero; otherwise the
                // stroke is solid.
                dashWidth != 0f && dashGap != 0f -> d.setStroke((strokeWidth + 0.5f).toInt(), strokeColor, dashWidth, dashGap)
                else -> d.setStroke((strokeWidth + 0.5f).toInt(), strokeColor)
            }
        }

        when {
            // A non-zero uniform radius wins even if per-corner radii were stored earlier. With
            // neither set, the corners stay square.
            cornerRadius != 0f -> d.cornerRadius = cornerRadius
            cornerRadii != null -> d.cornerRadii = cornerRadii
        }
        d.shape = shapeType
        return d
    }


    /**
     * 设置圆角
     * @param radius 圆角半径
     * @param isDp radius是否为dp值
     */
    fun setCornerRadius(
            radius: Float,
            isDp: Boolean = true
    ): ShapeBuilder {
        if (isDp) {
            // The radius is scaled by screen width, not by density, so 8 dp on a 1080 px wide
            // screen gives 23.04 px.
            cornerRadius = dpToPx(context, radius)
        } else {
            cornerRadius = radius
        }
        return this
    }

    /**
     * 设置填充色
     */
    fun setSolidColor(@ColorRes color: Int): ShapeBuilder {
        // The resource is resolved now with this builder's context, so the stored value is a final
        // ARGB int.
        solidColor = ContextCompat.getColor(context, color)
        return this
    }

    /**
     * 直接设置填充色值（非资源id）
     */
    fun setSolidColorInt(@ColorInt color: Int): ShapeBuilder {
        solidColor = color
        return this
    }

    /**
     * 通过颜色字符串设置填充色，解析失败时保持原填充色
     */
    fun parseSolidColor(colorString: String): ShapeBuilder {
        try {
            // Only an empty string is skipped. A blank string trims to empty and makes parseColor
            // fail; that failure is caught and leaves solidColor unchanged.
            if (!TextUtils.isEmpty(colorString)) {
                solidColor = Color.parseColor(colorString.trim())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * 设置渐变色
     * @param startColor 起始色
     * @param centerColor 中间色
     * @param endColor 结束色
     * @param angle 角度，取值为[Orientation]的半径角，如：[Orientation.LEFT_RIGHT]文本从左至右，[Orientation.TOP_BOTTOM]文本从上到下，仅取值[Orientation.LEFT_RIGHT]、[Orientation.BL_TR]等每45度角增量值
     *
     */
    fun setGradient(@ColorRes startColor: Int, @ColorRes centerColor: Int, @ColorRes endColor: Int, angle: Int): ShapeBuilder {
        // Only multiples of 45 reach the orientation table, so an angle of 30 throws before any
        // colour is stored.
        if (angle % 45 != 0) {
            throw IllegalArgumentException("'angle' attribute to be a multiple of 45")
        }
        // Replaces any earlier two- or three-colour gradient, so the last setGradient call wins.
        gradientColors = intArrayOf(
                ContextCompat.getColor(context, startColor),
                ContextCompat.getColor(context, centerColor),
                ContextCompat.getColor(context, endColor)
        )
        this.angle = angle
        return this
    }


    /**
     * 只设置上方两个圆角
     * @param isDp radius是否为dp值
     */
    fun setTopCornerRadius(radius: Float, isDp: Boolean = true): ShapeBuilder {
        val r = if (isDp) dpToPx(context, radius) else radius
        // cornerRadius is cleared because a non-zero uniform radius would otherwise override these
        // per-corner values in createDrawable.
        cornerRadius = 0f
        // GradientDrawable reads eight values as x/y pairs for top-left, top-right, bottom-right
        // and bottom-left, so only the two top corners get radius r.
        cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        return this
    }

    /**
     * 设置描边
     * @param color 颜色资源
     * @param width 描边宽度
     * @param isDp width是否为dp值
     */
    fun setStroke(@ColorRes color: Int, width: Float, isDp: Boolean = true): ShapeBuilder {
        strokeColor = ContextCompat.getColor(context, color)
        strokeWidth = if (isDp) dpToPx(context, width) else width
        return this
    }

    /**
     * 通过颜色字符串设置描边，解析失败时保持原描边色
     */
    fun parseStroke(colorString: String, width: Float, isDp: Boolean = true): ShapeBuilder {
        try {
            // Unlike parseSolidColor, there is no empty check here. A parse failure keeps the
            // previous stroke colour, but the width below is still updated.
            strokeColor = Color.parseColor(colorString.trim())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        strokeWidth = if (isDp) dpToPx(context, width) else width
        return this
    }

    /**
     * 设置两色渐变，角度规则同三色的[setGradient]
     */
    fun setGradient(@ColorRes startColor: Int, @ColorRes endColor: Int, angle: Int): ShapeBuilder {
        if (angle % 45 != 0) {
            throw IllegalArgumentException("'angle' attribute to be a multiple of 45")
        }
        gradientColors = intArrayOf(
                ContextCompat.getColor(context, startColor),
                ContextCompat.getColor(context, endColor)
        )
        this.angle = angle
        return this
    }

    fun setShapeType(@IntRange(from = 0, to = 3) type: Int) = apply {
        shapeType = type
    }
}
