/*
 * Converts watermark slider percentages to and from the element's full-screen tiling model: scale
 * against WatermarkHelper.quarterOfMinSide of the element size, gap against the template's size,
 * and indent against one line width. Each setter mutates fullScreenInfo or the template and then
 * calls notifyOnUpdate.
 */
package com.ixsatix.painter.editor.util

import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2
import com.ixsatix.painter.editor.model.watermark.WatermarkHelper
import kotlin.math.max
import kotlin.math.roundToInt

object WatermarkScaleUtil {

    @JvmStatic
    fun getScalePercent(element: WatermarkElementModel2): Float {
        return element.templateLongSize * 1f / WatermarkHelper.quarterOfMinSide(
            element.width, element.height
        ) * 100
    }

    @JvmStatic
    fun setScalePercent(element: WatermarkElementModel2, scale: Float) {
        // The factor is the requested long size over the current templateLongSize: at 50%, a
        // request of 100% passes 2.
        element.scaleFullscreenCell(
            scale / 100 * WatermarkHelper.quarterOfMinSide(
                element.width, element.height
            ) * 1f / element.templateLongSize
        )
    }

    @JvmStatic
    fun setGapPercent(element: WatermarkElementModel2, gapPercent: Int) {
        // Indent is stored as a length tied to colGap, so its percent is captured here and
        // reapplied after the gaps change.
        val lastIndent = getIndentPercent(element)
        val gap = gapPercent / 100f * element.templateLongSize
        var current = if (gap == 0f) {
            0.01f
        } else {
            gap
        }
        val info = element.fullScreenInfo
        // Zero gaps become 0.01 so the ratio below never divides by zero.
        var lastGap = if (info.rowGap == 0f) 0.01f else info.rowGap
        var horizonGap = if (info.colGap == 0f) 0.01f else info.colGap
        // Both gaps scale together so the larger one equals the target: rowGap 10, colGap 20 and
        // target 40 give 20 and 40.
        val ratio = current / max(lastGap, horizonGap)
        info.rowGap = ratio * lastGap
        info.colGap = ratio * horizonGap
        setIndentPercent(element, lastIndent)
        element.notifyOnUpdate()
    }

    @JvmStatic
    fun getGapPercent(element: WatermarkElementModel2): Int {
        val watermarkInfo = element.fullScreenInfo
        return (max(
            watermarkInfo.rowGap, watermarkInfo.colGap
        ) / max(element.template.width, element.template.height) * 100).roundToInt()
    }

    @JvmStatic
    fun setIndentPercent(element: WatermarkElementModel2, indentPercent: Int) {
        val watermarkInfo = element.fullScreenInfo
        val lineWidth = watermarkInfo.colGap + element.template.width
        watermarkInfo.leftIndent = indentPercent / 100f * lineWidth
        element.notifyOnUpdate()
    }

    @JvmStatic
    fun getIndentPercent(element: WatermarkElementModel2): Int {
        val watermarkInfo = element.fullScreenInfo
        var leftIndent = watermarkInfo.leftIndent
        val lineWidth = watermarkInfo.colGap + element.template.width
        // A negative indent is wrapped by one line width: -30 with a line width of 120 reads as
        // 75%.
        if (leftIndent < 0) {
            leftIndent += lineWidth
        }
        return ((leftIndent / lineWidth) * 100).roundToInt()
    }

    @JvmStatic
    fun setRotation(element: WatermarkElementModel2, rotation: Int) {
        val template = element.template
        // Only the difference is applied: a current rotation of 30 and a target of 45 post-rotate
        // by 15.
        val currentRotation = template.transform.rotationDegree
        template.postRotate(rotation - currentRotation)
        element.notifyOnUpdate()
    }

    @JvmStatic
    fun getRotation(element: WatermarkElementModel2): Float {
        return element.template.transform.rotationDegree
    }
}
