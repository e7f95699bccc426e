/*
 * A functional interface, so a Kotlin lambda can implement it, judging each element for a given
 * panel type.
 */
package com.ixsatix.painter.core.config

import com.ixsatix.painter.core.model.BaseElement

/**
 * 非默认面板下决定元素是否隐藏
 */
fun interface ElementConfigIntercept {
    fun intercept(element: BaseElement, panelType: EditorConfig.EditorPanelType): Boolean
}
