/*
 * Image-mark work model that keeps one content model, created on first access, and uses it for
 * painter infos, source id and copying.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record

import com.ixsatix.painter.core.model.PainterInfo
import java.io.Serializable

/**
 * <p>
 * 记录画图核心的所有信息
 */
class ImageMarkModel : BaseImageEditModel(),
        Serializable, Cloneable {
    private var contentModel: ImageMarkContentModel? = null

    /**
     * super.clone gives a shallow copy, so preview and content model are each cloned again. Any
     * throwable gives a fresh empty model instead.
     */
    override fun clone(): ImageMarkModel {
        try {
            val instance = super.clone() as ImageMarkModel
            instance.preview?.apply {
                instance.preview = clone()
            }
            instance.contentModel?.apply {
                instance.contentModel = clone()
            }
            //重置本地封面标记
            instance.hasLocalPreview = false
            return instance
        } catch (e: Throwable) {
            e.printStackTrace()
            return ImageMarkModel()
        }
    }

    override fun getSourceId(): Long {
        val layouts = contentModel?.layouts
        // With no layouts the source id is 0; otherwise it is the first layout's templateId.
        if (layouts.isNullOrEmpty()) return 0

        return layouts[0].templateId
    }

    fun setContentModel(contentModel: ImageMarkContentModel) {
        this.contentModel = contentModel
    }

    override fun getPainterInfoList(): List<PainterInfo> = getContentModel().painterInfoList

    override fun getContentModel(): ImageMarkContentModel {
        var contentModel = this.contentModel
        // Lazy creation means this never returns null, and the new model is stored so later calls
        // share it.
        if (contentModel == null) {
            contentModel = ImageMarkContentModel()
            this.contentModel = contentModel
        }
        return contentModel
    }

    override fun getEditorType(): String = "image_mark"
}
