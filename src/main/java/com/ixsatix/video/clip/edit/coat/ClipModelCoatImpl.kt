/*
 * Implements ClipModelCoat on top of a ClipModel and reads only its first layout for size,
 * background and motion blur. Every track coat wraps the same ElementsCoatImpl, so a change made
 * through one track shows in the others and in `elements`. Setting `bounds` rescales elements
 * relative to the layout width, while `resize` changes the layout size itself and passes the old
 * and new sizes to elements and background. Resource ids, product ids and JSON are rebuilt on
 * every read.
 */
package com.ixsatix.video.clip.edit.coat

import android.graphics.RectF
import com.ixsatix.module.ttxs.imageedit.util.RiskElementOperationUtil
import com.ixsatix.painter.core.model.MotionBlur
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.utils.MetaInfoUtils
import com.ixsatix.video.clip.edit.coat.background.BackgroundCoatImpl
import com.ixsatix.video.clip.edit.coat.cover.CoverCoatImpl
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.track.AnimationTrackCoat
import com.ixsatix.video.clip.edit.coat.track.AudioTrackCoat
import com.ixsatix.video.clip.edit.coat.track.AutoTextTrackCoat
import com.ixsatix.video.clip.edit.coat.track.EffectTrackCoat
import com.ixsatix.video.clip.edit.coat.track.EffectTrackCoat2
import com.ixsatix.video.clip.edit.coat.track.FilterTrackCoat
import com.ixsatix.video.clip.edit.coat.track.MainTrackCoat
import com.ixsatix.video.clip.edit.coat.track.PipTrackCoat
import com.ixsatix.video.clip.edit.coat.track.TrackModel
import com.ixsatix.video.clip.edit.model.ClipModel
import com.ixsatix.video.clip.edit.model.extension.collectResourceNames
import com.ixsatix.video.clip.edit.model.extension.getNumber
import com.ixsatix.video.clip.edit.model.extension.materials
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.model.media.ExportType

class ClipModelCoatImpl(
    override val source: ClipModel
) : ClipModelCoat {

    /**
     * `first()` throws if the model has no layouts, so a ClipModel needs at least one layout to be
     * wrapped.
     */
    private val layout: PainterInfo.Layout = source.layouts.first()

    /**
     * The setter stores the new value first because the loop reads `bounds`. Global scale is
     * bounds width divided by layout width: bounds 540 wide on a layout 1080 wide gives 0.5. The
     * initializer does not run the setter. This property must stay above `elementsCoat`, whose
     * initializer reads it.
     */
    override var bounds: RectF = RectF(0f, 0f, layout.width, layout.height)
        set(value) {
            field = value
            elementsCoat.elements.forEach {
                it.element.setGlobalScale(bounds.width() / layout.width)
            }
            elementsCoat.setViewport(value)
        }

    override val cover = CoverCoatImpl(source)

    override val background = BackgroundCoatImpl(layout)

    private val elementsCoat = ElementsCoatImpl(layout, bounds)

    override val mainTrack = MainTrackCoat(elementsCoat)

    override val audioTrack = AudioTrackCoat(elementsCoat)
    override val pipTrack = PipTrackCoat(elementsCoat)
    override val animationTrack = AnimationTrackCoat(elementsCoat)
    override val textTrack = EffectTrackCoat(elementsCoat)
    override val effectTrack = EffectTrackCoat2(elementsCoat)
    override val subtitleTrack = AutoTextTrackCoat(elementsCoat)

    override val filterTrack = FilterTrackCoat(elementsCoat)

    override val transitionTrack = TrackModel(elementsCoat)

    override val motionBlur: MotionBlur?
        get() = layout.motionBlur

    override var exportType: ExportType = ExportType.Video()

    /**
     * Parsed once from the layout aspect at construction, for example 1080/1920. `resize` does not
     * recompute it.
     */
    override var canvasRatio: CanvasRatio = CanvasRatio.parse(layout.width / layout.height)

    /**
     * One buffer reused by `buildProductIds`, which clears it at the start of every call.
     */
    val strBuilder by lazy {
        StringBuilder()
    }

    constructor(content: String) : this(ClipModel.createFromJson(content))

    /**
     * `toSet()` removes duplicates and keeps first-seen order, negative ids are dropped, and the
     * trailing comma is removed. For example, ids 3, 3, -1, 7 give "3,7". No ids, or only negative
     * ones, give an empty string.
     */
    private fun buildProductIds(elements: List<ElementCoat>): String {
        strBuilder.clear()
        val productIds = elements.map { MetaInfoUtils.getProductId(it.element.metaInfo) }.toSet()
        for (productId in productIds) {
            if (productId < 0) continue
            strBuilder.append(productId).append(",")
        }
        if (strBuilder.isNotEmpty()) {
            strBuilder.deleteCharAt(strBuilder.length - 1)
        }
        return strBuilder.toString()
    }

    /**
     * 获取所有资源ID
     */
    override val allResourceIds: MutableSet<Long>
        get() {
            // Collects the layout background number, every material "id" that is a Number, and
            // each element's risk-invisible ids. A new set is built on each read.
            val ids = mutableSetOf<Long>()
            layout.getNumber("background")?.toLong()?.let { ids.add(it) }
            ids += elements.map { el ->
                el.element.materials.mapNotNull { map ->
                    (map["id"] as? Number)?.toLong()
                }
            }.flatten()

            // 不可见元素的资源ID
            ids += elements.map {
                RiskElementOperationUtil.riskInvisibleElements(it.element)
            }.flatten()
            return ids
        }

    override val resourceIds: MutableSet<Long>
        get() {
            // Same as `allResourceIds` but without the risk-invisible ids.
            val ids = mutableSetOf<Long>()
            layout.getNumber("background")?.toLong()?.let { ids.add(it) }
            ids += elements.map { el ->
                el.element.materials.mapNotNull { map ->
                    (map["id"] as? Number)?.toLong()
                }
            }.flatten()
            return ids
        }

    override fun copy(): ClipModelCoat {
        // Cloning the source keeps the copy's model apart from this one. Assigning `bounds` runs
        // the copy's setter, so its elements are rescaled. The RectF instance itself is shared
        // between the two objects.
        val sourceBackup = source.clone()
        return ClipModelCoatImpl(sourceBackup).also {
            it.bounds = bounds
            it.canvasRatio = canvasRatio
            it.exportType = exportType
        }
    }

    override val sourceJson: String
        get() = source.toJson()

    override val elements: List<ElementCoat>
        get() = elementsCoat.elements

    override val height: Float
        get() = layout.height

    override val width: Float
        get() = layout.width

    override val productIds: String
        get() = buildProductIds(elements)

    override val resourceNames: List<String>
        get() = source.collectResourceNames()

    override var isShowWatermark: Boolean
        get() = source.global.isShowWatermark
        set(value) {
            source.global.isShowWatermark = value
        }

    // 缩放画布
    override fun resize(newWidth: Float, newHeight: Float) {
        // The old size is read before the layout is overwritten, because elements and background
        // scale from old to new. `bounds` and `canvasRatio` stay as they were.
        val originWidth = layout.width
        val originHeight = layout.height
        layout.width = newWidth
        layout.height = newHeight

        // update element
        elementsCoat.updateCoatBounds(originWidth, originHeight, newWidth, newHeight)

        // update background
        background.updateBounds(originWidth, originHeight, newWidth, newHeight)
    }
}
