/*
 * Wraps an ImageBoxElementModel as an image element and hands its behaviours to capability
 * objects. A single VisibleCapability instance serves clip state, mask, transform and layer calls.
 * Filter, contour, text and effect each get their own capability over the same element, so all of
 * them read and write one shared model. The image path resolves to the downloaded local file, or
 * to the contour output when one exists. The image width and height held by the visible capability
 * are refreshed from that path at construction and again after a bitmap is saved.
 */
package com.ixsatix.video.clip.edit.coat.element.image

import android.graphics.RectF
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.painter.core.model.clip.CustomEffect
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.clip.OwnMaskInfo
import com.ixsatix.video.clip.edit.coat.element.ElementCoat2
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.capability.ContourCapability
import com.ixsatix.video.clip.edit.coat.element.capability.ContourCapable
import com.ixsatix.video.clip.edit.coat.element.capability.EffectCapability
import com.ixsatix.video.clip.edit.coat.element.capability.FilterCapability
import com.ixsatix.video.clip.edit.coat.element.capability.FilterCapable
import com.ixsatix.video.clip.edit.coat.element.capability.LayerCapability
import com.ixsatix.video.clip.edit.coat.element.capability.MaskCapability
import com.ixsatix.video.clip.edit.coat.element.capability.TextCapability
import com.ixsatix.video.clip.edit.coat.element.capability.TransformCapability
import com.ixsatix.video.clip.edit.coat.element.capability.VisibleCapability
import com.ixsatix.video.clip.edit.model.extension.ClipFileExtensions
import com.ixsatix.video.clip.edit.saveClipBitmap
import com.ixsatix.video.clip.edit.service.DownloadService
import java.io.File

/**
 * [ImageCoat] 的实现。
 *
 * 底层数据模型为 [ImageBoxElementModel]，各项能力委托给对应的 capability 实现。
 */
internal abstract class ImageCoatImpl(
    private val element: ImageBoxElementModel,
    viewport: RectF,
    private val visibleCapability: VisibleCapability = VisibleCapability(element, viewport),
    private val contourCapability: ContourCapability = ContourCapability(element)
) : ElementCoat2<ImageBoxElementModel>(element),
    ImageCoat,
    ClipElementState by visibleCapability,
    FilterCapable by FilterCapability(element),
    ContourCapable by contourCapability,
    MaskCapability by visibleCapability,
    TransformCapability by visibleCapability,
    LayerCapability by visibleCapability {

    private val textCapability = TextCapability(element)
    private val effectCapability = EffectCapability(element)

    init {
        // Runs during construction, so path is evaluated here. Any failure, including a null url,
        // is caught inside updateSizeFromPath.
        updateSizeFromPath()
    }

    override var loopCount: Int
        get() = element.loop
        set(value) {
            element.loop = value
        }

    /**
     * 元素时长
     */
    override var duration: Long
        get() {
            return element.timeRange.duration
        }
        set(value) {
            // For example, setting 3000 makes timeRange.duration 3000, startTime 0 and endTime
            // 3000.
            element.timeRange.duration = value
            // 同步更新起止时间，使其与时长保持一致
            element.startTime = 0
            element.endTime = value
        }

    /**
     * Several supertypes supply this member, so Kotlin requires an explicit override; this one
     * picks ImageCoat's default implementation.
     */
    override val end: Long
        get() = super<ImageCoat>.end

    override val selfEnd: Long
        get() = super<ImageCoat>.selfEnd

    override val path: String
        get() {
            // Throws NullPointerException if element.url is null; the result is the local path the
            // download service maps the url to.
            var resultPath =
                DownloadService.resolveLocalPath(element.url!!).toString()
            // 媒体就绪且开启抠图时，若抠图文件存在则使用其路径
            if (isMediaReady && contourCapability.contourEnabled) {
                // The contour file location is derived from the local path and the element uuid.
                // It replaces the result only if that file exists on disk, otherwise the plain
                // local path is kept.
                val contourFilePath = ClipFileExtensions.resolveClipFilePath(
                    resultPath, element.uuid.toString()
                )
                (File(contourFilePath)).let {
                    if (it.exists()) {
                        resultPath = it.absolutePath
                    }
                }
            }
            return resultPath
        }

    /**
     * Uses the same condition as path but does not check whether the contour file exists, so it
     * can be true while path still returns the original file.
     */
    override val isClipReady: Boolean
        get() = isMediaReady && contourCapability.contourEnabled

    override fun getElement(): ImageBoxElementModel = element

    override var clipUrl: String?
        get() = textCapability.clipUrl
        set(value) {
            textCapability.clipUrl = value
        }

    override var clipStartTime: Long
        get() = textCapability.clipStartTime
        set(value) {
            textCapability.clipStartTime = value
        }

    override val clipStart: Long?
        get() = visibleCapability.clipStart

    override val contourStart: Long?
        get() = contourCapability.contourStart

    /**
     * Like end, this resolves the clash between supertypes by using ImageCoat's default.
     */
    override val zIndex: Int
        get() = super<ImageCoat>.zIndex

    override val zOrder: Int
        get() = super<ImageCoat>.zOrder

    override suspend fun updateClipSource(url: String?, startTime: Long?) {
        visibleCapability.updateClipSource(url, startTime)
    }

    override suspend fun saveBitmap() {
        // Saving can change the file that path points to, so the stored size is re-read right
        // after.
        element.saveClipBitmap()
        updateSizeFromPath()
    }

    /**
     * 应用自定义特效
     */
    override var effect: CustomEffect?
        get() = effectCapability.effect
        set(value) {
            effectCapability.effect = value
        }

    override val ownMaskId: Long?
        get() = visibleCapability.ownMaskId

    /**
     * Pure pass-through; the mask info and duration are applied by the visible capability, which
     * also serves the mask interface.
     */
    suspend fun applyOwnMask(ownMaskInfo: OwnMaskInfo?, duration: Long?) {
        visibleCapability.applyOwnMask(ownMaskInfo, duration)
    }

    fun setClipState(state: ClipElementState) {
        visibleCapability.setClipState(state)
    }

    /**
     * 更新多媒体（图片、视频）元素裁剪矩形。
     */
    override fun setCropRect(left: Float, top: Float, right: Float, bottom: Float) {
        visibleCapability.setCropRect(left, top, right, bottom)
    }

    override var text: String
        get() = textCapability.text
        set(value) {
            textCapability.text = value
        }

    private fun updateSizeFromPath() {
        try {
            // Index 0 is taken as width and index 1 as height. If reading fails, the stack trace
            // is printed and the previous width and height stay unchanged.
            val size = ImageSizeUtils.getImageSize(path)
            visibleCapability.imageWidth = size[0]
            visibleCapability.imageHeight = size[1]
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
