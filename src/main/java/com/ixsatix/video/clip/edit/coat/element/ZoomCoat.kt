/*
 * Declares a zoom element on the clip timeline: its placement (position, center, scale, rotation),
 * a border style chosen from StyleModel with outline and stroke settings, and blur and shadow
 * values. It also has setters for name, z-order and opacity.
 */
package com.ixsatix.video.clip.edit.coat.element

import android.graphics.PointF
import androidx.annotation.Keep
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState

interface ZoomCoat: ElementCoat, ClipElementState {

    /**
     * 获取zoom位置
     */
    val position: PointF

    /**
     * 缩放比例
     */
    var scale: Float

    /**
     * 获取旋转角度
     */
    val rotation: Float

    /**
     * 组件边框模式
     */
    val styleModel: StyleModel

    /**
     * 中心点的坐标
     */
    val center: PointF

    /**
     * 更名
     */
    fun withName(name: String): ZoomCoat

    /**
     * 边框颜色
     */
    var strokeColor: Float?

    /**
     * 边框大小
     */
    val outlineWidth: Float

    fun setOutlineWidth(outlineWidth: Float?)

    /**
     * 设置zIndex
     */
    fun setZOrder(zOrder: Int)

    /**
     * 设置透明度
     */
    fun setOpacity(opacity: Float)

    /**
     * 模糊半径
     */
    var blurRadius: Float

    fun clearStyle()

    /**
     * 高斯模糊大小
     */
    var shadowSize: Float

    /**
     * glow颜色 【高斯模糊彩色】
     */
    val shadowColor: Float?

    /**
     * 模糊颜色
     */
    val color: Int

    @Keep
    enum class StyleModel {
        NONE,
        FEATHER,
        OUTLINE
    }
}
