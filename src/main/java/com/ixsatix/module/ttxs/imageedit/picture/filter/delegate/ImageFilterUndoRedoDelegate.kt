/*
 * Runs undo and redo for the filter menu from the two toolbar buttons. Each press reads the
 * editor's selected element, steps the editor's history, and refreshes that element. It then sets
 * the two buttons' enabled states from canUndo and canRedo, and posts Unit to the view model's
 * historyChangedEvent so observers can react. updateToolbarState is public, so other code can
 * resync the buttons after changing history itself.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter.delegate

import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterMenuFragment
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterViewModel
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentImageFilterMenuBinding

/**
 * 滤镜菜单撤销重做代理
 *
 * 处理底部工具栏的撤销/重做按钮逻辑
 */
class ImageFilterUndoRedoDelegate(
    private val fragment: ImageFilterMenuFragment,
    viewModel: ImageFilterViewModel
) : PhotoUIViewBindingDelegate<FragmentImageFilterMenuBinding, ImageFilterViewModel>(fragment, viewModel) {

    private val currentEditor by lazy { fragment.currentEditor }

    override fun onInit() {
        super.onInit()

        bindToolbarClicks()
    }

    /**
     * 绑定底部工具栏点击事件
     */
    private fun bindToolbarClicks() {
        vb.ivImageFilterToolbarUndo.setOnClickListener {
            applyUndoRedo(true)
        }
        vb.ivImageFilterToolbarRedo.setOnClickListener {
            applyUndoRedo(false)
        }
    }

    /**
     * 应用撤销/重做
     *
     * @param isUndo true=撤销，false=重做
     */
    private fun applyUndoRedo(isUndo: Boolean) {
        // The selection is captured before the history step and handed to refreshSelectedElement
        // afterwards.
        val curElement = currentEditor.selectedElement

        // 1. 执行撤销/重做
        if (isUndo) {
            currentEditor.undo()
        } else {
            currentEditor.redo()
        }

        // 2. 刷新元素
        currentEditor.refreshSelectedElement(curElement)

        // 3. 更新底部历史栈按钮状态
        updateToolbarState()

        // 4. 通知历史栈已变更
        viewModel().historyChangedEvent().value = Unit
    }

    /**
     * 更新底部历史栈按钮状态
     */
    fun updateToolbarState() {
        // Disabled buttons stop clicks at an empty end of the history. The buttons keep their
        // state only until the next call, so other history changes must also call this.
        vb.ivImageFilterToolbarUndo.isEnabled = currentEditor.canUndo()
        vb.ivImageFilterToolbarRedo.isEnabled = currentEditor.canRedo()
    }
}
