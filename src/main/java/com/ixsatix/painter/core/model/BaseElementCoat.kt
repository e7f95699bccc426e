/*
 * Wraps an element and answers rendering questions by asking the EditorConfig of the element's
 * layout.
 */
package com.ixsatix.painter.core.model

import java.io.Serializable

/**
 * Desc   : 元素包装，提供渲染相关状态
 */
class BaseElementCoat(var baseElement: BaseElement?) : Serializable {

    /**
     * 是否使用缓存进行渲染
     */
    fun isUseCache(): Boolean {
        // Uses the cache only while the size panel is active. Returns false when the element,
        // layout or config is missing.
        return baseElement?.findLayout()?.getEditConfig()?.isSizePanelType() ?: false
    }

    /**
     * 元素是否被隐藏
     */
    fun isViewHidden(): Boolean {
        // Without a reachable config, this falls back to the element's own flag. A null element
        // gives false here, not true.
        return baseElement?.findLayout()?.getEditConfig()?.isElementHidden(baseElement) ?: baseElement?.isHidden() ?: false
    }
}
