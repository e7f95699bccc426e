/*
 * Wraps the elements of a PainterInfo.Layout in ElementCoat objects and keeps the two lists in
 * step. At construction the raw elements have negative delays clamped and image/text sizes reset.
 * Each element is then mapped to a coat class chosen by its model type, category and whether it
 * sits on the main track, and rows are normalised per track. Every add, remove or replace edits
 * the coat list and layout.elements together and then calls reassignTracks, which rebuilds
 * layout.tracks from the coats' z-indices. Viewport and bound changes are pushed only to coats
 * that implement ClipElementState.
 */
package com.ixsatix.video.clip.edit.coat

import android.graphics.RectF
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.SvgElementModel
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.painter.editor.model.ImageElementModel
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.painter.editor.model.clip.AudioElement
import com.ixsatix.painter.editor.model.clip.PlaceholderElement
import com.ixsatix.painter.editor.model.clip.VideoElement
import com.ixsatix.painter.editor.model.clip.ZoomElement
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel
import com.ixsatix.painter.editor.util.ImageSizeUtil
import com.ixsatix.video.clip.edit.coat.element.ElementBuilders
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.EffectCoat
import com.ixsatix.video.clip.edit.coat.element.GapElement
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.ZoomCoat
import com.ixsatix.video.clip.edit.coat.element.animated.AnimatedImageCoat
import com.ixsatix.video.clip.edit.coat.element.animated.ClipElement
import com.ixsatix.video.clip.edit.coat.element.animated.FileCoat
import com.ixsatix.video.clip.edit.coat.element.audio.AudioCoat2
import com.ixsatix.video.clip.edit.coat.element.audio.DubAudioCoat
import com.ixsatix.video.clip.edit.coat.element.audio.RecordAudioCoat
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat2
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat3
import com.ixsatix.video.clip.edit.coat.element.overlay.DynamicStickerCoat
import com.ixsatix.video.clip.edit.coat.element.overlay.RelationalTextCoat
import com.ixsatix.video.clip.edit.coat.element.overlay.StaticStickerCoat
import com.ixsatix.video.clip.edit.coat.element.overlay.TextCoat
import com.ixsatix.video.clip.edit.coat.element.overlay.WatermarkCoat
import com.ixsatix.video.clip.edit.coat.element.video.GenericCoat
import com.ixsatix.video.clip.edit.coat.element.video.LocalVideoCoat
import com.ixsatix.video.clip.edit.model.ClipModelUtils
import com.ixsatix.video.clip.edit.model.extension.updateAppInfo
import java.util.UUID

@Suppress("NAME_SHADOWING", "LocalVariableName")
class ElementsCoatImpl(private val layout: PainterInfo.Layout, private var viewport: RectF) : ElementsCoat {
    /**
     * Built during construction from the constructor arguments, so buildCoats must not read bounds
     * or other properties declared after this line.
     */
    private val elements: MutableList<ElementCoat> = buildCoats(layout, viewport)
    override fun getElements(): List<ElementCoat> = elements
    /**
     * One reused instance: getBounds overwrites and returns it, so callers share the same object.
     */
    private val bounds = RectF()

    /**
     * Main-track coats get rows 0..n-1 in order of start time, so starts 5, 0, 2 become rows 2, 0,
     * 1. Other tracks shift every row by the first coat's row, so rows 3, 3, 4 become 0, 0, 1. The
     * returned list is a copy in the input order, not sorted.
     */
    private fun assignRows(elements: List<ElementCoat>): MutableList<ElementCoat> {
        elements.groupBy { it.track }.forEach { (track, list) ->
            when (track) {
                Track.Main -> {
                    val elements = list.sortedWith(StartComparator())
                    elements.forEachIndexed { index, element -> element.row = index }
                }

                else -> {
                    // groupBy never yields an empty group, so the row always comes from the
                    // group's first coat.
                    val row = list.map { element -> element.row }.firstOrNull() ?: 0
                    list.forEach { element -> run { element.row -= row } }
                }
            }
        }
        return elements.toMutableList()
    }

    /**
     * Edits the models in place (image size reset with factor 1f, text box recomputed) and returns
     * the same list so it can be chained in buildCoats.
     */
    private fun normalizeSizes(newElements: List<BaseElement>): List<BaseElement> {
        newElements.forEach {
            when (it) {
                is ImageElementModel -> {
                    ImageSizeUtil.resetSize(it, 1f)
                }

                is TextElementModel -> {
                    it.resetWidthHeightAndTextRect()
                }
            }
        }
        return newElements
    }

    /**
     * Mutates each timeRange in place; a delay of -3 becomes 0, non-negative delays are untouched.
     */
    private fun clampNegativeDelays(elements: List<BaseElement>): List<BaseElement> {
        elements.forEach { if (it.timeRange.delay < 0) it.timeRange.delay = 0 }
        return elements
    }

    /**
     * Returns null for unhandled model types and for off-main-track placeholders, so mapNotNull in
     * buildCoats drops them; such elements stay in layout.elements without a coat. On success the
     * coat gets the given row and its element's app info is refreshed.
     */
    private fun createCoat(element: BaseElement, row: Int, mainTrackId: String, viewport: RectF): ElementCoat? {
        return when (element) {
            is VideoElement -> createVideoCoat(element, mainTrackId, viewport)
            is StickElementModel -> createStickCoat(element, viewport)
            is ImageBoxElementModel -> createImageBoxCoat(element, mainTrackId, viewport)
            is PlaceholderElement -> createPlaceholderCoat(element, mainTrackId)
            is ZoomElement -> createZoomCoat(element, viewport)
            is AudioElement -> createAudioCoat(element)
            is SvgElementModel -> createSvgCoat(element, viewport)
            is QRCodeGroupElementModel -> createQRCodeCoat(element, viewport)
            is TextElementModel -> createTextCoat(element, viewport)
            is TextStickGroupElementModel -> createTextStickGroupCoat(element, viewport)
            is WatermarkElementModel -> createWatermarkCoat(element, viewport)
            else -> null
        }?.also { it.row = row }?.also { it.element?.updateAppInfo() }
    }

    private fun buildCoats(layout: PainterInfo.Layout, viewport: RectF): MutableList<ElementCoat> {
        // The main track id is what separates main-track coat classes from overlay ones in the
        // create methods below.
        val mainTrackId = ClipModelUtils.getMainTrackId(layout)
        return layout
            .elements
            .run { clampNegativeDelays(this) }
            .run { normalizeSizes(this) }
            .mapNotNull { element ->
                val row = layout.tracks.indexOf(element.trackId)
                // The row is the element's position in layout.tracks, or -1 if its trackId is not
                // listed; assignRows later rebases it.
                createCoat(element, row, mainTrackId, viewport)
            }
            .run { assignRows(this) }
    }

    private fun createImageBoxCoat(model: ImageBoxElementModel, mainTrackId: String, viewport: RectF): ElementCoat {
        // A category of "effect", in any letter case, takes priority over resource type and track.
        return if (model.category.equals(other = "effect", ignoreCase = true)) {
            EffectCoat(model, viewport)
        } else {
            // Lowercased so the lookup in supportedResourceTypes ignores case.
            val resourceType = model.resourceType?.lowercase()
            if (AnimatedImageCoat.supportedResourceTypes.contains(resourceType)) {
                if (mainTrackId == model.trackId) {
                    ClipElement(model, viewport)
                } else {
                    FileCoat(model, viewport)
                }
            } else {
                if (mainTrackId == model.trackId) {
                    ImageCoat2(model, viewport)
                } else {
                    ImageCoat3(model, viewport)
                }
            }
        }
    }

    private fun createSvgCoat(model: SvgElementModel, viewport: RectF): ElementCoat {
        return StaticStickerCoat(model, viewport)
    }

    private fun createTextCoat(model: TextElementModel, viewport: RectF): ElementCoat {
        // Elements carrying relational info get the relational coat; otherwise the plain text
        // coat.
        return if (model.relationalInfo == null) {
            TextCoat(model, viewport)
        } else {
            RelationalTextCoat(model, viewport)
        }
    }

    private fun createTextStickGroupCoat(model: TextStickGroupElementModel, viewport: RectF): ElementCoat {
        return if (model.relationalInfo == null) {
            TextCoat(model, viewport)
        } else {
            RelationalTextCoat(model, viewport)
        }
    }

    private fun createQRCodeCoat(model: QRCodeGroupElementModel, viewport: RectF): ElementCoat {
        return StaticStickerCoat(model, viewport)
    }

    private fun createStickCoat(model: StickElementModel, viewport: RectF): ElementCoat {
        return if (model.isDynamic) {
            DynamicStickerCoat(model, viewport)
        } else {
            StaticStickerCoat(model, viewport)
        }
    }

    private fun createAudioCoat(element: AudioElement): ElementCoat {
        // Category matching ignores case; anything other than dub or record, including null, falls
        // to AudioCoat2.
        return if (element.category.equals("dub", true)) {
            DubAudioCoat(element)
        } else if (element.category.equals("record", true)) {
            RecordAudioCoat(element)
        } else {
            AudioCoat2(element)
        }
    }

    private fun createPlaceholderCoat(element: PlaceholderElement, mainTrackId: String): ElementCoat? {
        // Placeholders only make sense as gaps on the main track; elsewhere no coat is built.
        return if (mainTrackId == element.trackId) GapElement(element) else null
    }

    private fun createVideoCoat(element: VideoElement, mainTrackId: String, viewport: RectF): ElementCoat {
        return if (mainTrackId == element.trackId) {
            LocalVideoCoat(element, viewport)
        } else {
            GenericCoat(element, viewport)
        }
    }

    private fun createZoomCoat(element: ZoomElement, viewport: RectF): ElementCoat {
        return ElementBuilders(element, viewport)
    }

    private fun createWatermarkCoat(model: WatermarkElementModel, viewport: RectF): ElementCoat {
        return WatermarkCoat(model, viewport)
    }

    override fun getBounds(): RectF {
        // Sized from the layout, not the viewport, with origin at 0,0.
        return bounds.apply { set(0f, 0f, layout.width, layout.height) }
    }

    /**
     * Gives every distinct z-index, plus the main track's base z-index, its own track, ordered by
     * z-index. Example: coat z-indices 5, 2, 5 plus a base of 0 give [0, 2, 5], so a coat with
     * z-index 5 gets tracks[2].
     */
    override fun reassignTracks() {
        val zIndices = (listOf(Track.Main.baseZIndex) + elements.map { it.zIndex }).distinct().sorted()
        // Track ids are regenerated as fresh UUIDs only when the count changes. With an equal
        // count the existing ids are reused by position, even if the z-indices behind them
        // changed.
        if (layout.tracks.size != zIndices.size) {
            layout.tracks = zIndices.map { UUID.randomUUID().toString() }
        }
        elements.forEach { un ->
            val row = zIndices.indexOf(un.zIndex)
            un.element.trackId = layout.tracks[row]
        }
    }

    /**
     * The old coat's element is removed from the layout only if the coat was actually in the list.
     * The new coat still takes the old row and is added either way.
     */
    override fun replaceCoat(old: ElementCoat, new: ElementCoat) {
        // replace 后切换到 newCoat, 且移动到相同的 row
        if (elements.remove(old)) layout.elements.remove(old.element)
        new.row = old.row
        addCoat(new)
    }

    /**
     * The element is stamped with the version string and app info before it joins layout.elements.
     * Tracks are then rebuilt so its trackId matches its z-index.
     */
    override fun addCoat(coat: ElementCoat) {
        elements.contains(coat)
        coat.element.version = "8.0.0"
        coat.element.updateAppInfo()
        layout.elements.add(coat.element)
        elements += coat
        reassignTracks()
    }

    override fun removeCoat(coat: ElementCoat) {
        // Both lists change only when the coat was present; reassignTracks runs regardless.
        if (elements.remove(coat)) layout.elements.remove(coat.element)
        reassignTracks()
    }

    override fun getViewport(): RectF {
        return viewport
    }

    override fun findByUuid(uuid: String): ElementCoat? = elements.find { it.uuid == uuid }

    /**
     * Only coats implementing ClipElementState receive the new bounds. ZoomCoats additionally have
     * their style cleared after the update.
     */
    fun updateCoatBounds(left: Float, top: Float, right: Float, bottom: Float) {
        elements.filterIsInstance<ClipElementState>().forEach {
            it.updateBounds(left, top, right, bottom)
            if (it is ZoomCoat) {
                it.clearStyle()
            }
        }
    }

    /**
     * The new viewport is stored for getViewport and forwarded to ClipElementState coats, with
     * ZoomCoats again clearing their style.
     */
    fun setViewport(value: RectF) {
        this.viewport = value
        elements.filterIsInstance<ClipElementState>().forEach {
            it.updateViewport(value)
            if (it is ZoomCoat) {
                it.clearStyle()
            }
        }
    }

    /**
     * Orders coats by ascending start via compareValues, used to number main-track rows.
     */
    private class StartComparator : Comparator<ElementCoat> {
        override fun compare(a: ElementCoat, b: ElementCoat): Int {
            return compareValues(a.start, b.start)
        }
    }

    enum class ElementType {
        Video, Image, AnimatedImage, Placeholder, Audio, Effect, Zoom, Text, AutoText, Sticker, DynamicSticker, Watermark
    }
}
