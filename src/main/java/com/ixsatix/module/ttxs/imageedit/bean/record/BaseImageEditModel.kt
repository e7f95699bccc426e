/*
 * Base upload model for image-edit works, holding the draft, client, type and preview defaults and
 * implementing the upload steps over the painter infos and content model that a subclass supplies.
 * The two path getters gather local file paths from elements and from the preview tree, and the
 * two replace methods look those same paths up in a local-path-to-remote-URL map to write remote
 * URLs back. Serialization rebuilds layouts from the content model before turning it into JSON.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider
import com.ixsatix.module.ttxs.imageedit.common.record.ElementImageUrlCache
import com.ixsatix.module.ttxs.imageedit.works.Preview
import com.ixsatix.module.ttxs.imageedit.works.upload.IWorksUploadBean
import com.ixsatix.module.ttxs.imageedit.works.upload.WorksUploadHelper
import com.ixsatix.painter.core.element.cache.key.ElementUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.utils.isLocalPath
import com.ixsatix.painter.core.utils.isRemoteUrl

/**
 * @desc 图片编辑基类
 */
abstract class BaseImageEditModel : IWorksUploadBean {
    override var workId: Long = 0
    override var repositoryType: String = "DRAFT"

    override var title: String? = null

    var client: String = "android"

    var type: String = "plog"

    override var localWorkId: String = "0"

    var isHideSaveBtn: Boolean = false

    override var isAutoSave: Boolean = false

    override var preview: Preview? = null
    override var hasLocalPreview: Boolean = false

    override fun needServerShot() = true

    abstract override fun clone(): IWorksUploadBean
    abstract override fun getEditorType(): String
    abstract override fun getSourceId(): Long
    abstract fun getPainterInfoList(): List<PainterInfo>
    abstract fun getContentModel(): ContentModel

    /**
     * 这里采用重新 extract 一下操作
     * 这里只支持 layouts 的提取
     */
    override fun getUploadSerializedContent(): String? {
        // Layouts are extracted again from the content model, and the method returns null when
        // none exist, so a work without layouts yields no content. Otherwise the extracted layouts
        // overwrite the model's own before preparation.
        val contentModel = getContentModel()
        val layouts = WorksUploadHelper.extractLayouts(contentModel)
        if (layouts.isNullOrEmpty()) return null
        contentModel.layouts = layouts
        WorksUploadHelper.prepareForUpload(contentModel)
        // This runs after prepareForUpload, so preparation still sees the painter infos, and it
        // changes the live content model, not a copy.
        contentModel.clearPainterInfoList()
        return ElementGsonProvider.getGson().toJson(contentModel)
    }

    override fun getElementsLocalPaths(): List<String> {
        // The set drops a path shared by several elements, and the returned list has no defined
        // order.
        val filePathSet = HashSet<String>()
        val elementList = ArrayList<BaseElement>()
        getPainterInfoList().forEach {
            elementList.addAll(it.getAllElements())
        }
        elementList.forEach {
            filePathSet.addAll(it.localImagePaths)
        }
        return filePathSet.toList()
    }

    override fun getPreviewsLocalPaths(): List<String> {
        val localPathSet = HashSet<String>()
        val urlList = ArrayList<String>()
        // Four spots are read: the main URL, its source preview, and each extended preview with
        // its own source preview. A null URL is skipped.
        preview?.apply {
            /**
             * 通用图片缩略图
             */
            url?.also { urlList.add(it) }
            sourcePreview?.url?.also { url -> urlList.add(url) }

            extends?.forEach { preview ->
                preview.url?.also { urlList.add(it) }
                preview.sourcePreview?.url?.also { urlList.add(it) }
            }
        }

        // Only paths passing isLocalPath are returned, so URLs that are already remote are left
        // out.
        urlList.forEach { url ->
            url.takeIf { it.isLocalPath() }?.also {
                localPathSet.add(it)
            }
        }

        return localPathSet.toList()
    }

    override fun replaceLocalPathWithRemoteUrls(localPath2RemoteUrlMap: Map<String, String?>) {
        val elementList = ArrayList<BaseElement>()
        getPainterInfoList().forEach {
            elementList.addAll(it.getAllElements())
        }
        elementList.forEach { element ->
            val elementKey = ElementUtils.getElementKey(element)
            val cache = ElementImageUrlCache
            //替換image缓存
            val localPath = cache.getImageUrl(elementKey)
            //缩略图是本地地址而且上传成功了，需要替换成在线地址
            if (localPath != null && localPath.isLocalPath()) {
                val remoteUrl = localPath2RemoteUrlMap[localPath]
                // A missing or null entry means the path has no remote URL, so the cache keeps the
                // local path and the file is not deleted.
                if (remoteUrl != null) {
                    cache.putImageUrl(elementKey, remoteUrl)
                    //删除源文件
                    FileUtils.deleteFile(localPath)
                }
            }
            // The whole map goes to every element, whether or not its cache entry was changed
            // above.
            element.replaceLocalImagePathWithRemoteUrl(localPath2RemoteUrlMap)
        }
    }

    /**
     * The same four spots as in getPreviewsLocalPaths are updated. A URL is replaced only when its
     * mapped value passes isRemoteUrl, so an unmapped or null entry keeps the old value.
     */
    override fun updatePreviews(localPath2RemoteUrlMap: Map<String, String?>) {
        preview?.apply {
            /**
             * 通用图片缩略图
             */
            val remoteUrl = localPath2RemoteUrlMap[url]
            if (remoteUrl.isRemoteUrl()) url = remoteUrl

            sourcePreview?.apply {
                // Inside this apply, url is the source preview's own url, not the outer preview's.
                val sourceRemoteUrl = localPath2RemoteUrlMap[url]
                if (sourceRemoteUrl.isRemoteUrl()) url = sourceRemoteUrl
            }

            extends?.forEach { preview ->
                val extendRemoteUrl = localPath2RemoteUrlMap[preview.url]
                if (extendRemoteUrl.isRemoteUrl()) preview.url = extendRemoteUrl

                preview.sourcePreview?.apply {
                    // Here url again refers to the nested source preview of the extended preview.
                    val sourceRemoteUrl = localPath2RemoteUrlMap[url]
                    if (sourceRemoteUrl.isRemoteUrl()) url = sourceRemoteUrl
                }
            }
        }
    }

    override suspend fun generateElementImageUrls(onProgress: (progress: Float) -> Unit) {
        // The progress callback is passed to the helper unchanged, together with the current
        // content model.
        WorksUploadHelper.generateElementImageUrls(getContentModel(), onProgress)
    }

    override fun getWorkType(): String = type
}
