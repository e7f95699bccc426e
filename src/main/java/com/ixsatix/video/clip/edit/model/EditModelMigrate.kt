/*
 * Upgrades a saved edit project so that its media point at current files. Local files are moved
 * into Config.materialsDir, and material ids are resolved to URLs through CmsRepository.
 * migrateMaterials is the entry point: it rewrites the cover and background in place, then passes
 * each element to migrateElement, which uses fetchMaterialPath and the move helpers. All changes
 * mutate the passed EditModel. Any throw, including a failed !! on a missing path, stops migration
 * partway, returns false and leaves the model partly updated.
 */
package com.ixsatix.video.clip.edit.model

import android.graphics.Matrix
import com.ixsatix.foundations.sdk.core.BaseRenderCapability
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.edit.base.md5Filename
import com.ixsatix.video.clip.edit.model.extension.ClipFileExtensions
import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Shape
import com.ixsatix.video.clip.edit.model.media.Stroke
import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.audio.Dub
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.model.media.element.graphic.Sticker
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.Magnifier
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.edit.repository.CmsRepository
import java.io.File

/**
 * 此文件是用于编辑工程的向后兼容
 */

private suspend fun fetchMaterialPath(materialId: Long): String? {
    // Any failure in the lookup or mapping is rethrown, so callers see null only when no path is
    // found.
    try {
        val entity = CmsRepository().fetchEntity(materialId)
        // Branches are tested in order against substrings of the type, and the first match wins. A
        // type containing both "music" and "filter" maps through fromMusic, and an unmatched type
        // gives null.
        val cmsModel = when {
            entity.type.contains("music") || entity.type.contains("sound") -> CmsModel.fromMusic(entity)
            entity.type.contains("background") -> CmsModel.fromBackground(entity)
            entity.type.contains("stroke") -> CmsModel.fromStroke(entity)
            entity.type.contains("effect") -> CmsModel.fromEffect(entity)
            entity.type.contains("filter") -> CmsModel.fromFilter(entity)
            entity.type.contains("Picture container") -> CmsModel.fromPictureContainer(entity)

            else -> null
        }
        return cmsModel?.url
    } catch (e: Throwable) {
        e.printStackTrace()
        throw e
    }
}

private suspend fun migrateFilter(filter: Filter): Filter? {
    val path = fetchMaterialPath(filter.materialId)
    // An empty or missing path drops the filter, because the caller stores the null in its place.
    return if (path.isNullOrEmpty()) null else filter.copy(source = path)
}

private suspend fun migrateShape(shape: Shape): Shape? {
    val path = fetchMaterialPath(shape.materialId)
    return if (path.isNullOrEmpty()) null else shape.copy(source = path)
}

private suspend fun migrateStroke(stroke: Stroke): Stroke? {
    val path = fetchMaterialPath(stroke.materialId)
    return if (path.isNullOrEmpty()) null else stroke.copy(source = path)
}

private suspend fun migrateElement(element: Element) {
    when (element) {
        is Effect -> {
            // A null lookup makes !! throw. Nothing catches it here, so it ends migrateMaterials
            // with false.
            element.source = fetchMaterialPath(element.materialId)!!
        }
        is Music -> {
            // A materialId of 0 marks a local file, which is kept by moving it under a name from
            // md5Filename(). Any other id resolves its path through the repository.
            if (element.materialId == 0L) {
                val targetFile = File(Config.materialsDir, element.source.md5Filename())
                if (!targetFile.exists()) {
                    element.source.moveToMaterials(true)
                }
                // The source is set to the target path even when that file already existed and
                // nothing was moved.
                element.source = targetFile.absolutePath
            } else {
                element.source = fetchMaterialPath(element.materialId)!!
            }
        }
        is Record -> {
            element.source = element.source.moveToMaterials()
        }
        is Dub -> {
            element.source = element.source.moveToMaterials()
        }
        is Video -> {
            // Sizes start from the original file, so when source equals originalSource both size
            // pairs match.
            element.originalSource = element.originalSource.moveToMaterials()
            val originalSize = ImageSizeUtils.getSize(element.originalSource)
            element.originalSourceWidth = originalSize[0]
            element.originalSourceHeight = originalSize[1]
            element.sourceWidth = element.originalSourceWidth
            element.sourceHeight = element.originalSourceHeight
            // A separate source file is moved on its own, and its dimensions replace those copied
            // from the original.
            if (element.source != element.originalSource) {
                element.source = element.source.moveToMaterials()
                val size = ImageSizeUtils.getSize(element.source)
                element.sourceWidth = size[0]
                element.sourceHeight = size[1]
            } else {
                element.source = element.originalSource
            }
            element.cropInfo?.apply {
                // Only projects without imageTransform are converted. In that case cropRectF and
                // operateMatrix must be non-null, or !! throws.
                if (imageTransform == null) {
                    val rect = cropRectF!!
                    val matrix = operateMatrix!!
                    val rotate = BaseRenderCapability.extractRotation(matrix)
                    val scale = BaseRenderCapability.extractScale(matrix)

                    // 平移量按裁剪区域尺寸归一化
                    val translateX = BaseRenderCapability.extractTranslateX(matrix) / rect.width()
                    val translateY = BaseRenderCapability.extractTranslateY(matrix) / rect.height()

                    // The matrix is rebuilt as scale, then rotate, then translate. A 50 px shift
                    // on a 200 px wide crop becomes a translation of 0.25.
                    val newMatrix = Matrix()
                    newMatrix.postScale(scale, scale)
                    newMatrix.postRotate(rotate)
                    newMatrix.postTranslate(translateX, translateY)

                    imageTransform = newMatrix

                    // 将 ImageVideo 的源文件移动到渲染路径
                    if (element is ImageVideo) {
                        val sourceFile = File(element.source)
                        val targetFile = File(ClipFileExtensions.resolveRenderPath(element.originalRenderPath, element.uuid))
                        // Rename is tried first. If it fails, the file is copied with overwrite
                        // and the source is deleted.
                        if (!sourceFile.renameTo(targetFile)) {
                            sourceFile.copyTo(targetFile, true)
                            sourceFile.delete()
                        }
                    }
                }
            }

            // Each attached filter, shape or stroke is replaced by a copy with the fetched source,
            // or by null when no path is found.
            element.filter = element.filter?.run { migrateFilter(this) }
            element.shape = element.shape?.run { migrateShape(this) }
            if (element is ImageVideo) {
                element.stroke = element.stroke?.run { migrateStroke(this) }
            }
        }
        is Magnifier -> {
            // migrate nothing
        }
        is Subtitle -> {
            // migrate nothing
        }
        is Sticker -> {
            // migrate nothing
        }
        is Watermark -> {
        }
        is SubtitleAuto -> {
            // migrate nothing
        }
        is DynamicSticker -> {
        }
    }
}

suspend fun migrateMaterials(model: EditModel): Boolean {
    try {
        when (val cover = model.cover) {
            is Cover.Local -> {
                // Local and Track covers are rebuilt with the moved path, and other cover kinds
                // keep their value.
                model.cover = Cover.Local(cover.path.moveToMaterials())
            }
            is Cover.Track -> {
                model.cover = Cover.Track(cover.path.moveToMaterials())
            }
            else -> {
                // migrate nothing
            }
        }

        when (val background = model.background) {
            is Background.Media -> {
                // A non-positive id means a local image, which is stored under a "background_"
                // prefix to keep it apart from names made by moveToMaterials.
                if (background.materialId <= 0L) {
                    model.background = background.copy(path = background.path.moveLocalBackgroundToMaterials())
                } else {
                    val path = fetchMaterialPath(background.materialId)
                    // If the material cannot be resolved, the background falls back to a default
                    // Background.Color().
                    model.background = if (path.isNullOrEmpty()) Background.Color() else background.copy(path = path)
                }
            }
            else -> {
                // migrate nothing
            }
        }

        // Elements are migrated in list order. A throw on one leaves earlier elements migrated and
        // later ones untouched.
        model.elements.forEach { element -> migrateElement(element) }
    } catch (e: Throwable) {
        e.printStackTrace()
        return false
    }
    return true
}

fun String.moveLocalBackgroundToMaterials(): String {
    // Empty paths are returned unchanged, so entries without a file keep an empty value.
    if (isEmpty()) return this

    val targetFile = File(Config.materialsDir, "background_" + md5Filename())
    // An existing target is reused as it is, and the source file stays in place. Otherwise rename
    // is tried, and if it fails the file is copied with overwrite and the original deleted.
    if (!targetFile.exists() && !File(this).renameTo(targetFile)) {
        File(this).copyTo(targetFile, true)
        File(this).delete()
    }
    return targetFile.absolutePath
}

/**
 * Moves a file into Config.materialsDir under md5Filename() of its path. It returns the target's
 * absolute path whether or not a move happened.
 */
fun String.moveToMaterials(force: Boolean = false): String {
    if (isEmpty()) return this

    val targetFile = File(Config.materialsDir, md5Filename())
    // With force, the file is moved even over an existing target. Without it, an existing target
    // is kept and the source is not touched.
    if (!targetFile.exists() || force) {
        if (!File(this).renameTo(targetFile)) {
            File(this).copyTo(targetFile, true)
            File(this).delete()
        }
    }
    return targetFile.absolutePath
}
