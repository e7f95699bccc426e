/*
 * Keeps dynamic sticker items on the timeline linked to painter StickElementModel elements,
 * through attachElement and a JSON copy of the element in elementJson. exportSticker copies an
 * element's cached image to an .apng file in a material folder and saves a frame from the middle
 * of it as a PNG thumbnail. It then emits both paths on the main thread. addSticker and replaceAll
 * build or re-attach items from those paths. Items are found by the element's identify, either
 * directly or through its top group element. Scale, translate and rotate change the attached
 * element and then call update with "transform".
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import android.graphics.Rect
import android.graphics.RectF
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.module.ttxs.imageedit.common.data.ElementJsonHelper
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.cache.ImageFileCache
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.video.clip.edit.model.media.Definition
import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.valdelix.util.GDMediaUtil
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import kotlin.math.max
import kotlin.math.min

class StickerTrack(parent: EditViewModel, items: List<DynamicSticker>) :
    MaterialTrackViewModel<DynamicSticker>(parent, items) {

    companion object {
        /**
         * The file names come from element.identify, so exporting the same element again writes to
         * the same paths. Single.create defers the work until subscription, and the work runs on
         * the subscribing thread. observeOn only moves the delivered result to the main thread.
         */
        fun exportSticker(element: StickElementModel, materialFolder: File?): Single<Pair<String, String>> {
            val sourcePath =
                File(materialFolder, element.identify.toString() + ".apng").absolutePath
            val frame =
                File(materialFolder, element.identify.toString() + "-thumbnail.png").absolutePath
            return Single.create(
                ExportSubscriber(
                    element,
                    sourcePath,
                    frame
                )
            ).observeOn(AndroidSchedulers.mainThread())
        }

        private class ExportSubscriber(
            private val element: StickElementModel,
            private val sourcePath: String,
            private val thumbnailPath: String
        ) : SingleOnSubscribe<Pair<String, String>> {
            override fun subscribe(emitter: SingleEmitter<Pair<String, String>>) {
                val positionInParent = element.getElementRectInParent(false, RectF())
                val resolution = Definition.P1080.resolution
                // The export frame is chosen by orientation. An element narrower than it is tall
                // uses the resolution pair as given; otherwise the pair is swapped.
                val video: Rect = if (positionInParent.width() < positionInParent.height()) {
                    Rect(0, 0, resolution.first, resolution.second)
                } else {
                    Rect(0, 0, resolution.second, resolution.first)
                }
                val exportRect = RectF(video)
                // The scale is capped at 1, so the element is only ever shrunk to fit the frame.
                // Example: a frame of 1000x500 and an element of 2000x500 give min(0.5, 1, 1) =
                // 0.5.
                val scale = min(
                    min(
                        exportRect.width() / positionInParent.width(),
                        exportRect.height() / positionInParent.height()
                    ), 1.0f
                )

                val normalizedElement = element.clone()
                normalizedElement.onParentScale(scale, scale)

                val source = ImageFileCache.getInstance().getCachedPath(normalizedElement.url)
                // If the image is not in the cache, the Single fails and no files are written.
                if (source == null) {
                    emitter.onError(Throwable("export file failed"))
                    return
                }

                FileUtils.copyFileByPath(source, sourcePath)

                // Takes a frame at half the media duration, which is first divided by 1000.
                val frame = GDMediaUtil.retrieveFrameAtTime(
                    sourcePath, GDMediaUtil.getMediaDuration(sourcePath) / 1000 / 2
                )
                FileUtils.saveBitmapAsPng(frame, thumbnailPath, 90)
                emitter.onSuccess(Pair(sourcePath, thumbnailPath))
            }
        }
    }

    fun findStickerByElement(element: BaseElement): DynamicSticker? {
        // A sticker matches if its element is the given element itself or that element's top
        // group.
        return items.find { it.attachElement?.identify == element.identify || it.attachElement?.identify == element.topGroupElement?.identify }
    }

    fun addSticker(
        element: StickElementModel,
        source: String,
        thumbnail: String,
        start: Long,
        expectDuration: Long = 2000L
    ): DynamicSticker {
        val item = DynamicSticker()
        item.start = start
        item.source = source
        item.attachElement = element
        item.elementJson = ElementJsonHelper.toJson(element)
        val duration = GDMediaUtil.getMediaDuration(source) / 1000
        // The duration is at least expectDuration. Example: media lasting 800 with the default
        // expectDuration gives 2000.
        item.duration = max(duration, expectDuration)
        val size = MediaUtils.getMediaSize(source)
        item.sourceWidth = size[0]
        item.sourceHeight = size[1]
        item.thumbnail = thumbnail
        item.row = findFreeRow(item.start, item.duration)
        insert(item, items.size)
        editViewModel.currentElement = item
        return item
    }

    fun addStickerElement(element: StickElementModel) {
        // Removes the sticker attached to this element; if there is none, nothing happens.
        val sticker = findStickerByElement(element) ?: return
        remove(sticker)
    }

    fun replaceStickerSource(element: StickElementModel, source: String, thumbnail: String) {
        val sticker = findStickerByElement(element) ?: return
        // The sticker is made visible and refreshed from the new element, then updated with "all"
        // because several fields change.
        sticker.isVisible = true
        sticker.attachElement = element
        sticker.source = source
        sticker.thumbnail = thumbnail
        sticker.elementJson = ElementJsonHelper.toJson(element)
        update(sticker, "all")
    }

    fun offsetSticker(item: DynamicSticker) {
        val copy = item.copy()
        // 25 dp is converted to pixels and divided by the painter scale, so the offset is in
        // element coordinates.
        val offset = 25.dpToPixels() / editViewModel.playerHelper.painterInfo.scale
        // If the copy has no attached element, the method returns without inserting anything.
        val element = copy.attachElement ?: return
        element.setLeftTop(element.left + offset, element.top + offset)
        copy.row = findFreeRow(copy.start, copy.duration)
        insert(copy)
        editViewModel.currentElement = copy
    }

    fun scaleSticker(item: DynamicSticker, scaleFactor: Float) {
        // A factor of 1, or a sticker with no element, leaves the sticker unchanged.
        if (scaleFactor == 1f) return
        val element = item.attachElement ?: return
        // Scales around the element's centre, given as the relative pivot (0.5, 0.5).
        element.onScale(scaleFactor, 0.5f, 0.5f, false)
        update(item, "transform")
    }

    fun translateSticker(
        item: DynamicSticker,
        dx: Float,
        dy: Float,
        px: Float,
        py: Float,
        pw: Float,
        ph: Float
    ) {
        // A zero move, or a sticker with no element, skips the update.
        if (dx == 0f && dy == 0f) return
        val element = item.attachElement ?: return
        element.onTranslate(dx, dy, px, py, pw, ph, false)
        update(item, "transform")
    }

    fun attachSticker(
        item: DynamicSticker,
        element: BaseElement,
        source: String,
        frame: String
    ) {
        item.attachElement = element
        item.source = source
        item.thumbnail = frame
        // Links the element and files, then inserts the item into the track.
        insert(item)
    }

    /**
     * Current items whose id is missing from the new list are removed first. Each new item whose
     * JSON decodes to a StickElementModel has its element hidden and exported. When the export
     * finishes on the main thread, the item's index is looked up again. If the item is already on
     * the track it is replaced in place; otherwise it is attached and inserted. An item that does
     * not decode is neither replaced nor inserted.
     */
    override fun replaceAll(items: List<DynamicSticker>) {
        // remove stickers that are not in the new list
        this.items.filter { old -> !items.map { it.id }.contains(old.id) }.forEach { remove(it) }

        // export and attach elements to sticker items
        items.forEach { item ->
            val element = ElementJsonHelper.fromJson(item.elementJson) as? StickElementModel
            if (element != null) {
                element.isHidden = true
                exportSticker(element, editViewModel.materialHelper.getCacheDir())
                    .subscribe { (source, frame) ->
                        val index = this.items.indexOfFirst { it.id == item.id }
                        if (index >= 0) {
                            item.attachElement = element
                            item.source = source
                            replaceItem(index, item)
                        } else {
                            attachSticker(item, element, source, frame)
                        }
                    }
            }
        }
    }

    fun rotateSticker(item: DynamicSticker, rotate: Float) {
        // A zero angle, or a sticker with no element, skips the update.
        if (rotate == 0f) return
        val element = item.attachElement ?: return
        element.onRotate(rotate, false)
        update(item, "transform")
    }

    fun splitSticker(item: DynamicSticker): Boolean {
        val currentPosition = editViewModel.currentTime

        val leftDuration = currentPosition - item.start
        val rightDuration = item.end - currentPosition
        // Unlike the other splits, nothing is subtracted from the left piece, and both pieces need
        // at least 300. Example: start 1000, end 2000, playhead 1400 gives left 400 and right 600,
        // which is accepted. A playhead at 1800 leaves a right piece of 200, which is rejected.
        if (leftDuration < 300 || rightDuration < 300) return false

        val copy = item.copy()
        copy.start = currentPosition
        copy.selfStart += leftDuration
        copy.duration = rightDuration

        // The original is shortened after the copy is taken, so the copy keeps the original's
        // other fields.
        update(item, duration = leftDuration)
        insert(copy)
        editViewModel.currentElement = null
        return true
    }
}
