/*
 * Sizes an element to half the area's shorter side and centres it by setting its left and top.
 */
package com.ixsatix.painter.editor.util

import com.ixsatix.painter.core.model.BaseElement

object ElementLayout {

    @JvmStatic
    fun fitScale(
        areaWidth: Float, areaHeight: Float, elementWidth: Float, elementHeight: Float
    ): Float {
        // Area 800×600 with element 300×200 gives 600 / 2 / 300 = 1.
        return minOf(areaWidth, areaHeight) / 2f / maxOf(elementWidth, elementHeight)
    }

    @JvmStatic
    fun centerElement(element: BaseElement, areaWidth: Float, areaHeight: Float) {
        val left = (areaWidth - element.width) / 2f
        val top = (areaHeight - element.height) / 2f
        element.left = left
        element.top = top
    }

}
