/*
 * Describes one works upload for the uploader: where its content lives locally, its identifiers
 * and type metadata, and hooks that rewrite local paths and previews into remote URLs. isAutoSave
 * decides whether the uploader debounces or queues the upload.
 */
package com.ixsatix.module.ttxs.imageedit.works.upload

import com.ixsatix.module.ttxs.imageedit.works.Preview
import java.io.Serializable

interface IWorksUploadBean : Serializable {

    val repositoryType: String

    val uploadSerializedContent: String?

    val localWorkId: String

    val workId: Long

    val elementsLocalPaths: List<String>

    val previewsLocalPaths: List<String>

    val preview: Preview?

    val title: String?

    val workType: String

    val editorType: String

    val sourceId: Long

    val isAutoSave: Boolean

    /**
     * 该作品是否需要服务器合成
     */
    fun needServerShot(): Boolean {
        // By default no server-side rendering is requested.
        return false
    }

    /**
     * 将本地上传文件替换成远程文件
     * @param replaceUrls 远程url
     */
    fun replaceLocalPathWithRemoteUrls(replaceUrls: Map<String, String>)

    /**
     * 上传之前可能需要将content上的元素图片上传
     * @param progressListener 上传进度
     */
    suspend fun generateElementImageUrls(progressListener: (pct: Float) -> Unit) {
    }


    fun updatePreviews(newPreviews: Map<String, String?>)

    fun hasLocalPreview(): Boolean {
        return false
    }

    /**
     * Returns an independent bean of the same kind.
     */
    fun clone(): IWorksUploadBean

    fun getSourceModuleType(): String? {
        // The default is null, meaning no source module type.
        return null
    }
}
