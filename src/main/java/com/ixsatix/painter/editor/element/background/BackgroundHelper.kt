/*
 * Converts background data between the editor's BackgroundElementModel, the stored
 * LayoutBackgroundModel snapshot, the older flat background fields on PainterInfoCompatibleLayout,
 * and ImageBoxElementModel. It also applies background edits through PainterEditor. Reading goes
 * from the layout through createBackgroundElementFromLayout and getImageBoxFromLayout. Writing
 * goes through setBackground2Layout, which fills the older fields first and then replaces
 * layout.background with a fresh snapshot. Edit functions change the editor's current
 * backgroundElement in place, push it through updateElement or updateElementSilently, and then
 * refresh the mosaic element so its image fill follows the background. Export renders a background
 * to a timestamped PNG and records that path under a hash of the snapshot.
 */
@file:JvmName("BackgroundHelper")

package com.ixsatix.painter.editor.element.background

import android.graphics.Bitmap
import android.text.TextUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.gdcanvasview.effects.model.GradientStop
import com.ixsatix.painter.core.model.BaseElementCoat
import com.ixsatix.painter.core.model.ElementTransform
import com.ixsatix.painter.core.model.GradientInfo
import com.ixsatix.painter.core.model.LayoutBackgroundModel
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.model.PainterInfoCompatibleLayout
import com.ixsatix.painter.core.paint.RecognizeResult
import com.ixsatix.painter.core.paint.export.ExportOptions
import com.ixsatix.painter.core.paint.export.GDElementExporter
import com.ixsatix.painter.core.utils.ColorUtil
import com.ixsatix.painter.editor.config.Constant
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import com.ixsatix.painter.editor.element.mosaic.MosaicHelper
import com.ixsatix.painter.editor.helper.LayoutSyncHelper
import com.ixsatix.painter.editor.model.OldBackgroundElementModel
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 添加/更换 背景图片
 */
fun PainterEditor.addOrUpdateBackgroundImage(imageBoxElement: ImageBoxElementModel?) {
    // Does nothing when the editor has no background element. Passing null detaches the image but
    // keeps damId, sourceId, markId and metadata, unlike removeBackgroundImage.
    val backgroundElement = this.backgroundElement ?: return
    backgroundElement.imageElement = imageBoxElement
    updateElement(backgroundElement)
    // Runs after updateElement so the mosaic refresh sees the background that was just applied.
    updateMosaicElementBackgroundImage()
}

/**
 * 将旧版模版画布背景转换成图层背景
 */
fun PainterInfoCompatibleLayout.convertOldBackground2New(): LayoutBackgroundModel {
    val background = LayoutBackgroundModel()
    // The image block is built only for a non-empty legacy backgroundImage, while color, watermark
    // and gradient are copied in every case further down.
    if (!TextUtils.isEmpty(backgroundImage)) {
        val backgroundImage = LayoutBackgroundModel.Image()
        background.image = backgroundImage
        backgroundImage.url = this.backgroundImage
        // Display width and height come from the layout, and natural sizes come from the int sizes
        // in backgroundImageInfo. Without that info, these fields keep the defaults of
        // LayoutBackgroundModel.Image.
        backgroundImageInfo?.let {
            backgroundImage.apply {
                width = this@convertOldBackground2New.width
                height = this@convertOldBackground2New.height
                naturalWidth = it.width.toFloat()
                naturalHeight = it.height.toFloat()
                opacity = it.opacity
                imageTransform = it.transform
            }
        }
        backgroundImage.repeat = backgroundRepeat
        backgroundImage.filterInfo = filterInfo
        backgroundImage.filter = filter
        // Folds the legacy backgroundSize into imageTransform and clears it on the layout, so
        // converting a second time does not scale the image again.
        adjustTransformForBackgroundSize(this, backgroundImage.imageTransform, backgroundImage.naturalWidth, backgroundImage.naturalHeight)
    }
    // Both color and gradient are carried over here, whereas convertToLayoutBackground stores only
    // one of them.
    background.color = backgroundColor
    background.isWatermarkEnable = backgroundWatermarkEnable
    background.gradient = backgroundGradient
    return background
}

/**
 * 将通用图像转换为背景图
 */
fun ImageBoxElementModel.convertToBackgroundElement(): BackgroundElementModel {
    val backgroundElementModel = BackgroundElementModel()
    backgroundElementModel.width = width
    backgroundElementModel.height = height
    backgroundElementModel.isWatermarkEnable = isWatermarkEnable
    // The receiver itself, not a new element, becomes the background image, so its type is changed
    // to "image" on the caller's object. When the url is empty, no image is attached.
    if (!TextUtils.isEmpty(url)) {
        backgroundElementModel.imageElement = this
        backgroundElementModel.imageElement?.type = "image"
        backgroundElementModel.imageElement?.opacity = opacity
    }
    // A null fillColor falls back to the same fixed default color string used by the other
    // converters.
    backgroundElementModel.color = fillColor ?: "#FFFFFFFF"
    return backgroundElementModel
}

/**
 * 转换成数据持久化态的snapshot
 */
fun BackgroundElementModel.convertToLayoutBackground(): LayoutBackgroundModel {
    val backgroundModel = LayoutBackgroundModel()
    // 数据持久化对应数据
    backgroundModel.isWatermarkEnable = isWatermarkEnable
    // The gradient wins. When it is set, color keeps the model default, so the snapshot carries
    // exactly one of the two fills.
    if (gradient != null) {
        backgroundModel.gradient = gradient
    } else {
        backgroundModel.color = color
    }
    // Image data is stored only when the image element exists and its url is non-empty. Otherwise
    // the snapshot's image is never assigned.
    if (!TextUtils.isEmpty(imageElement?.url)) {
        imageElement?.let {
            backgroundModel.image = LayoutBackgroundModel.Image().apply {
                type = it.type
                url = it.url
                mask = it.mask
                width = it.width
                height = it.height
                left = it.left
                top = it.top
                naturalWidth = it.naturalWidth
                naturalHeight = it.naturalHeight
                opacity = it.opacity
                transform = it.transform
                imageTransform = it.imageTransform
                // A null resourceType is stored as "image", so a snapshot read back always has a
                // resource type.
                resourceType = it.resourceType ?: "image"
                filterInfo = it.filterInfo
                filter = it.filter
                imageEffects = it.imageEffects
                shadows = it.shadows
                effectedResult = it.effectedResult
                effectScale = it.effectScale
            }
        }

    }
    return backgroundModel
}

/**
 * 将老版图像转换为通用背景图
 */
fun OldBackgroundElementModel.convertToNewBackgroundElement(): BackgroundElementModel {
    // A null legacy color falls back to the fixed default color string. The gradient is copied as
    // is, and it can be null.
    val backgroundElementModel = BackgroundElementModel()
    backgroundElementModel.naturalWidth = naturalWidth
    backgroundElementModel.naturalHeight = naturalHeight
    backgroundElementModel.width = width
    backgroundElementModel.height = height
    backgroundElementModel.color = color ?: "#FFFFFFFF"
    backgroundElementModel.gradient = gradient
    backgroundElementModel.isWatermarkEnable = isWatermarkEnable
    // An image element is created only for a non-empty url. Its natural and display sizes repeat
    // the legacy model's sizes, and the url is set through setLocalImagePath instead of the url
    // field.
    if (!TextUtils.isEmpty(url)) {
        val imageElement = ImageBoxElementModel()
        imageElement.type = "image"
        imageElement.naturalWidth = naturalWidth.toFloat()
        imageElement.naturalHeight = naturalHeight.toFloat()
        imageElement.width = width
        imageElement.height = height
        imageElement.opacity = opacity
        imageElement.dragable = true
        imageElement.resizable = true
        imageElement.rotatable = true
        imageElement.resize = 7
        imageElement.filterInfo = filterInfo
        imageElement.setLocalImagePath(url, true)
        imageElement.imageTransform = imageTransform
        backgroundElementModel.imageElement = imageElement
    }
    return backgroundElementModel
}

/**
 * 从Layout到背景的imageElement
 */
private fun getImageBoxFromLayout(layout: PainterInfoCompatibleLayout): ImageBoxElementModel? {
    val background = layout.background
    // Returns null when the layout background holds no image, so the background element ends up
    // without an imageElement.
    val image = background.image ?: return null
    val imageBoxElementModel = ImageBoxElementModel()
    imageBoxElementModel.type = image.type
    imageBoxElementModel.dragable = true
    imageBoxElementModel.resizable = true
    imageBoxElementModel.rotatable = true
    imageBoxElementModel.resize = 7
    imageBoxElementModel.mask = image.mask
    imageBoxElementModel.url = image.url
    imageBoxElementModel.resourceType = image.resourceType
    imageBoxElementModel.naturalWidth = image.naturalWidth
    imageBoxElementModel.naturalHeight = image.naturalHeight
    imageBoxElementModel.width = image.width
    imageBoxElementModel.height = image.height
    imageBoxElementModel.left = image.left
    imageBoxElementModel.top = image.top
    imageBoxElementModel.opacity = image.opacity
    imageBoxElementModel.transform = image.transform
    imageBoxElementModel.imageTransform = image.imageTransform
    imageBoxElementModel.filterInfo = image.filterInfo
    imageBoxElementModel.filter = image.filter
    imageBoxElementModel.imageEffects = image.imageEffects
    imageBoxElementModel.shadows = image.shadows
    imageBoxElementModel.effectedResult = image.effectedResult
    imageBoxElementModel.effectScale = image.effectScale
    // Applies the same legacy backgroundSize fold as convertOldBackground2New. It changes this
    // element's imageTransform in place and clears backgroundSize on the layout after the first
    // fold.
    adjustTransformForBackgroundSize(
        layout, imageBoxElementModel.imageTransform, imageBoxElementModel.naturalWidth, imageBoxElementModel.naturalHeight
    )
    return imageBoxElementModel
}

/**
 * 获取背景SnapShot 到图片
 */
suspend fun exportBackgroundImage(
    backgroundElement: BackgroundElementModel,
    backgroundImagePath: String
) = suspendCancellableCoroutine<Boolean> { continuation ->
    GDElementExporter(
        backgroundElement,
        ExportOptions.Builder()
            .path(backgroundImagePath)
            .showWatermark(false)
            .useCache(false)
            .build()
    ).export(object : RecognizeResult<Bitmap> {
        // Both callbacks resume the suspended caller through CoroutineExt.safeResume, with false
        // on failure and true on success. The export itself runs with watermark and cache turned
        // off.
        override fun onError(e: Exception) {
            Logger.log("BackgroundHelper", "导出失败：${e.message}")
            CoroutineExt.safeResume(continuation, false)
        }

        override fun onSuccess(result: Bitmap?, finalPath: String?) {
            // A success that reports no output path is sent to onError, so the caller gets false
            // and the failure is logged.
            if (finalPath == null) {
                onError(RuntimeException("导出地址为null"))
                return
            }
            CoroutineExt.safeResume(continuation, true)
        }
    })
}

/**
 * Launches a coroutine that exports to a new path. On success it records the path in
 * BackgroundElementUrlCache before calling complete with that path. On failure complete receives
 * null.
 */
fun BackgroundElementModel.generateBackgroundUrl(complete: (String?) -> Unit) {
    CoroutineExt.launchCoroutine {
        val backgroundImagePath = buildBackgroundImagePath()
        if (exportBackgroundImage(this@generateBackgroundUrl, backgroundImagePath)) {
            this@generateBackgroundUrl.saveBackgroundElementUrlToCache(backgroundImagePath)
            complete(backgroundImagePath)
        } else {
            complete(null)
        }
    }
}

/**
 * 获取背景图路径名称
 */
private fun buildBackgroundImagePath(): String {
    // The file name is the current time in milliseconds plus ".png" under Constant.ImageCacheDir,
    // so exports made at different times write to different files.
    return Constant.ImageCacheDir + File.separator + System.currentTimeMillis() + ".png"
}

/**
 * 获取背景元素
 */
fun PainterInfo.Layout.getBackgroundElement(): BackgroundElementModel? {
    // Returns the first BackgroundElementModel among the layout's elements, or null when there is
    // none.
    return getAllElements(false).filterIsInstance<BackgroundElementModel>().firstOrNull()
}

/**
 * 获取Layout里存储的背景元素
 */
fun PainterInfo.Layout.getBackgroundElementFromRecord(): BackgroundElementModel {
    // Layouts that are not PainterInfoCompatibleLayout get a new, empty BackgroundElementModel
    // instead of null.
    val compatibleLayout = this as? PainterInfoCompatibleLayout ?: return BackgroundElementModel()
    return createBackgroundElementFromLayout(compatibleLayout)
}

private fun createBackgroundElementFromLayout(layout: PainterInfoCompatibleLayout): BackgroundElementModel {
    val backgroundElement = BackgroundElementModel()
    // 如果存在背景
    if (layout.background != null) {
        val backgroundModel = layout.background
        backgroundElement.width = layout.width.toFloat()
        backgroundElement.height = layout.height.toFloat()
        // Natural sizes are the layout sizes truncated to Int. For example, a width of 300.7
        // becomes 300.
        backgroundElement.naturalWidth = layout.width.toInt()
        backgroundElement.naturalHeight = layout.height.toInt()
        // A null stored color falls back to the fixed default color string. The gradient is copied
        // alongside it.
        backgroundElement.color = backgroundModel!!.color ?: "#FFFFFFFF"
        backgroundElement.gradient = backgroundModel.gradient
        backgroundElement.isWatermarkEnable = backgroundModel.isWatermarkEnable
        // This can change layout.backgroundSize through adjustTransformForBackgroundSize.
        backgroundElement.imageElement = getImageBoxFromLayout(layout)
        // The thirdParty metadata and the LayoutSyncHelper sync apply only when the stored image
        // has a non-empty url.
        if (!TextUtils.isEmpty(backgroundModel.image?.url)) {
            val thirdPartyAttr: Any? = layout.metaInfo["thirdParty"]
            if (thirdPartyAttr != null) {
                backgroundElement.metaInfo["thirdParty"] = thirdPartyAttr
            }
            LayoutSyncHelper.syncLayoutToBackground(layout, backgroundElement)
        }
    }
    return backgroundElement
}

private fun adjustTransformForBackgroundSize(
    layout: PainterInfoCompatibleLayout,
    transform: ElementTransform, naturalWidth: Float, naturalHeight: Float
) {
    // 旧版backgroundSize只在变换为单位矩阵时换算进变换，换算后清空
    val backgroundSize = layout.backgroundSize
    // Applies only when backgroundSize holds exactly two values, width and height.
    if (backgroundSize != null && backgroundSize.size == 2) {
        // A transform that is not the identity is left alone, and in that case backgroundSize is
        // not cleared either. Example: with backgroundSize [200,100], natural size 400x200, layout
        // 300x300 and tx=ty=0, the result is a=0.5, d=0.5, tx=100-150=-50 and ty=50-150=-100.
        if (transform.isIdentify) {
            transform.a = backgroundSize[0] / naturalWidth
            transform.d = backgroundSize[1] / naturalHeight

            // Shifts the image by the difference between the half sizes of backgroundSize and the
            // layout, added to any existing offset.
            transform.tx = transform.tx + (backgroundSize[0] / 2f - layout.width / 2f)
            transform.ty = transform.ty + (backgroundSize[1] / 2f - layout.height / 2f)
            layout.backgroundSize = null
        }
    }
}


/**
 * Also returns true when the editor has no background element at all.
 */
fun PainterEditor.hasNotBackgroundImage(): Boolean {
    val backgroundElement = this.backgroundElement
    return backgroundElement?.imageElement == null
}

/**
 * 更新元素操作
 */
private fun updateBackgroundElementModel(
    editor: PainterEditor, element: BackgroundElementModel,
    replaceBackgroundColor: Boolean, recordHistory: Boolean
) {
    // Without an image, the ids and the "materials" metadata tied to an image resource are
    // cleared, so the element keeps no record of the removed image.
    if (element.imageElement == null) {
        element.damId = 0
        element.sourceId = null
        element.markId = 0
        element.metaInfo["materials"] = null
    }
    // This is true when called from updateBackgroundColor and false when called from
    // restoreDefaultBackgroundColor.
    element.replaceBackgroundColor = replaceBackgroundColor
    // When recordHistory is true, updateElement is used. Otherwise updateElementSilently is used.
    if (recordHistory) {
        editor.updateElement(element)
    } else {
        editor.updateElementSilently(element)
    }
}

/**
 * Clears the image along with its watermark flag, resource ids, "materials" metadata and
 * "thirdParty" metadata before the update.
 */
fun PainterEditor.removeBackgroundImage() {
    val backgroundElement = this.backgroundElement ?: return
    backgroundElement.replaceBackgroundImage = false
    backgroundElement.imageElement = null
    backgroundElement.isWatermarkEnable = false
    backgroundElement.damId = 0
    backgroundElement.sourceId = null
    backgroundElement.markId = 0
    backgroundElement.metaInfo["materials"] = null
    backgroundElement.metaInfo["thirdParty"] = null
    updateElement(backgroundElement)
    // The mosaic is refreshed while mosaicElement is still set, so it gets one last update before
    // being dropped on the next line.
    updateMosaicElementBackgroundImage()
    mosaicElement = null
}

/**
 * 恢复背景默认颜色
 */
fun PainterEditor.restoreDefaultBackgroundColor(backgroundColorModel: BackgroundColorModel) {
    val backgroundElement = this.backgroundElement ?: return
    // The default value is a gradient, so the element takes both its gradient and its color. When
    // the gradient already matches by valueEquals, the function returns without any update.
    if (backgroundColorModel.gradient != null) {
        if (backgroundColorModel.gradient.valueEquals(backgroundElement.gradient)) return
        backgroundElement.gradient = backgroundColorModel.gradient
        backgroundElement.color = backgroundColorModel.color
    } else {
        // For a plain color, nothing happens when the element has no gradient and already holds
        // that color. Otherwise the gradient is cleared so the color takes effect.
        if (backgroundElement.gradient == null && backgroundElement.color == backgroundColorModel.color) return
        backgroundElement.gradient = null
        backgroundElement.color = backgroundColorModel.color
    }
    updateBackgroundElementModel(this, backgroundElement, replaceBackgroundColor = false, recordHistory = true)
}

/**
 * 保存背景URL对应UUID
 */
fun BackgroundElementModel.saveBackgroundElementUrlToCache(imagePath: String) {
    // The key is a hash of the snapshot plus width and height truncated to Int. Identical
    // backgrounds therefore share a key, and the latest path stored under it replaces the earlier
    // one.
    val uuid = LayoutBackgroundHashGenerator.generate(convertToLayoutBackground(), width.toInt(), height.toInt())
    BackgroundElementUrlCache.putLocalPath(uuid, imagePath)
}

/**
 * 设置背景图图层
 */
fun BackgroundElementModel.setBackground2Layout(layout: PainterInfo.Layout) {
    // Layouts that are not PainterInfoCompatibleLayout are left unchanged.
    val compatibleLayout = layout as? PainterInfoCompatibleLayout ?: return
    // The older fields are written first and then layout.background is replaced. The same element
    // therefore fills both representations.
    setBackground2LayoutOld(compatibleLayout)
    applyBackgroundToLayout(this, compatibleLayout)
}

private fun applyBackgroundToLayout(backgroundElement: BackgroundElementModel, layout: PainterInfoCompatibleLayout) {
    // Replaces the whole background with a new snapshot. The thirdParty metadata is copied only
    // when there is an image url, and this line never clears it.
    layout.background = backgroundElement.convertToLayoutBackground()
    if (!TextUtils.isEmpty(backgroundElement.imageElement?.url)) {
        val thirdPartyAttr: Any? = backgroundElement.metaInfo["thirdParty"]
        if (thirdPartyAttr != null) {
            layout.metaInfo["thirdParty"] = thirdPartyAttr
        }
    }
}

fun BackgroundElementModel.setBackground2LayoutOld(layout: PainterInfoCompatibleLayout) {
    layout.backgroundWatermarkEnable = isWatermarkEnable
    if (!TextUtils.isEmpty(imageElement?.url)) {
        val imageBoxElement = imageElement ?: return
        layout.backgroundImage = imageBoxElement.url
        val thirdPartyAttr: Any? = metaInfo["thirdParty"]
        if (thirdPartyAttr != null) {
            layout.metaInfo["thirdParty"] = thirdPartyAttr
        }

        // Natural sizes are truncated to Int for BackgroundImageInfo.
        val naturalWidth = imageBoxElement.naturalWidth
        val naturalHeight = imageBoxElement.naturalHeight
        val backgroundImageInfo = PainterInfoCompatibleLayout.BackgroundImageInfo()
        backgroundImageInfo.width = naturalWidth.toInt()
        backgroundImageInfo.height = naturalHeight.toInt()
        backgroundImageInfo.opacity = imageBoxElement.opacity
        // The transform is cloned so the postScale calls below do not change the element's own
        // imageTransform. Horizontal or vertical flips on the element transform are folded in as a
        // mirror scale.
        backgroundImageInfo.transform = imageBoxElement.imageTransform.clone()
        if (imageBoxElement.transform.isHorizontalFlipped()) {
            backgroundImageInfo.transform.postScale(-1f, 1f)
        }
        if (imageBoxElement.transform.isVerticalFlipped()) {
            backgroundImageInfo.transform.postScale(1f, -1f)
        }
        layout.backgroundImageInfo = backgroundImageInfo
        layout.filterInfo = imageBoxElement.filterInfo
        layout.filter = imageBoxElement.filter
    } else {
        layout.backgroundImage = null
        layout.metaInfo["thirdParty"] = null
        layout.backgroundImageInfo = null
        layout.filterInfo = null
        layout.filter = null
    }
    // With a gradient, only the gradient field is written and the color keeps its value. Without
    // one, the color is written and the gradient field is cleared.
    if (gradient != null) {
        layout.backgroundGradient = gradient
    } else {
        layout.backgroundGradient = null
        layout.backgroundColor = color
    }
}

/**
 * 更新背景颜色，多个颜色时使用线性渐变
 */
fun PainterEditor.updateBackgroundColor(colors: List<String>, angle: Float = -90f, recordHistory: Boolean = true) {
    val backgroundElement = this.backgroundElement ?: return
    // Any count other than one builds a linear gradient. Stop offsets are index divided by
    // (size-1): two colors give 0 and 1, and three give 0, 0.5 and 1. An empty list produces a
    // gradient with no stops.
    if (colors.size != 1) {
        val gradientStops =
            colors.mapIndexed { index, colorStr -> GradientStop().apply { this.color = ColorUtil.convertARGB2RGBA(colorStr); offset = (index / (colors.size - 1).toFloat()) } }
        val gradientInfo = GradientInfo().apply {
            this.byLine = 0
            this.type = "linear"
            this.angle = angle
            this.stops = gradientStops
        }
        // Returns early when the gradient already matches by valueEquals, so no update is sent.
        if (gradientInfo.valueEquals(backgroundElement.gradient)) return

        backgroundElement.gradient = gradientInfo
    } else {
        // The comparison uses the converted RGBA string, because that is the form stored in color.
        if (backgroundElement.gradient == null && backgroundElement.color == ColorUtil.convertARGB2RGBA(colors[0])) return
        backgroundElement.gradient = null
        backgroundElement.color = ColorUtil.convertARGB2RGBA(colors[0])
    }
    // Marks the change as a color replacement, and history is recorded according to recordHistory.
    updateBackgroundElementModel(this, backgroundElement, replaceBackgroundColor = true, recordHistory = recordHistory)
}

/**
 * 更新背景元素（BackgroundElement至BackgroundElement）
 */
fun PainterEditor.updateBackgroundElement(backgroundElementModel: BackgroundElementModel) {
    // The replacement inherits the current element's identify and image opacity. The opacity is 1
    // when the current background has no image.
    val backgroundElement = this.backgroundElement ?: return
    val identify = backgroundElement.identify
    val opacity = backgroundElement.imageElement?.opacity ?: 1f
    val filterInfo = backgroundElement.imageElement?.filterInfo
    val filterId = backgroundElement.filterId
    backgroundElementModel.identify = identify
    backgroundElementModel.imageElement?.opacity = opacity
    // A replacement that carries an image keeps the current color and gradient, so only the image
    // changes.
    if (backgroundElementModel.imageElement != null) {
        backgroundElementModel.color = backgroundElement.color
        backgroundElementModel.gradient = backgroundElement.gradient
    }
    // Filter settings are inherited only when the replacement has no filterInfo of its own. The
    // current filterId goes into the "filter" metadata.
    if (backgroundElementModel.filterInfo == null) {
        backgroundElementModel.filterInfo = filterInfo
        backgroundElementModel.metaInfo["filter"] = filterId
    }
    // The new element is forced to be selected and draggable, resizable and rotatable before it is
    // applied.
    backgroundElementModel.selected = true
    backgroundElementModel.dragable = true
    backgroundElementModel.resizable = true
    backgroundElementModel.rotatable = true
    updateElement(backgroundElementModel)
    updateMosaicElementBackgroundImage()
}

fun PainterEditor.updateMosaicElementBackgroundImage() {
    val mosaicElement = this.mosaicElement ?: return
    val elementCoat = BaseElementCoat(mosaicElement)
    // Updates silently, without recording, only when MosaicHelper reports that the image fill
    // needs a refresh and the mosaic view is not hidden.
    if (MosaicHelper.shouldRefreshImageFill(mosaicElement) && !elementCoat.isViewHidden) {
        updateElementSilently(mosaicElement)
    }
}
