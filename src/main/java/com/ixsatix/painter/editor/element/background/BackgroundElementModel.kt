/*
 * Models the canvas background: a solid color, an optional gradient and an optional image child
 * (ImageBoxElementModel). The background itself always fills its parent and takes no direct
 * rotate, drag or resize. Gestures, filters, effects, masks and image-path rewrites are forwarded
 * to the image child when one is present. A lazily created content transform tracks how the canvas
 * is cropped against the natural size. That transform is updated by crop callbacks and read by
 * isCropPainter.
 */
package com.ixsatix.painter.editor.element.background

import android.text.TextUtils
import android.view.ViewGroup
import com.ixsatix.foundations.sdk.core.FloatCompare
import com.ixsatix.painter.core.diff.content.ElementContent
import com.ixsatix.painter.core.interaction.capability.crop.CropTransformable
import com.ixsatix.painter.core.render.source.element.ElementSizeSource
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementNewFilter
import com.ixsatix.painter.core.model.ElementParent
import com.ixsatix.painter.core.model.ElementTransform
import com.ixsatix.painter.core.model.ElementTransformUtils
import com.ixsatix.painter.core.model.GestureInterceptor
import com.ixsatix.painter.core.model.GradientInfo
import com.ixsatix.painter.core.model.watermark.WatermarkSource
import com.ixsatix.painter.core.paint.render.ElementRenderer
import com.ixsatix.painter.core.geometry.LayerOrderHelper
import com.ixsatix.painter.core.utils.MetaInfoUtils
import com.ixsatix.painter.core.geometry.UrlChecks
import com.ixsatix.painter.core.view.BaseElementView as ElementView
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel

class BackgroundElementModel : BaseElement(), CropTransformable, ElementSizeSource, WatermarkSource {

    companion object {
        const val TYPE = "background"
        const val TRANSPARENT_COLOR = "#00000000"
        const val DEF_BG_COLOR = "#FFFFFFFF"
    }

    /**
     * Marked transient, so this field and the other transient ones below are left out of Java and
     * Gson serialization of the element.
     */
    @Transient
    var compositeUrl: String? = null

    /**
     * A natural width or height of zero means the size is unknown; hasNaturalSize and
     * isCropPainter treat that as "not cropped".
     */
    @Transient
    var naturalWidth = 0
    @Transient
    var naturalHeight = 0
    @Transient
    var portraitUrl: String? = null
    var color: String = DEF_BG_COLOR

    override var gradient: GradientInfo? = null

    /**
     * Every assignment, including the one in clone, re-parents the child to this element's parent
     * and resets its category and resize mode.
     */
    var imageElement: ImageBoxElementModel? = null
        set(value) {
            field = value
            field?.parent = getParent()
            field?.setCategory("backgroundImg")
            field?.setResize(7)
        }

    @Transient
    var isPainterSizeMode = false

    @Transient
    var isReplaceBackgroundImage = false
    @Transient
    var isReplaceBackgroundColor = false
    @Transient
    var isPlogTemplateFilter = false

    /**
     * Direct manipulation is switched off because rotate, scale and translate are handled by
     * forwarding them to the image child.
     */
    init {
        type = TYPE
        isEditable = true
        isRotatable = false
        isDragable = false
        isResizable = false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun getLayoutType(): String {
        return LayerOrderHelper.LAYOUT_BACKGROUND
    }

    /**
     * An id in metaInfo takes precedence over the child's filter. For example, a metaInfo id of -1
     * with a child filter id of 12 gives 12. When neither is present the result is -1.
     */
    override val filterId: Long
        get() =
            when {
                MetaInfoUtils.getFilterId(metaInfo) != -1L -> MetaInfoUtils.getFilterId(metaInfo)
                imageElement != null && imageElement?.filterInfo != null -> {
                    imageElement?.filterInfo?.id ?: -1
                }
                else -> -1
            }

    /**
     * Gives -1 both when there is no child and when the child's mark id is null.
     */
    val effectId: Long
        get() = if (imageElement != null) imageElement?.imageEffectMarkId
        ?: -1 else -1

    fun hasImageEffects(): Boolean {
        return imageElement?.hasEffects() ?: false
    }

    val maskId: Long
        get() = if (imageElement != null) imageElement?.imageMaskMarkId
        ?: -1 else -1

    fun hasMask(): Boolean {
        return imageElement?.hasMask() ?: false
    }

    override val markId: Int
        get() = MetaInfoUtils.getMarkId(metaInfo)

    /**
     * The filter lives only on the image child, so without a child the getter returns null and the
     * setter changes nothing.
     */
    override var filterInfo: ElementNewFilter?
        get() = imageElement?.filterInfo
        set(filter) {
            imageElement?.filterInfo = filter
        }

    override fun hasFilterInfo(): Boolean {
        return imageElement?.hasFilterInfo() ?: false
    }

    fun hasGradient(): Boolean {
        return gradient?.hasStops() ?: false
    }

    // In painter size mode a gradient background reports white as its solid color
    override fun getSolidColor(): String {
        if (hasGradient() && isPainterSizeMode) {
            return DEF_BG_COLOR
        }
        return color
    }

    /**
     * The listener is stored on both this element and the child, so gestures that end on either
     * one reach the same callback.
     */
    override fun setOnGestureOperateCompleteListener(listener: BaseElement.OnGestureOperateCompleteListener?) {
        super.setOnGestureOperateCompleteListener(listener)
        // 需要将回调交给子元素来处理
        imageElement?.setOnGestureOperateCompleteListener(listener)
    }

    /**
     * The child is finished before this element's own onUp runs.
     */
    override fun onUp() {
        imageElement?.onUp()
        super.onUp()
    }

    fun hasNaturalSize(): Boolean {
        return !FloatCompare.isEqual(naturalWidth.toFloat(), 0f) && !FloatCompare.isEqual(naturalHeight.toFloat(), 0f)
    }

    @Transient
    private var contentTransformField: ElementTransform? = null

    /**
     * Created on first read, so callers never see null; the setter and
     * onPainterCropTransformChange replace it outright.
     */
    var contentTransform: ElementTransform
        get() {
            if (contentTransformField == null) {
                contentTransformField = ElementTransform()
            }
            return contentTransformField!!
        }
        set(transform) {
            contentTransformField = transform
        }

    /**
     * Combines opacity, compositeUrl, the child's own key, natural size, color and gradient.
     * contentTransform and the transient flags are not part of the key.
     */
    override fun toCacheKeyString(): String {
        return " opacity " + opacity + " compositeUrl " + compositeUrl +
            " imageElement " + (imageElement?.toCacheKeyString() ?: "") +
            " naturalWidth " + naturalWidth + " naturalHeight " + naturalHeight +
            " color " + color + " gradient " + (gradient?.toString() ?: "") +
            "}"
    }

    /**
     * Reports a difference when the other element is not a background, or when this one has a
     * child and the other does not. It also reports one when the other child says it differs from
     * this child, or when the colors or gradients differ.
     */
    override fun areContentDifferent(other: ElementContent?): Boolean {
        if (other !is BackgroundElementModel) return true
        val otherImageElement = other.imageElement
        return !((otherImageElement != null || imageElement == null) &&
                (otherImageElement == null || !otherImageElement.areContentDifferent(imageElement)) &&
                TextUtils.equals(color, other.color) && isSameGradient(other.gradient))
    }

    private fun isSameGradient(other: GradientInfo?): Boolean {
        // The identity check also covers the case where both gradients are null.
        if (gradient === other) return true
        return if (gradient == null || other == null) {
            false
        } else gradient!!.valueEquals(other)
    }

    override fun getRemoteImageUrls(): MutableSet<String> {
        val urls = super.getRemoteImageUrls()
        imageElement?.let {
            urls.addAll(it.remoteImageUrls)
        }
        return urls
    }

    override fun getLocalImagePaths(): MutableSet<String> {
        val paths = super.getLocalImagePaths()
        imageElement?.let {
            if (!TextUtils.isEmpty(it.getUrl()) && !UrlChecks.isHttpUrl(it.getUrl())) {
                paths.add(it.getUrl())
            }
        }
        return paths
    }

    override fun replaceLocalImagePathWithRemoteUrl(localPath2RemoteUrlMap: MutableMap<String, String>) {
        super.replaceLocalImagePathWithRemoteUrl(localPath2RemoteUrlMap)
        imageElement?.replaceLocalImagePathWithRemoteUrl(localPath2RemoteUrlMap)
    }

    override fun replaceHeicPathWithJpgPath(heicPath2JpgPathMap: MutableMap<String, String>) {
        super.replaceHeicPathWithJpgPath(heicPath2JpgPathMap)
        imageElement?.replaceHeicPathWithJpgPath(heicPath2JpgPathMap)
    }

    override fun replaceRemoteUrlWithLocalPath(remoteUrl2LocalPathMap: MutableMap<String, String>) {
        super.replaceRemoteUrlWithLocalPath(remoteUrl2LocalPathMap)
        imageElement?.replaceRemoteUrlWithLocalPath(remoteUrl2LocalPathMap)
    }

    /**
     * The gradient and the child are deep-copied so edits to the clone don't reach this element.
     * Assigning the child goes through its setter again.
     */
    override fun clone(): BaseElement {
        val clone = super.clone() as BackgroundElementModel
        if (gradient != null) {
            clone.gradient = gradient!!.clone()
        }
        if (imageElement != null) {
            clone.imageElement = imageElement!!.clone()
        }
        return clone
    }

    /**
     * These checks fall back to the base behavior only when there is no image child.
     */
    override fun canConsumeRotateEvent(): Boolean {
        return imageElement?.canConsumeRotateEvent() ?: super.canConsumeRotateEvent()
    }

    override fun canConsumeScaleEvent(): Boolean {
        return imageElement?.canConsumeScaleEvent() ?: super.canConsumeScaleEvent()
    }

    override fun canConsumeClickEvent(x: Float, y: Float): Boolean {
        return imageElement?.canConsumeClickEvent(x, y) ?: super.canConsumeClickEvent(x, y)
    }

    /**
     * Without an image child the background never claims a touch point.
     */
    override fun checkInTouchPoint(x: Float, y: Float): Boolean {
        if (imageElement != null) {
            return imageElement!!.checkInTouchPoint(x, y)
        }
        return false
    }

    override fun onRotate(angle: Float, animate: Boolean) {
        imageElement?.onRotate(angle, animate)
    }

    /**
     * The child is scaled only after the base element has accepted the parent scale.
     */
    override fun onParentScale(scaleX: Float, scaleY: Float): Boolean {
        val result = super.onParentScale(scaleX, scaleY)
        if (result) {
            imageElement?.onParentScale(scaleX, scaleY)
        }
        return result
    }

    /**
     * Returns 1f, meaning no scale was applied, when there is no child to scale.
     */
    override fun onScale(scale: Float, pivotX: Float, pivotY: Float, animate: Boolean): Float {
        return if (imageElement != null) {
            imageElement!!.onScale(scale, pivotX, pivotY, animate)
        } else 1f
    }

    override fun onTranslate(dx: Float, dy: Float, pivotX: Float, pivotY: Float, scaleX: Float, scaleY: Float, animate: Boolean) {
        imageElement?.onTranslate(dx, dy, pivotX, pivotY, scaleX, scaleY, animate)
    }

    override fun setGlobalScale(globalScale: Float) {
        super.setGlobalScale(globalScale)
        imageElement?.setGlobalScale(globalScale)
    }

    override fun setGestureInterceptor(gestureInterceptor: GestureInterceptor?) {
        super.setGestureInterceptor(gestureInterceptor)
        imageElement?.setGestureInterceptor(gestureInterceptor)
    }

    override fun setParent(parent: ElementParent?) {
        super.setParent(parent)
        imageElement?.setParent(parent)
    }

    /**
     * Counts as cropped when the content transform is not identity or the element size differs
     * from the natural size. For example, natural 1080x1920 shown at 1080x1350 returns true.
     * Without a natural size it always returns false.
     */
    fun isCropPainter(): Boolean {
        if (!hasNaturalSize()) return false
        return !(contentTransform.isIdentify && FloatCompare.isEqual(
            width,
            naturalWidth.toFloat()
        ) && FloatCompare.isEqual(
            height,
            naturalHeight.toFloat()
        ))
    }

    /**
     * The new transform is derived from the current one, which is created first if it was still
     * null. It then replaces the current transform, and the same crop is forwarded to the child.
     */
    override fun onPainterCropTransformChange(canvasWidth: Float, canvasHeight: Float, left: Float, top: Float, animate: Boolean) {
        contentTransformField = ElementTransformUtils.updateCropTransform(
            canvasWidth,
            canvasHeight,
            left,
            top,
            contentTransform
        )
        imageElement?.onPainterCropTransformChange(canvasWidth, canvasHeight, left, top, animate)
    }

    override fun canShowWatermark(): Boolean {
        return true
    }

    /**
     * The view is marked as an initial creation before the element is bound, and it gets its
     * layout params from the base element.
     */
    override fun createElementView(parent: ViewGroup): ElementView<*> {
        val view = BackgroundElementView(parent.context)
        view.isInitCreate = true
        view.setElement(this)
        view.layoutParams = createElementViewLayoutParams()
        return view
    }

    override fun createRenderer(): ElementRenderer<*> {
        return BackgroundElementRenderer()
    }
}
