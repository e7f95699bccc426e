/*
 * Contract for visual media elements: source paths and sizes, crop info, shape, filter and a user
 * transform layered over a base transform. The companion object holds the shared arithmetic that
 * BaseVideo delegates to. That arithmetic covers speed-adjusted duration, a transform extracted
 * from the crop matrices, aspect ratio, resizing into a target rectangle, and combining the base
 * and user transforms.
 */
package com.ixsatix.video.clip.edit.model.media.element.video

import android.graphics.RectF
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean
import com.ixsatix.module.tools.base.photoedit.util.MatrixUtils2
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Shape
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement
import kotlin.math.roundToLong

interface Video : VisibleElement {
    var source: String
    var originalSource: String
    var originalSourceWidth: Int
    var originalSourceHeight: Int
    /**
     * Defaults to the source string; implementers may override it.
     */
    val renderPath: String
        get() = source
    val originalRenderPath: String
        get() = originalSource
    override var sourceWidth: Int
    override var sourceHeight: Int
    var cropInfo: CropInfoBean?
    val cropTransform: Transform
    val ratio: Float
    var userTransform: Transform
    var shape: Shape?
    var filter: Filter?

    /** 按播放速度换算后的素材时长 */
    val sourceDuration: Long

    /**
     * applyResize calls this with offset left at false.
     */
    fun baseTransform(viewport: RectF, offset: Boolean = false): Transform

    /**
     * 基础形变叠加用户修改的形变
     */
    override fun transform(viewport: RectF, offset: Boolean): Transform

    /**
     * 修改缩放和位置
     */
    override suspend fun resize(viewport: RectF, target: RectF)

    companion object {
        // Example: a CommonVideo with selfDuration 3000 at speed 0.5 gives 1500.
        fun computeSpeedDuration(video: Video): Long {
            return when (video) {
                is CommonVideo -> (video.selfDuration * video.speed).roundToLong()
                else -> video.selfDuration
            }
        }

        // Returns a default Transform if crop info, transformMatrix or cropRectF is missing, and
        // also when cropRationRectF is null.
        fun computeCropTransform(video: Video): Transform {
            return Transform().apply {
                val cropInfo = video.cropInfo ?: return this
                val matrix = cropInfo.transformMatrix ?: return this
                val cropRect = cropInfo.cropRectF ?: return this
                if (cropInfo.cropRationRectF != null) {
                    // Rotation is read from transformMatrix and negated. Scale and translation
                    // come from operateMatrix instead.
                    val rotate = -MatrixUtils2.getRotation(matrix)
                    val operateMatrix = cropInfo.operateMatrix ?: return Transform()
                    val scale = MatrixUtils2.getScale(operateMatrix)
                    val matrixValues = FloatArray(9)
                    operateMatrix.getValues(matrixValues)
                    // Indices 2 and 5 are the x and y translation entries of an Android Matrix.
                    // Dividing by the crop size turns pixels into fractions; for example, 50 px
                    // over a 200 px wide crop gives 0.25.
                    val translateX = matrixValues[2] * 1f / cropRect.width()
                    val translateY = matrixValues[5] * 1f / cropRect.height()
                    rotateZ = rotate
                    translationX = translateX
                    translationY = translateY
                    // A single scale value is applied to both axes.
                    scaleX = scale
                    scaleY = scale
                }
            }
        }

        fun computeRatio(video: Video): Float {
            return video.sourceWidth.toFloat() / video.sourceHeight
        }

        suspend fun applyResize(video: Video, viewport: RectF, target: RectF) {
            val transform = video.baseTransform(viewport)
            // The user scale is the target width divided by the source width at base scale.
            // Example: target 400, base scaleX 0.5, sourceWidth 1600 gives 400 / 800 = 0.5.
            video.userTransform.scaleX = target.width() / (transform.scaleX * video.sourceWidth)
            video.userTransform.scaleY = target.height() / (transform.scaleY * video.sourceHeight)
            // Translation is the target centre as a fraction of the viewport, minus 0.5, so a
            // centred target gives 0. Example: centerX 750 in a 1000-wide viewport gives 0.25.
            video.userTransform.translationX = target.centerX() / viewport.width() - 0.5f
            video.userTransform.translationY = target.centerY() / viewport.height() - 0.5f
        }

        fun computeFullTransform(video: Video, viewport: RectF, offset: Boolean): Transform {
            // The offset flag is passed only to the base transform; the user transform is added
            // unchanged.
            return video.baseTransform(viewport, offset) + video.userTransform
        }
    }
}
