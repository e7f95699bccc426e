/*
 * Defines the view side of the layer-order panel, through which the presenter reads the editor
 * type, pushes menu items and requests a redraw after reordering.
 */
package com.ixsatix.module.ttxs.imageedit.common.module.property.layer

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem

interface ElementLayerPropertyContract {
    interface View : PhotoEditView {

        /**
         * 编辑器统计类型
         */
        fun getEditorType(): String?

        /**
         * 通知编辑器元素列表已变化
         */
        fun notifyElementsChanged()

        fun setLayerMenuData(data: List<MarkTabLayoutItem>)
    }
}
