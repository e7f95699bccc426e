/*
 * Runs a crop session for one clip coat. It turns the coat's element into an ImageBoxElementModel:
 * images are cloned, and videos become a frame grabbed at the playhead and saved as a PNG in the
 * cache. The model is added to the editor manager, the original coat is hidden, and cropSuccess
 * writes the edited box back. The shared state is `coat` and `cropElement`. enterReplaceCrop,
 * bindCrop or genCropElement fills it, cropSuccess and setCoatVisible read it, and clear shows the
 * coat again and resets both fields.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.ext.withIO
import com.ixsatix.painter.core.model.ElementTransform
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.clip.VideoElement
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.capability.PathCapability
import com.ixsatix.video.clip.edit.coat.element.capability.SpeedElement
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.coat.element.animated.SelfTimedCoat
import com.ixsatix.video.clip.edit.editor.ClipEditor
import com.ixsatix.video.clip.edit.service.DownloadService
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.valdelix.util.GDMediaUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID
import kotlin.math.roundToLong

class CropViewModel(
    val editViewModel: EditViewModel,
    private val elementEditor: ClipEditor,
    private val graphicEditor: PainterEditor,
) {
    /**
     * Coat being cropped, null outside a session; only ElementCoat instances are acted on.
     */
    private var coat: ClipElementState? = null
    /**
     * Editable copy added to the editor manager; it is replaced and detached when a new session
     * starts, and removed and detached by clear.
     */
    var cropElement: ImageBoxElementModel? = null
        private set

    /**
     * Returns null unless a session with an ElementCoat is active. A cropped ImageCoat is swapped
     * for a copy with a fresh random id in the same row on the main or pip track, and the copy is
     * returned. Otherwise the original coat is returned.
     */
    suspend fun cropSuccess(imgBoxElement: ImageBoxElementModel): ElementCoat? {
        val coat = coat ?: return null
        if (coat !is ElementCoat) {
            return null
        }
        trackTransformChange(imgBoxElement)
        applyModelToCoat(imgBoxElement)
        var finalCoat: ElementCoat = coat
        if (coat is ImageCoat) {
            if (!coat.isCropped()) {
                elementEditor.updateCoat(coat)
            } else {
                val url = coat.cropUrl()
                val delay = coat.cropDelay()
                // The crop source is taken off the old coat before copying, so the copy starts
                // without it. It is set on the copy only after the track replacement.
                coat.setCropSource(null, null)
                val newImage = coat.copyWithId(UUID.randomUUID().toString()) as ImageCoat
                newImage.row = coat.row
                newImage.visible = true

                // Only main and pip tracks get the replacement; for any other track the new image
                // is not placed.
                when (coat.track) {
                    Track.Main -> editViewModel.trackMain().replace(coat, newImage)
                    Track.Pip -> editViewModel.trackPip().replace(coat, newImage)
                    else -> {}
                }
                newImage.setCropSource(url, delay)
                // Waits for the crop to be saved, then detaches and reattaches the image so the
                // editor reloads it from the saved source.
                newImage.awaitCropSaved()
                elementEditor.detachImage(newImage)
                elementEditor.attachImage(newImage)

                finalCoat = newImage
            }
        }
        elementEditor.updateCoat(coat)
        editViewModel.history().saveWithLabel(R.string.video_clip_media_crop)
        return finalCoat
    }

    /**
     * Writes the edited model's image transform, size and position into the coat, converting each
     * value to Float; does nothing without an ElementCoat session.
     */
    private fun applyModelToCoat(model: ImageBoxElementModel) {
        val clipState = coat ?: return
        if (clipState !is ElementCoat) {
            return
        }
        val c = clipState
        c.applyImageTransform(model.imageTransform)
        c.width = model.width.toFloat()
        c.height = model.height.toFloat()
        c.left = model.left.toFloat()
        c.top = model.top.toFloat()
    }

    /**
     * Reports an analytics event after comparing the edited transform with the coat's current
     * transform.
     */
    private fun trackTransformChange(model: ImageBoxElementModel) {
        if (model.transform.valueEquals(coat?.transform)) {
            Analytics.report(BusinessMode.SIMPLE, "", "")
        } else {
            Analytics.report(BusinessMode.SIMPLE, "", "")
        }
    }

    fun clear() {
        // Must run before `coat` is nulled, since setCoatVisible reads it to show the original
        // again.
        setCoatVisible(true)
        cropElement?.let {
            editViewModel.editorManager().remove(it)
            editViewModel.editorManager().detach(it)
        }
        cropElement = null
        coat = null
    }

    /**
     * Image elements are cloned with their url resolved to a local path, and the `!!` throws if it
     * cannot be resolved. Video elements become a new box with cloned transforms and a frame at
     * the playhead. Any other element gets an empty box.
     */
    suspend fun enterReplaceCrop(coatState: ClipElementState) {
        if (coatState !is ElementCoat) {
            return
        }
        val element = coatState.element
        val newImgBoxElement: ImageBoxElementModel = when (element) {
            is ImageBoxElementModel -> {
                val currentImageElement = element
                val newElement = currentImageElement.clone()
                newElement.url = DownloadService
                    .resolveLocalPath(currentImageElement.url)!!
                newElement.mask = null
                newElement
            }
            !is VideoElement -> ImageBoxElementModel()
            else -> {
                val newElement = ImageBoxElementModel()
                newElement.left = element.left
                newElement.top = element.top
                newElement.width = element.width
                newElement.imageTransform = element.imageTransform.clone()
                newElement.transform = element.transform.clone()
                newElement.height = element.height
                val source = DownloadService
                    .resolveLocalPath(element.url).toString()
                val startTime = element.startTime
                val delay = element.timeRange.delay
                newElement.url = genCurrentBitmap(source, startTime, delay)
                newElement.mask = null
                newElement.naturalWidth = element.naturalWidth
                newElement.naturalHeight = element.naturalHeight
                newElement
            }
        }
        // Detaches the previous crop element so only one is attached at a time.
        cropElement?.let { editViewModel.editorManager().detach(it) }
        cropElement = null
        newImgBoxElement.hidden = false
        cropElement = newImgBoxElement
        coat = coatState
        editViewModel.editorManager().add(newImgBoxElement)
        editViewModel.editorManager().select(newImgBoxElement, true)
        // The original coat is hidden only after a 10 ms suspension, once the crop element is
        // added and selected.
        delay(10)
        setCoatVisible(false)
    }

    /**
     * Returns an empty box, leaving session state untouched, if the coat is not an ElementCoat
     * with PathCapability. Otherwise it records the coat in `coat` but leaves `cropElement` unset.
     */
    suspend fun genCropElement(coatState: ClipElementState): ImageBoxElementModel {
        if (coatState !is ElementCoat) {
            return ImageBoxElementModel()
        }
        val coat = coatState
        if (coat !is PathCapability) {
            return ImageBoxElementModel()
        }
        // Copies the editor's current global scale onto the coat's element before it is read.
        coat.element.globalScale = graphicEditor.globalScale()

        var newElement: ImageBoxElementModel
        val element = coat.element
        when (element) {
            is ImageBoxElementModel -> {
                newElement = element.clone()
                // Clears the mask on the original element, not the clone; the clone's mask is
                // cleared at the end.
                element.mask = null
            }
            !is VideoElement -> {
                newElement = ImageBoxElementModel()
            }
            else -> {
                newElement = ImageBoxElementModel()
                newElement.left = element.left
                newElement.top = element.top
                newElement.width = element.width
                // Transforms are assigned by reference here, whereas enterReplaceCrop clones them.
                newElement.imageTransform = element.imageTransform
                newElement.transform = element.transform
                newElement.height = element.height
                newElement.naturalWidth = element.naturalWidth
                newElement.naturalHeight = element.naturalHeight
                val source = DownloadService
                    .resolveLocalPath(coat.path).toString()
                val startTime = element.startTime
                val delay: Long = element.timeRange.delay
                // Speed scales the playhead offset in genCurrentBitmap; coats without speed use 1.
                val speed = when (coat) {
                    is SpeedElement -> coat.speed()
                    else -> 1f
                }
                newElement.url = genCurrentBitmap(source, startTime, delay, speed)
            }
        }
        // Self-timed coats replace the url with a frame at the new element's own start time and
        // delay, without speed.
        if (coat is SelfTimedCoat) {
            val source = DownloadService.resolveLocalPath(coat.path).toString()
            val startTime = newElement.startTime
            val delay = newElement.timeRange.delay
            newElement.url = genCurrentBitmap(source, startTime, delay)
        }
        newElement.hidden = false
        newElement.mask = null
        this.coat = coatState
        return newElement
    }

    /**
     * Captures the viewport with this coat and every higher zOrder coat hidden, so the frame shows
     * only what lies beneath. It returns the crop element and a background box sized to the
     * captured bitmap, or null if capture fails.
     */
    suspend fun genCropElements(
        coatState: ClipElementState,
        customPreview: ImageView?,
        filePath: String?,
    ): Pair<ImageBoxElementModel, ImageBoxElementModel>? {
        if (coatState !is ElementCoat) {
            return null
        }
        customPreview?.visibility = View.VISIBLE
        if (customPreview != null && filePath != null) {
            customPreview.setImageBitmap(BitmapFactory.decodeFile(filePath))
        }
        // Hide the cropped coat and every coat above it so the captured frame is only the background
        coatState.visible = false
        val upperCoats = editViewModel
            .coats()
            .filter { coat: ElementCoat ->
                coat is ClipElementState && coat.zOrder > coatState.zOrder
            }.filterIsInstance<ClipElementState>()
        // Remembers each upper coat's prior visibility so the restore does not show coats that
        // were already hidden.
        val visiblesModeCache = HashMap<ClipElementState, Boolean>()
        upperCoats.forEach {
            visiblesModeCache[it] = it.visible
            it.visible = false
            if (it is ElementCoat) {
                elementEditor.refreshCoat(it)
            }
        }
        elementEditor.refreshCoat(coatState)
        val bitmap: Bitmap? = editViewModel.player()
            .captureFrame(editViewModel.viewport().visibleRect)
        // Random UUID prefix gives each capture its own cache file.
        val bgPath = File(
            Config.cacheDir,
            UUID.randomUUID().toString() + "crop_cache_bg.png",
        )
        if (bitmap != null) {
            withIO { FileUtils.saveBitmap(bitmap, bgPath.absolutePath) }
        }
        coatState.visible = true
        elementEditor.refreshCoat(coatState)
        visiblesModeCache.forEach { (coat: ClipElementState, visible: Boolean) ->
            coat.visible = visible
            if (coat is ElementCoat) {
                elementEditor.refreshCoat(coat)
            }
        }
        // No frame captured: the coats are shown again and the preview hidden before giving up
        if (bitmap == null) {
            customPreview?.visibility = View.GONE
            return null
        }
        // Also records the coat as the session coat.
        val currentElement = genCropElement(coatState)
        val background = ImageBoxElementModel()
        background.width = bitmap.width
        background.height = bitmap.height
        background.naturalWidth = background.width
        background.naturalHeight = background.height
        // Identity transforms place the background at the bitmap's own size with no offset or
        // scaling.
        background.imageTransform = ElementTransform()
        background.transform = ElementTransform()
        background.url = bgPath.absolutePath
        customPreview?.visibility = View.GONE
        return Pair(currentElement, background)
    }

    /**
     * Extracts one frame on the IO dispatcher and returns the cached PNG path, or the source path
     * itself if no frame is retrieved.
     */
    private suspend fun genCurrentBitmap(
        path: String, selfStartTime: Long, delay: Long, speed: Float = 1f
    ) = withContext(Dispatchers.IO) {
        // Example: start 2000, player time 5000, delay 1000 and speed 2 give 2000 + 4000 × 2 =
        // 10000.
        var exactTime = selfStartTime + (editViewModel.player().getCurrentTime() - delay) * speed
        val duration = GDMediaUtil.getMediaDuration(path) / 1000f
        // Looping media: wrap the position back into the media's duration
        if (exactTime > duration) {
            // With a duration of 6000, 10000 wraps to 4000; positions not past the duration are
            // kept as they are.
            exactTime %= duration
        }
        val file = File(
            Config.cacheDir,
            UUID.randomUUID().toString() + "crop_cache.png",
        )
        val frame = GDMediaUtil.retrieveFrameAtTime(path, exactTime.roundToLong())
        if (frame != null) {
            FileUtils.saveBitmap(frame, file.absolutePath)
            return@withContext file.absolutePath
        }
        path
    }

    /**
     * Saves the current visible viewport frame to a cache PNG without hiding any coats; returns
     * null if capture fails.
     */
    suspend fun genFakePath(): String? = run {
        val bitmap = editViewModel.player()
            .captureFrame(editViewModel.viewport().visibleRect)
            ?: return null
        val bgFile = File(
            Config.cacheDir,
            UUID.randomUUID().toString() + "crop_cache_fake.png",
        )
        withIO { FileUtils.saveBitmap(bitmap, bgFile.absolutePath) }
        bgFile.absolutePath
    }

    /**
     * Starts a session with a model that is already built, replacing any previous crop element;
     * unlike enterReplaceCrop, it does not hide the coat.
     */
    fun bindCrop(coat: ClipElementState, element: ImageBoxElementModel) {
        cropElement?.let {
            editViewModel.editorManager().detach(it)
        }
        this.coat = coat
        cropElement = element
        editViewModel.editorManager().add(element)
        editViewModel.editorManager().select(element, true)
    }

    /**
     * No-op without a crop element; passes the negation of isWholePart, then refreshes the element
     * in the editor.
     */
    fun updateLocalImagePath(localPath: String, isWholePart: Boolean) {
        val element = cropElement ?: return
        element.setLocalImagePath(localPath, !isWholePart)
        editViewModel.editorManager().refresh(element)
    }

    /**
     * Acts only when the session coat is an ElementCoat, refreshing it so the change shows in the
     * editor.
     */
    fun setCoatVisible(visible: Boolean) {
        val currentCoat = coat
        if (currentCoat is ElementCoat) {
            val coat = currentCoat
            coat.visible = visible
            elementEditor.refreshCoat(coat)
        }
    }

    companion object
}
