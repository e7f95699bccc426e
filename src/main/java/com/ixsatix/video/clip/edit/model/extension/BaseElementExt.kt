/*
 * Normalizes BaseElement instances for the clip editor. It turns layer animations into timed
 * animations, strips scale from transforms, sets loop and time ranges, shifts main-track elements
 * to make room for transitions, and keeps material ids and app info in metaInfo. Several helpers
 * share element state. adapterAnimations reads layerAnimations through the per-stage helpers and
 * clears it only afterwards. adapterMainTrackTransition treats timeRange.delay as relative and
 * adds startTime to it. setTransformAndImageTransform rebuilds size, position and both transforms
 * from a VisibleElement, moving it from one viewport to another.
 */
package com.ixsatix.video.clip.edit.model.extension

import android.graphics.Matrix
import android.graphics.RectF
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.AppUtils
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementTransform
import com.ixsatix.painter.core.model.clip.TimeRange
import com.ixsatix.painter.core.model.clip.animation.Animation
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.SvgElementModel
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.painter.editor.model.clip.AudioElement
import com.ixsatix.painter.editor.model.clip.PlaceholderElement
import com.ixsatix.painter.editor.model.clip.VideoElement
import com.ixsatix.painter.editor.model.clip.ZoomElement
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel
import com.ixsatix.video.clip.edit.coat.ElementsCoatImpl
import com.ixsatix.video.clip.edit.coat.element.animated.SelfTimedCoat
import com.ixsatix.video.clip.edit.model.ClipModelUtils
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.xplayer.instruction.XTransitionInstruction
import com.google.gson.internal.LinkedTreeMap
import kotlin.math.round

/**
 * 将 layerAnimations 转换为 animations
 */
fun BaseElement.adapterAnimations() {
    val layerAnimations = this.layerAnimations
    // Conversion runs only when animations is still empty, so existing animations are kept.
    // layerAnimations is cleared at the end either way, so a second call does nothing.
    if (!layerAnimations.isNullOrEmpty() && animations.isNullOrEmpty()) {
        animations =
            layerAnimations.mapNotNull { LayerAnimationUtils.toAnimation(it) }.map { animation ->
                when (animation.stage) {
                    "show" -> adaptAnimOn(animation)
                    "enter" -> adaptAnimIn(animation)
                    "leave" -> adaptAnimOut(animation)
                }
                // Each animation is changed in place and returned as is. Stages other than show,
                // enter and leave pass through untouched, and entries that toAnimation cannot
                // convert are dropped by mapNotNull.
                animation
            }
    }
    this.layerAnimations = null
}

/**
 * An enter animation starts at the element's beginning. Elements of 1000 ms or more get 500 ms.
 * Shorter ones get half their length if any layer animation is an enter (800 ms gives 400), and
 * otherwise min(500, length).
 */
private fun BaseElement.adaptAnimIn(animation: Animation) {
    val hasEnter = layerAnimations?.any { LayerAnimationUtils.isEnter(it) } ?: false
    animation.delay = 0L
    animation.duration = when {
        timeRange.duration >= 1000L -> 500L
        hasEnter -> {
            timeRange.duration / 2
        }
        else -> 500L.coerceAtMost(timeRange.duration)
    }
    // Clamps unitDuration so one cycle never runs longer than the animation window computed above.
    if (animation.unitDuration > animation.duration) {
        animation.unitDuration = animation.duration
    }
}

/**
 * A show animation covers the element's whole time range.
 */
private fun BaseElement.adaptAnimOn(animation: Animation) {
    animation.delay = 0L
    animation.duration = timeRange.duration
    if (animation.unitDuration > animation.duration) {
        animation.unitDuration = animation.duration
    }
}

private fun BaseElement.adaptAnimOut(animation: Animation) {
    val hasLeave = layerAnimations?.any { LayerAnimationUtils.isLeave(it) } ?: false
    animation.duration = when {
        timeRange.duration >= 1000L -> 500L
        hasLeave -> {
            timeRange.duration / 2
        }
        else -> 500L.coerceAtMost(timeRange.duration)
    }
    // Anchors the leave animation to the element's end. For example, a 3000 ms element gets a
    // duration of 500 and a delay of 2500.
    animation.delay = timeRange.duration - animation.duration
    if (animation.unitDuration > animation.duration) {
        animation.unitDuration = animation.duration
    }
}

fun BaseElement.adapterElementTransform() {
    val scaleX = transform.scaleX
    val scaleY = transform.scaleY
    Logger.log("BaseElementExt", "before transMatrix scaleX=$scaleX scaleY=$scaleY rotation=${transform.rotationDegree}")
    val flipX = if (transform.isHorizontalFlipped) -1f else 1f
    val flipY = if (transform.isVerticalFlipped) -1f else 1f
    // Posts the flip sign divided by the current scale on each axis. For example, scaleX 2 with a
    // horizontal flip posts -0.5.
    transform.postScale(flipX / scaleX, flipY / scaleY)
}

/**
 * 适配 gif 素材 循环的情况
 */
fun ImageBoxElementModel.adapterLoop() {
    // Only gif and apng resources have loop set to 0; other resource types keep their loop value.
    if (this.resourceType == "gif" || this.resourceType == "apng") {
        this.loop = 0
    }
}

/**
 * Replaces timeRange with the delay and duration from the first animation effect's options. If no
 * effect or options exist, both become 0.
 */
fun BaseElement.adapterTime() {
    val options = animation?.animationEffects?.firstOrNull()?.options
    timeRange = TimeRange().also {
        it.delay = options?.delay ?: 0L
        it.duration = options?.duration ?: 0L
    }
}

/**
 * 调整主轨道元素的转场和时间范围
 * 使得增加转场后的时长中不包含空隙
 *
 * @return 返回调整后的下一个元素的起始时间
 */
fun BaseElement.adapterMainTrackTransition(startTime: Long): Long {
    // The returned value starts at startTime and changes only for non-color transitions: minus 500
    // for an enter transition, plus 500 for a leave transition. Without an animation, both
    // timeRange and the return value stay as they were.
    var nextElementStartTime = startTime
    animation?.also {
        // Makes the delay absolute on the track. For example, startTime 2000 with delay 0 and
        // duration 3000 gives the range 2000 to 5000.
        resetTimeRange(startTime + timeRange.delay, timeRange.duration)
        it.enterTransition?.also { type ->
            if (type.isNonColorTransition()) {
                // 非黑白转场需要调整时间
                resetTimeRange(timeRange.delay - 1000L, timeRange.duration + 500L)
                // The enter adjustment moves the delay back 1000 but adds only 500 to the
                // duration, so the end moves 500 earlier. In the example, the range becomes delay
                // 1000, duration 3500, and the return value becomes 1500.
                nextElementStartTime -= 500L
            }

            // The transition is built even for color types, after any time shift, so it starts at
            // the adjusted delay and lasts 1000 ms.
            animation?.enterTransition?.toInt()?.let {
                transitionIn = ClipModelUtils.createTransition(it, timeRange.delay, 1000L)
            }
        }

        it.leaveTransition?.also { type ->
            // 非黑白转场需要调整时间
            if (type.isNonColorTransition()) {
                resetTimeRange(timeRange.delay, timeRange.duration + 500L)
                // In the example, the duration grows to 4000, which adds 500 to the end, and the
                // return value goes back to 2000.
                nextElementStartTime += 500L
            }

            animation?.leaveTransition?.toInt()?.let {
                // Ends exactly at the element's adjusted end. In the example, it starts at 1000 +
                // 4000 - 1000 = 4000.
                transitionOut =
                    ClipModelUtils.createTransition(
                        it,
                        timeRange.delay + timeRange.duration - 1000L,
                        1000L
                    )
            }
        }
    }
    return nextElementStartTime
}

/**
 * Assigns a new TimeRange instead of changing the existing object.
 */
private fun BaseElement.resetTimeRange(delay: Long, duration: Long) {
    timeRange = TimeRange().apply {
        this.delay = delay
        this.duration = duration
    }
}

var BaseElement.materials: MutableList<Map<String, Any?>>
    get() {
        // The getter writes the list back into metaInfo. A missing value, or one that is not a
        // MutableList, is replaced by an empty list, so items added through this property are
        // kept.
        var materials = metaInfo["materials"] as? MutableList<Map<String, Any?>>
        if (materials == null) {
            materials = mutableListOf()
        }
        metaInfo["materials"] = materials
        return materials
    }
    set(value) {
        metaInfo["materials"] = value
    }

fun BaseElement.putMaterial(value: Map<String, Any?>) {
    materials.add(value)
}

fun BaseElement.getMaterialId(type: String, stage: String? = null): Long? {
    return materials.firstOrNull {
        // A null stage matches only entries whose stage is null or missing. The id is read as any
        // Number, so a parsed 12.0 becomes 12.
        it["type"] == type && it["stage"] == stage
    }?.get("id")?.let { it as? Number }?.toLong()
}

/**
 * Appends without removing older entries. getMaterialId returns the first match, so call
 * clearMaterialIds first to replace an id.
 */
fun BaseElement.putMaterialId(id: Long, type: String, stage: String? = null) {
    materials.add(LinkedTreeMap<String, Any?>().apply {
        put("id", id)
        put("type", type)
        put("stage", stage)
    })
}

fun BaseElement.clearMaterialIds(type: String, stage: String? = null) {
    materials.removeAll {
        it["type"] == type && it["stage"] == stage
    }
}

var BaseElement.appInfo: HashMap<String, Any>?
    get() = metaInfo["appInfo"] as? HashMap<String, Any>
    set(value) {
        metaInfo["appInfo"] = value
    }

fun BaseElement.updateAppInfo() {
    val app = IxsatixApplication.getContext()
    // Overwrites the whole appInfo map.
    appInfo = hashMapOf("platform" to "android", "appVersion" to AppUtils.getAppVersion(app))
}

/**
 * 元素设置集合变换, imageTransform
 *
 */
fun BaseElement.setTransformAndImageTransform(model: VisibleElement, oldViewport: RectF, newViewport: RectF) {
    // Builds the model's bounds in old-viewport pixels. The source size is scaled around its
    // center, then translated by fractions of the old viewport size; rotation is left out of this
    // matrix.
    val transform = model.resolveTransform(oldViewport)
    val modelBounds = RectF(0f, 0f, model.getSourceWidth(), model.getSourceHeight())
    val modelMatrix = Matrix()
    // 外部模型的变换: scale、translate
    modelMatrix.postScale(transform.scaleX, transform.scaleY, modelBounds.centerX(), modelBounds.centerY())
    modelMatrix.postTranslate(transform.translationX * oldViewport.width(), transform.translationY * oldViewport.height())
    modelMatrix.mapRect(modelBounds)
    // The width ratio scales both axes. For example, an old viewport 1000 wide and a new one 500
    // wide give 0.5, so 400x300 bounds at (100,50) become 200x150 at (50,25).
    val viewportWidthRatio = newViewport.width() / oldViewport.width()
    width = round(modelBounds.width() * viewportWidthRatio)
    height = round(modelBounds.height() * viewportWidthRatio)
    left = round(modelBounds.left * viewportWidthRatio)
    // 剪辑视频模型都是以宽度为基准做缩放
    top = round(modelBounds.top * viewportWidthRatio)
    // 只保留水平、垂直镜像以及旋转、修正宽高
    val newTransform = ElementTransform().apply {
        val scaleXSign = if (model.horizontalFlip) -1f else 1f
        val scaleYSign = if (model.verticalFlip) -1f else 1f
        postScale(scaleXSign, scaleYSign)
        postRotate(-transform.rotateZ)
    }
    this.transform = newTransform

    val newImageTransform =
        if (model !is Video) {
            ElementTransform()
        } else {
            val finalBounds = RectF(0f, 0f, width, height)
            val centerMatrix = RectF()
            val imageMatrix = Matrix()
            val cropTransform = model.cropTransform
            // The crop is applied to the element's own box: scaled around its center, then
            // translated by fractions of the element's width and height.
            imageMatrix.postScale(cropTransform.scaleX, cropTransform.scaleY, finalBounds.centerX(), finalBounds.centerY())
            imageMatrix.postTranslate(cropTransform.translationX * width, cropTransform.translationY * height)
            imageMatrix.mapRect(centerMatrix, finalBounds)
            // For example, width 200 with crop scale 2 gives a crop width of 400. With an original
            // source width of 800, imageScale is 0.5. The translation is the offset of the crop's
            // center from the box's center.
            val imageScale = centerMatrix.width() / model.getOriginalSourceWidth()
            ElementTransform().apply {
                postScale(imageScale, imageScale)
                postRotate(-cropTransform.rotateZ)
                postTranslate(centerMatrix.centerX() - finalBounds.centerX(), centerMatrix.centerY() - finalBounds.centerY())
            }
        }
    // Only VideoElement and ImageBoxElementModel receive the image transform. For every other type
    // the computed value is discarded.
    when (this) {
        is VideoElement -> imageTransform = newImageTransform
        is ImageBoxElementModel -> imageTransform = newImageTransform
    }
}

/**
 * 获取元素的 [ElementsCoatImpl.ElementType]
 */
fun BaseElement.elementType(): ElementsCoatImpl.ElementType? {
    // Sorts elements by concrete class. Image boxes with category "effect", in any letter case,
    // become Effect. Other image boxes become AnimatedImage when their lowercased resourceType is
    // in the animated set. Text with relationalInfo becomes AutoText. Unknown classes give null.
    return when (this) {
        is VideoElement -> ElementsCoatImpl.ElementType.Video
        is StickElementModel -> if (isDynamic) {
            ElementsCoatImpl.ElementType.DynamicSticker
        } else {
            ElementsCoatImpl.ElementType.Sticker
        }
        is ImageBoxElementModel -> if (category.equals("effect", ignoreCase = true)) {
            ElementsCoatImpl.ElementType.Effect
        } else {
            if (SelfTimedCoat.ImageResourceTypes.animatedTypes().contains(resourceType?.lowercase())) {
                ElementsCoatImpl.ElementType.AnimatedImage
            } else {
                ElementsCoatImpl.ElementType.Image
            }
        }
        is PlaceholderElement -> ElementsCoatImpl.ElementType.Placeholder
        is ZoomElement -> ElementsCoatImpl.ElementType.Zoom
        is AudioElement -> ElementsCoatImpl.ElementType.Audio
        is SvgElementModel, is QRCodeGroupElementModel -> ElementsCoatImpl.ElementType.Sticker
        is TextElementModel -> if (relationalInfo == null) ElementsCoatImpl.ElementType.Text else ElementsCoatImpl.ElementType.AutoText
        is TextStickGroupElementModel -> if (relationalInfo == null) ElementsCoatImpl.ElementType.Text else ElementsCoatImpl.ElementType.AutoText
        is WatermarkElementModel -> ElementsCoatImpl.ElementType.Watermark
        else -> null
    }
}

/**
 * 判断元素是否是图形类元素
 */
fun BaseElement.isGraphic(): Boolean =
    this is TextElementModel || this is TextStickGroupElementModel || this is StickElementModel || this is SvgElementModel || this is QRCodeGroupElementModel || this is WatermarkElementModel

/**
 * True for every transition type except solid black and solid white. Only these types shift the
 * element's time range on the main track.
 */
private fun Int.isNonColorTransition() =
    this != XTransitionInstruction.XTransitionType.COLOR_BLACK.value && this != XTransitionInstruction.XTransitionType.COLOR_WHITE.value
