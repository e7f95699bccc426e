/*
 * Holds template editor state in a ViewModel, so it survives configuration changes of its owner.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home

import androidx.lifecycle.ViewModel
import com.ixsatix.module.common.bean.filter.FilterSettings
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean
import com.ixsatix.module.ttxs.photo.template.upload2.TemplateWorkUploader
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel

class PhotoTemplateViewModel:ViewModel() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var templateModel: ImageTemplateModel
    var state: PhotoTemplateEditorManager? = null
    var balanceResultEvent: FilterSettings? = null
    var riskMaterial: RiskMaterialBean? = null

    /**
     * The uploader is created on first access and then reused for the ViewModel's lifetime.
     */
    val recordUploader by lazy { TemplateWorkUploader() }
}
