/*
 * Holds the page images, page selections, template id and image key for an image-mark editing
 * screen, and derives from them a layout type and the list of image paths that pass a size check.
 * Because pageImages is a LinkedHashMap, validPaths and allValues list paths in the order the
 * pages were added.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.vm

import com.ixsatix.module.ttxs.imageedit.bean.record.ImageMarkModel
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.painter.core.model.PainterInfo
import app.image.edit.common.util.file.path.check.ImageSizeUtils

class ImageMarkViewModel : BaseEditorViewModel<BaseEditorViewModel.EditorCallback, ImageMarkModel>() {
    private var editable: Boolean = false
    private var imageKey: String? = null
    override var imageEditModel: ImageMarkModel
    override fun canEdit(): Boolean = editable

    override fun getBusinessType(): String = localWorkId2

    fun getImageKey(): String? = imageKey

    private var pageSelections: List<Boolean> = arrayListOf()
    private val pageImages = linkedMapOf<String, String>()

    private val pathList = arrayListOf<String>()
    private var templateId2: Long = 0
    private val painterInfos = ArrayList<PainterInfo>()
    val pathListValue: ArrayList<String> get() = pathList

    /**
     * Copies the map's values and drops each path that ImageSizeUtils.isInvalid rejects, so every
     * read builds a new list and editing it leaves pageImages unchanged.
     */
    val validPaths: ArrayList<String> get() = ArrayList(pageImages.values).filter { !ImageSizeUtils.isInvalid(it) }.toCollection(ArrayList())

    init {
        setInitialized(true)
        imageEditModel = ImageMarkModel()
    }

    val painterInfosValue: ArrayList<PainterInfo>
        get() = painterInfos

    val pageSelectionsValue: List<Boolean> get() = pageSelections

    /**
     * Returns -1 when no path passes the size check, 1 when the map holds more than one page and 0
     * otherwise; for example, two pages with one invalid still give 1, because the page count uses
     * all pages, not only the valid ones.
     */
    fun getLayoutType(): Int {
        if (validPaths.isEmpty()) {
            return -1
        }
        return if (pageImages.size > 1) 1 else 0
    }

    val templateId2Value: Long get() = templateId2
    val allValues: ArrayList<String> get() = ArrayList(pageImages.values).toCollection(ArrayList())
    val pageImagesValue: LinkedHashMap<String, String> get() = pageImages
    fun setImageKey(imageKey: String?) {
        this.imageKey = imageKey
    }

    fun setTemplateId(templateId: Long) {
        this.templateId2 = templateId
    }

    /**
     * Delegates to the imageEditModel property itself, so reading or assigning imageMarkModel
     * reads or replaces imageEditModel.
     */
    var imageMarkModel: ImageMarkModel by this::imageEditModel

    /**
     * Both flags are computed on first read and then kept, so a setTemplateId call after
     * isTemplate has been read does not change it.
     */
    val isHistoryRecord: Boolean by lazy { workId2 > 0 }
    val isTemplate: Boolean by lazy { templateId2 > 0 }
}
