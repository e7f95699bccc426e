/*
 * Holds the active editor panel and decides from it whether an element is hidden. In the DEFAULT
 * panel the element's own hidden flag decides. In any other panel the optional interceptor
 * decides. setPanelType is the way to switch panels that also notifies the listener.
 */
package com.ixsatix.painter.core.config

import com.ixsatix.painter.core.model.BaseElement
import java.io.Serializable

/**
 * Desc   : 跟层级相关的配置
 */
class EditorConfig(val listener: Listener) : Serializable {

    var editorPanelType: EditorPanelType = EditorPanelType.DEFAULT

    var disableSaveHistory = false// 是否禁用保存编辑状态到历史栈

    var isEdited = false //是否编辑过

    var elementConfigIntercept: ElementConfigIntercept? = null

    enum class EditorPanelType(val value: Int) {
        MOSAIC(1),
        BACKGROUND(2),
        SIZE(3),
        SIZE_LOADING(4),
        BACKGROUND_FILTER(5),
        DEFAULT(0);//默认状态有子元素隐藏的属性
    }

    /**
     * 元素是否隐藏，非默认面板下由拦截器决定
     */
    fun isElementHidden(element: BaseElement?): Boolean {

        // A null element always counts as hidden.
        element ?: return true

        return if (editorPanelType.value != EditorPanelType.DEFAULT.value) {
            // If no interceptor is set, elements stay visible in non-default panels.
            elementConfigIntercept?.intercept(element, editorPanelType) ?: false
        } else {
            element.isHidden()
        }
    }


    /**
     * 是否处在尺寸面板下
     */
    fun isSizePanelType(): Boolean {
        return editorPanelType.value == EditorPanelType.SIZE.value
    }

    fun setPanelType(editorType: EditorPanelType) {
        this.editorPanelType = editorType
        // Assigning editorPanelType directly skips this callback.
        listener.onPanelChanged()
    }

    interface Listener {
        fun onPanelChanged()
    }
}
