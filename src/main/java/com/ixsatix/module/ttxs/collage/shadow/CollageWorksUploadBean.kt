/*
 * Adapts an untyped key-value map to the IWorksUploadBean upload contract for collage works. Each
 * property reads its key from the map when accessed and casts it directly. A missing or wrongly
 * typed key therefore throws at read time unless a default is given. Only the preview is parsed
 * once, at construction. Local paths and the replace and update hooks are empty, so nothing local
 * is uploaded, and a server shot is requested only when no preview map was supplied.
 */
package com.ixsatix.module.ttxs.collage.shadow

import com.ixsatix.module.ttxs.imageedit.works.Preview
import com.ixsatix.module.ttxs.imageedit.works.upload.IWorksUploadBean
import java.io.Serializable

class CollageWorksUploadBean(private val data: Map<String, Any?>): IWorksUploadBean, Serializable, Cloneable {

    /**
     * A missing url, width or height falls back to "" or 0. A "preview" value that is not a map
     * throws during construction.
     */
    private val template: Preview? = if (data.containsKey("preview")) {
        val map = data["preview"] as Map<String, Any>
        Preview().apply {
            url = (map["url"] ?: "") as String
            width = (map["width"] ?: 0) as Int
            height = (map["height"] ?: 0) as Int
        }
    } else {
        null
    }

    override val preview: Preview?
        get() = template


    override fun hasLocalPreview(): Boolean = super.hasLocalPreview()

    override fun replaceLocalPathWithRemoteUrls(localPath2RemoteUrlMap: Map<String, String>) {
    }

    override val repositoryType: String
        get() = data["repositoryType"] as String? ?: "DRAFT"


    override fun clone(): IWorksUploadBean {
        // The clone is built on the same map instance, so both beans read identical values.
        return CollageWorksUploadBean(data)
    }

    override suspend fun generateElementImageUrls(onProgress: (Float) -> Unit) =
        super.generateElementImageUrls(onProgress)

    override val elementsLocalPaths: List<String>
        get() = listOf()

    override val workId: Long
        get() = (data["workId"] as String).toLong()

    override val isAutoSave: Boolean
        get() = data["autoSave"] as Boolean

    override val localWorkId: String
        get() =  data["fakeWorkId"] as String

    override fun updatePreviews(localPath2RemoteUrlMap: Map<String, String>) {
    }

    override val previewsLocalPaths: List<String>
        get() = listOf()

    override val workType: String
        get() = data["templetType"] as String

    override fun needServerShot() = preview == null

    /**
     * Accepts Int or Long, so a stored Int 42 becomes 42L. An absent key or any other type yields
     * 0.
     */
    override val sourceId: Long
        get() = when (val templetId = data["templetId"]) {
            is Int -> templetId.toLong()
            is Long -> templetId
            else -> 0L
        }

    override val editorType: String
        get() = "collage"

    override val sourceModuleType: String?
        get() = super.sourceModuleType

    override val uploadSerializedContent: String
        get() = data["content"] as String

    /**
     * Reads the same templetType key as workType, but defaults to "" instead of throwing when the
     * key is absent.
     */
    override val title: String?
        get() = (data["templetType"] ?: "") as String


}
