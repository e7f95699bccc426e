/*
 * Declares the callbacks the scrawl menu presenter makes into its view: drawing start, undo/redo
 * refresh and selection-driven toolbar changes.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView

/**
 * ScrawlMenuPanelContract
 */
class ScrawlMenuPanelContract {
    interface View : PhotoEditView {
        fun onStartDraw()

        fun onUpdateUndoAndRedoState() //更新撤回重做状态

        fun onElementSelectChangeToolBar(selected: Boolean) //Toolbar 选择改变事件监听

    }
}
