/*
 * Holds the editor state for a photo template and fixes the model type to ImageTemplateModel.
 * templateModel is a second name for imageEditModel, so writing either one replaces the same
 * model. materialId3 is always read from whichever model is current.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.vm

import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel

class PhotoTemplateViewModel : BaseEditorViewModel<BaseEditorViewModel.EditorCallback, ImageTemplateModel>() {
    init {
        // Runs when the view model is constructed, before any host is attached.
        initialized2 = false
    }

    override var imageEditModel: ImageTemplateModel = ImageTemplateModel()
    var templateModel: ImageTemplateModel
        get() = imageEditModel
        set(value) {
            imageEditModel = value
        }

    override var canEdit: Boolean = true

    override fun getBusinessType(): String {
        return localWorkId2
    }

    val materialId3: Long
        get() = templateModel.materialId
}
