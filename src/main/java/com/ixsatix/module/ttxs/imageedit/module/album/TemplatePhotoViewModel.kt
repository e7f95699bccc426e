/*
 * Holds the state of the template photo panel in the editor: flags for refresh, picker
 * availability and preview, a selection counter and an event stream. ViewListener is the host
 * interface the view must supply.
 */
package com.ixsatix.module.ttxs.imageedit.module.album

import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoEventLiveData
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoEventNumberIntLiveData
import com.ixsatix.module.ttxs.imageedit.common.base.vm.PhotoEditorBasicViewModel
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel

/**
 * The type parameter binds this model to a ViewListener host, so the view implements the three
 * callbacks below on top of the editor host ones.
 */
class TemplatePhotoViewModel : PhotoEditorBasicViewModel<TemplatePhotoViewModel.ViewListener>() {
    /**
     * 是否需要刷新
     */
    var needRefresh = false

    /**
     * 是否允许加入新图片
     */
    var enablePicker = true

    /**
     * 是否显示预览
     */
    var showPreview = false

    /**
     * 选择计数器
     */
    val countLiveData = PhotoEventNumberIntLiveData()
    val eventLiveData = PhotoEventLiveData()

    /**
     * ViewModel 提供给View层的接口
     */
    interface ViewListener : PhotoEditorBasicViewModel.EditorHost {
        /**
         * 更新图片位置
         */
        fun updatePhotoLayoutPosition()

        /**
         * 获取imageBox
         */
        fun getEnterImageBoxElement(): ImageBoxElementModel?

        /**
         * 获取ImagePicker 的 控件监听
         */
        fun getAbstractPickerControlListener(imagePickerControlListener: ImagePickerPanelView.ImagePickerControlListener)
    }
}
