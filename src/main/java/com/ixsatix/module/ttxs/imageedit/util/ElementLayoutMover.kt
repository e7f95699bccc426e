/*
 * Moves a painter element into another layout once it has been dragged fully outside its own, by
 * inserting a selected clone with a fresh identify and deleting the original. It does nothing for
 * elements whose parent is not a Layout, for painters without multiple layouts, or when the
 * current layout is not found.
 */
package com.ixsatix.module.ttxs.imageedit.util

import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.editor.PainterEditor

/**
 * 元素在画板中层级移动时的公用逻辑。
 */
object ElementLayoutMover {

    /**
     * 将指定元素移动到目标位置的正确图层中。
     */
    @JvmStatic
    fun moveElementToLayout(imageEditor: PainterEditor, element: BaseElement) {
        val layout = element.parent as? PainterInfo.Layout ?: return
        val painterInfo = imageEditor.painterInfo
        if (!painterInfo.hasMultiLayouts()) {
            return
        }
        val totalTop = element.top
        // top is relative to the current layout, so any vertical overlap keeps the element: with
        // layout height 1000 and element height 200, top -150 stays and top -200 moves up.
        if (totalTop > -element.height && totalTop < layout.height) {
            return
        }
        val currLayoutIndex = painterInfo.findLayoutIndex(layout)
        if (currLayoutIndex == -1) {
            return
        }
        val allLayouts = painterInfo.layouts
        var targetLayout: PainterInfo.Layout? = null
        var targetLayoutIndex = -1
        if (totalTop >= layout.height) {
            // A downward move picks the first following layout whose bottom lies below element.y
            // and falls back to the last layout.
            for (i in currLayoutIndex + 1 until allLayouts.size) {
                val currLayout = allLayouts[i]
                if (element.y < currLayout.top + currLayout.height) {
                    targetLayout = currLayout
                    targetLayoutIndex = i
                    break
                }
            }
            if (targetLayout == null) {
                targetLayoutIndex = allLayouts.size - 1
                targetLayout = allLayouts[targetLayoutIndex]
            }
        } else {
            // An upward move picks the nearest earlier layout whose top lies above the element's
            // bottom edge and falls back to the first layout.
            for (i in currLayoutIndex - 1 downTo 0) {
                val currLayout = allLayouts[i]
                if (element.y + element.height > currLayout.top) {
                    targetLayout = currLayout
                    targetLayoutIndex = i
                    break
                }
            }
            if (targetLayout == null) {
                targetLayoutIndex = 0
                targetLayout = allLayouts[targetLayoutIndex]
            }
        }
        if (targetLayout == null) {
            return
        }

        val newElement = element.clone()
        newElement.identify = BaseElement.getNextIdentify()
        newElement.isSelected = true
        // The clone's top is re-based on the target layout as y minus that layout's top.
        newElement.top = newElement.y - targetLayout.top
        imageEditor.insertElement(targetLayoutIndex, newElement)
        imageEditor.deleteElement(element)
    }
}
