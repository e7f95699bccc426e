/*
 * When run, typically through a delayed post, applies a target width and height to the editor's
 * canvas and reports the new size once drawing finishes. run first registers a one-shot
 * draw-complete listener on the painter layout, then calls the crop helper. The listener later
 * posts the stored width and height as a Size.
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.delegate

import android.util.Size
import com.ixsatix.painter.core.view.ElementDrawCompleteListener
import com.ixsatix.painter.editor.extension.crop.PainterCropHelper

/**
 * 处理自定义尺寸的应用逻辑
 *
 * 该类用于在异步任务中处理自定义尺寸的应用操作，包括监听绘制完成和应用裁剪尺寸
 *
 * @param preSettingListSizeUIDelegate 预设大小列表UI委托，用于获取相关依赖和回调
 * @param width 目标宽度
 * @param height 目标高度
 */
internal class ApplySizeRunnable(
    private val preSettingListSizeUIDelegate: PreSettingListSizeUIDelegate,
    private val width: Int,
    private val height: Int
) : Runnable {
    
    /**
     * 绘制完成大小监听器
     * 
     * 监听绘制完成事件，并更新裁剪尺寸到ViewModel中
     */
    inner class DrawCompleteSizeListener : ElementDrawCompleteListener {
        /**
         * Fires after the next element draw and posts the same width and height this runnable
         * applied, not a value measured from the view.
         */
        override fun onElementDrawComplete() {
            // 绘制完成后，更新裁剪尺寸到ViewModel
            preSettingListSizeUIDelegate.viewModel.cropSize.postValue(Size(width, height))
        }
    }

    override fun run() {
        // 添加绘制完成监听器，用于在绘制完成后更新裁剪尺寸
        preSettingListSizeUIDelegate.viewModel.editor?.painterLayout?.addOnElementDrawCompleteOnceListener(
            DrawCompleteSizeListener())
            
        // 获取面板回调中的绘制信息，用于应用裁剪尺寸
        preSettingListSizeUIDelegate.viewModel.panelCallback?.painterInfo?.let {
            // The crop is applied only when both the panel callback's painter info and the editor
            // are non-null. That painter info is passed as the helper's last argument.
            preSettingListSizeUIDelegate.viewModel.editor?.let { editorApi ->
                PainterCropHelper.applyCropSize(
                    editorApi,
                    width,
                    height,
                    preSettingListSizeUIDelegate.viewModel.resolveToolBarEnabled(),
                    it
                )
            }
        }
    }
}
