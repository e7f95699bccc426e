/*
 * Reads and writes the mask of one element, which is cast to VideoElement or ImageBoxElementModel
 * depending on isVideo. The mask URL, mode and natural duration come from the element's own mask.
 * The mask ID is kept apart from it as a material value under a fixed key. Both public write
 * paths, updateMask (a path string) and updateMaskInfo (an OwnMaskInfo), funnel into
 * updateElementMask. That method sets or clears the own mask and then always rebinds the ID. Mask
 * paths go through DownloadService.resolveLocalPath both when stored and when read back by
 * getMask.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.clip.MaskMode
import com.ixsatix.painter.editor.model.clip.MaskResourceType
import com.ixsatix.painter.editor.model.clip.OwnMaskInfo
import com.ixsatix.painter.editor.model.clip.VideoElement
import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.edit.coat.clearOwnMask
import com.ixsatix.video.clip.edit.coat.createOwnMask
import com.ixsatix.video.clip.edit.coat.getSameRatioMask
import com.ixsatix.video.clip.edit.coat.setOwnMask2
import com.ixsatix.video.clip.edit.model.extension.clearMaterialIds
import com.ixsatix.video.clip.edit.model.extension.getMaterialId
import com.ixsatix.video.clip.edit.model.extension.putMaterialId
import com.ixsatix.video.clip.edit.service.DownloadService

class MaskCapabilityImpl(private val element: BaseElement, private val isVideo: Boolean) :
    MaskCapability {

    companion object {
        /**
         * Material key shared by getMaskId and setMaskId, so the ID lives outside OwnMaskInfo and
         * survives changes to the mask itself.
         */
        private const val MATERIAL_MASK_KEY = "Picture container"
    }

    /**
     * Returns null when the element is not of the type isVideo selects, or when it has no own
     * mask.
     */
    private fun getOwnMaskUrl(): String? {
        Logger.debug("LittleTest", "fetchMask")
        return if (isVideo) {
            val videoElement = element as? VideoElement
            val maskValue = videoElement?.ownMask?.url
            Logger.debug("LittleTest", "element as? VideoElement is empty:${maskValue.isNullOrEmpty()}")
            maskValue
        } else {
            val imageElement = this.element as? ImageBoxElementModel
            val maskValue = imageElement?.ownMask?.url
            Logger.debug("LittleTest", "element as? ImageBoxElementModel is empty:${maskValue.isNullOrEmpty()}")
            maskValue
        }
    }

    /**
     * Falls back to ALPHA in the same cases, e.g. an image element with isVideo true reports
     * ALPHA.
     */
    private fun getOwnMaskMode(): MaskMode {
        return if (isVideo) {
            val videoElement = element as? VideoElement
            val maskValue = videoElement?.ownMask?.mode
            maskValue ?: MaskMode.ALPHA
        } else {
            val imageElement = this.element as? ImageBoxElementModel
            val maskValue = imageElement?.ownMask?.mode
            maskValue ?: MaskMode.ALPHA
        }
    }

    private fun getOwnNaturalDuration(): Long? {
        return if (isVideo) {
            val videoElement = element as? VideoElement
            val maskValue = videoElement?.ownMask?.naturalDuration
            maskValue
        } else {
            val imageElement = this.element as? ImageBoxElementModel
            val maskValue = imageElement?.ownMask?.naturalDuration
            maskValue
        }
    }

    /**
     * A null or empty mask clears the own mask but still stores maskID. A non-empty mask must map
     * to a local path, otherwise the element is left untouched.
     */
    override suspend fun updateMask(mask: String?, maskID: Long?) {
        Logger.info("VMask-CapabilityImpl", "[updateMask-VM-OLD], mask:$mask maskID:$maskID")

        // 空值情况：视为清除遮罩，只需要更新遮罩ID即可
        if (mask.isNullOrEmpty()) {
            updateElementMask(null, maskID)
            return
        }

        // Resolved before createOwnMask so the stored mask always carries the local form of the
        // path.
        val finalMask = DownloadService.resolveLocalPath(mask)

         if (finalMask.isNullOrEmpty()) {
            throwDebugException(this, "[updateMask-VM-OLD] input mask is empty, or it does not map into a local path $mask")
            return
        }

        // 创建个人遮罩，只给 url 不给 naturalDuration
        val ownMaskInfo = createOwnMask(element, finalMask)

        // 更新遮罩相关属性
        updateElementMask(ownMaskInfo, maskID)
    }

    override fun getNaturalDuration(): Long? {
        return getOwnNaturalDuration()
    }

    override fun getMaskId(): Long? {
        return element.getMaterialId(MATERIAL_MASK_KEY)
    }

    override fun getMaskMode(): MaskMode {
        return getOwnMaskMode()
    }

    /**
     * Clearing first means a null ID removes any earlier value instead of leaving it bound.
     */
    fun setMaskId(maskID: Long?) {
        Logger.debug("VMask-CapabilityImpl", "[updateMaskID] set mask id -> $maskID")
        element.clearMaterialIds(MATERIAL_MASK_KEY)

        if (maskID != null) {
            element.putMaterialId(maskID, MATERIAL_MASK_KEY)
        }
    }

    /**
     * Every branch ends with setMaskId, so the ID is updated even when the mask is cleared. The
     * own mask is written before the ID is bound.
     */
    internal suspend fun updateElementMask(newMask: OwnMaskInfo?, maskID: Long?) {
        Logger.info("VMask-CapabilityImpl", "[updateElementMaskImpl] oldMask:${getMask()} newMask:${newMask?.url}")

        // 1 避免 null 值
        if (newMask == null) {
            clearOwnMask(element)
            setMaskId(maskID)
            return
        }

        // 2 避免 url 为空
        val maskUrl = newMask.url
        if (maskUrl.isNullOrEmpty()) {
            clearOwnMask(element)
            setMaskId(maskID)
            return
        }

        // 3 转为本地路径
        val localUrl = DownloadService.resolveLocalPath(maskUrl)
        if (localUrl.isNullOrEmpty()) {
            throwDebugException(this, "[updateElementMaskImpl] mask does not map into a local path $maskUrl")
            return
        }
        newMask.url = localUrl

        // 4 <可选> 检查是否需要比例适配
        var targetMask = newMask
        // Ratio adaptation runs only for PNG masks that come with an ID. targetMask is the same
        // object as newMask, so the adapted URL replaces the resolved one.
        if (maskID != null && newMask.resourceType == MaskResourceType.PNG) {
            Logger.info("VMask-CapabilityImpl", "[updateElementMaskImpl] need perform ratio adpation")
            targetMask?.url = getSameRatioMask(element, newMask)
        }

        // 5 更新遮罩数据
        setOwnMask2(element, targetMask)

        // 6 绑定遮罩ID
        setMaskId(maskID)
    }

    suspend fun updateMaskInfo(newMask: OwnMaskInfo?, maskID: Long?) {
        Logger.info("VMask-CapabilityImpl", "[updateMask-VM-NEW], mask:${newMask?.url} maskID:$maskID")

        // 更新遮罩相关属性
        updateElementMask(newMask, maskID)
    }

    override fun getMask(): String? {
        // Resolution happens on every read, so callers get the local form of whatever URL the own
        // mask holds.
        return DownloadService.resolveLocalPath(getOwnMaskUrl())
    }
}
