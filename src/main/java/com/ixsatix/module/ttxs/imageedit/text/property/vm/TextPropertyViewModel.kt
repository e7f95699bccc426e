/*
 * Keeps the state of the text-property panel: an observable selected index, and the host contract
 * that supplies the property tab items.
 */
package com.ixsatix.module.ttxs.imageedit.text.property.vm

import androidx.lifecycle.MutableLiveData
import com.ixsatix.module.ttxs.imageedit.common.base.vm.PhotoEditorBasicViewModel
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem

/**
 * 文字属性ViewModel
 */
class TextPropertyViewModel : PhotoEditorBasicViewModel<TextPropertyViewModel.ViewModelListener>() {

    /**
     * Starts at -1, which stands for no selected entry until an observer sets an index.
     */
    val selectedIndex = MutableLiveData(-1)

    interface ViewModelListener : PhotoEditorBasicViewModel.EditorHost {

        /**
         * 属性列表
         */
        fun getPropertyViewItemData(): List<MarkTabLayoutItem>

    }

}
