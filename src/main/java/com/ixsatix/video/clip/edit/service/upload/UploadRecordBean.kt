/*
 * Wraps a ClipModel and a History row in the IWorksUploadBean contract, giving the uploader the
 * work's identity, its preview, the local files to upload and the serialized model. The
 * constructor copies the History fields into read-only properties and normalizes the elements of
 * the first layout. The paths returned by previewsLocalPaths and elementsLocalPaths are the keys
 * expected in the maps given to updatePreviews and replaceLocalPathWithRemoteUrls. clone
 * deep-copies the model and the preview, so changes to one copy do not reach the other.
 */
package com.ixsatix.video.clip.edit.service.upload

import com.ixsatix.foundations.sdk.ext.isLocalPath
import com.ixsatix.module.ttxs.imageedit.works.Preview
import com.ixsatix.module.ttxs.imageedit.works.upload.IWorksUploadBean
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.video.clip.db.entity.History
import com.ixsatix.video.clip.edit.model.ClipModel
import com.ixsatix.video.clip.edit.model.extension.collectLocalPaths
import com.ixsatix.video.clip.edit.model.extension.replaceLocalPaths
import com.google.gson.internal.LinkedTreeMap

import java.io.Serializable

/**
 * 上传创作记录 - model
 * [UploadRecordService.upload]
 */
class UploadRecordBean(
    private var model: ClipModel,
    history: History,
    override val isAutoSave: Boolean = true
) : IWorksUploadBean, Serializable, Cloneable {

    private val recordTitle: String?
    val workID: Long
    val repoType: String
    private val localWorkID: String
    val templateId: Long
    private var videoPreview: Preview

    /**
     * Runs once and changes the passed ClipModel in place, not a copy. The model must have at
     * least one layout, because first() throws on an empty list.
     */
    init {
        recordTitle = history.title
        videoPreview = Preview()
        videoPreview.url = history.previewUrl
        videoPreview.width = history.previewWidth
        videoPreview.height = history.previewHeight
        workID = history.workId
        // A History repoType of 1 maps to "PERSON"; every other value, including 0, maps to
        // "DRAFT".
        repoType = if (history.repoType == 1) "PERSON" else "DRAFT"
        localWorkID = history.localWorkId
        templateId = history.templateId

        // 取消第一个 layout 中所有元素的隐藏状态
        model.getLayouts().first().elements.forEach { element ->
            element.isHidden = false
        }
        // Sticker elements get loop 0 and a range starting at zero that spans their full duration.
        // For example, a timeRange duration of 3000 gives startTime 0 and endTime 3000.
        model.getLayouts().first().elements.filterIsInstance<StickElementModel>().forEach { element ->
            element.loop = 0
            element.startTime = 0L
            element.endTime = element.timeRange.duration
        }
        // The element's fontSize is written under "fontSize" into each content entry that is a
        // Gson LinkedTreeMap. Entries of any other type are left unchanged, and a null contents
        // list is skipped.
        model.getLayouts().first().elements.filterIsInstance<TextElementModel>().forEach { element ->
            element.contents?.forEach { c ->
                (c as? LinkedTreeMap<String, Any?>)?.put("fontSize", element.fontSize)
            }
        }
    }

    /**
     * 与模版挂钩
     */
    override val sourceId: Long
        get() = templateId

    override val localWorkId: String
        get() = localWorkID

    override val workId: Long
        get() = workID

    override val repositoryType: String
        get() = repoType

    override val title: String?
        get() = recordTitle

    override val workType: String
        get() = "clipper"

    override val editorType: String
        get() = "video_clip"

    /**
     * 预览图为本地文件时返回其路径
     */
    override val previewsLocalPaths: List<String>
        get() {
            // Returns at most one path: a remote url or a null url gives an empty list.
            videoPreview.url?.let {
                if (isLocalPath(it)) {
                    return listOf(it)
                }
            }
            return emptyList()
        }

    /**
     * 更新预览图地址
     */
    override fun updatePreviews(localPath2RemoteUrlMap: Map<String, String?>) {
        val value: String? = localPath2RemoteUrlMap[videoPreview.url]
        videoPreview.url = value
    }

    /**
     * 底图 中模版等结构
     */
    override val elementsLocalPaths: List<String>
        get() = model.collectLocalPaths()

    /**
     * 替换底图中图片地址
     */
    override fun replaceLocalPathWithRemoteUrls(localPath2RemoteUrlMap: Map<String, String>) {
        model.replaceLocalPaths(localPath2RemoteUrlMap)
    }

    /**
     * 底图内容序列化，失败时返回空串
     */
    override val uploadSerializedContent: String
        get() {
            return try {
                // Any Throwable during serialization is printed and turned into an empty string,
                // so callers must treat "" as a failed serialization.
                model.toJson()
            } catch (e: Throwable) {
                e.printStackTrace()
                ""
            }
        }

    override val preview: Preview
        get() = videoPreview

    public override fun clone(): UploadRecordBean {
        // super.clone() copies only references, so without the two reassignments below, both beans
        // would share and mutate the same Preview and ClipModel.
        val bean = super.clone() as UploadRecordBean
        bean.videoPreview = videoPreview.clone()
        bean.model = model.clone()
        return bean
    }
}
