/*
 * Backs the export settings panel: it offers fixed video-definition and GIF-size options, tracks
 * the selected one and pushes each selection into EditViewModel's export type. The starting option
 * is derived from EditViewModel's export type when the object is built and kept, so that on
 * dismissal the final choice can be compared against it and a tip shown for a format or quality
 * change. The companion computes output pixel sizes from a definition and the canvas viewport,
 * shrinking GIF sizes to meet a byte cap. Selection changes go through selectOption, which keeps
 * the field, the LiveData and EditViewModel in step.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import android.annotation.SuppressLint
import android.graphics.RectF
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.model.media.Definition
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlin.math.roundToInt
import kotlin.math.sqrt

class VideoExportViewModel(private val editViewModel: EditViewModel) : ViewModel() {

    data class Option(
        val type: ExportType,
        @StringRes val titleRes: Int,
        @StringRes val analysisRes: Int,
        val mark: Boolean = false
    ) {
        /**
         * Equality covers all four fields, so isSelected and diffTipRes match options by value; an
         * option built elsewhere with the same fields counts as selected.
         */
        override fun equals(other: Any?): Boolean {
            return (other as? Option)?.let {
                it.type == (type) && it.titleRes == (titleRes) && it.analysisRes == (analysisRes) && it.mark == (mark)
            } ?: false
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + titleRes
            result = 31 * result + analysisRes
            result = 31 * result + (if (mark) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Option(type=$type, titleRes=$titleRes, analysisRes=$analysisRes, mark=$mark)"
        }
    }

    companion object {

        /**
         * Video uses its own definition; GIF starts from the P720 fit and, when a nonzero byte cap
         * is set, shrinks both sides by one factor so the estimated size fits the cap.
         */
        fun calcExportResolution(type: ExportType, duration: Long, viewport: RectF): Pair<Int, Int> {
            return when (type) {
                is ExportType.Video -> calcResolution(type.definition, viewport)
                is ExportType.Gif -> calcResolution(Definition.P720, viewport).run {
                    if (type.size == 0L) {
                        return@run this
                    }
                    // The estimate grows with pixel count and with duration in milliseconds; a cap
                    // of zero has already returned above, so the division below never divides by
                    // zero.
                    val calcFileSize = (first * second).toFloat() *
                        3 * //bytes
                        6 * //frame rate
                        (duration / 1000f * 15) / //seconds
                        8 / //bits
                        6.8f //compress rate >= (1 :7)
                    if (calcFileSize <= type.size) {
                        return@run this
                    } else {
                        // Size grows with area, so the square root gives the per-side factor: an
                        // estimate four times the cap gives scale 2 and halves width and height,
                        // truncated toward zero.
                        val scale = sqrt(calcFileSize / type.size)
                        return@run Pair((first / scale).toInt(), (second / scale).toInt())
                    }
                }
            }
        }

        /**
         * Fits the definition's pair to the canvas aspect ratio, keeping one side from the
         * definition and deriving the other. Example: a pair of 720 by 1280 on a 1000 by 500
         * canvas is swapped to 1280 by 720; 1.78 is below the canvas ratio 2.0, so width stays
         * 1280 and height becomes 500 * 1280 / 1000 = 640.
         */
        fun calcResolution(definition: Definition, viewport: RectF): Pair<Int, Int> {
            val resolution = definition.resolution
            var width = resolution.first
            var height = resolution.second
            val canvasWidth = viewport.width()
            val canvasHeight = viewport.height()
            // landscape canvas: swap the sides of the resolution
            if (canvasWidth > canvasHeight) {
                width = resolution.second
                height = resolution.first
            }
            // When the definition is wider than the canvas, height is kept and width derived;
            // otherwise width is kept. A zero canvas side yields 0 for the derived side instead of
            // dividing by zero.
            return if (width / height.toFloat() - canvasWidth / canvasHeight > 0)
                Pair(if (canvasHeight == 0f) 0 else (canvasWidth * height / (canvasHeight)).roundToInt(), height)
            else
                Pair(width, if (canvasWidth == 0f) 0 else (canvasHeight * width / (canvasWidth)).roundToInt())

        }
    }

    /**
     * Maps EditViewModel's export type to the matching entry by position in the option lists; a
     * GIF size of zero is the original-size entry, any unlisted size falls back to the first GIF
     * entry, and unlisted definitions fall back to the 720p entry.
     */
    private fun defaultOption(): Option {
        return if (editViewModel.exportType is ExportType.Video) {
            when ((editViewModel.exportType as ExportType.Video).definition) {
                Definition.P480 -> videoOptions[0]
                Definition.P1080 -> videoOptions[2]
                else -> videoOptions[1]
            }
        } else {
            when ((editViewModel.exportType as ExportType.Gif).size) {
                0L -> gifOptions.last()
                1024L * 1024 * 2 -> gifOptions[1]
                1024L * 1024 * 5 -> gifOptions[2]
                else -> gifOptions.first()
            }
        }
    }

    /**
     * Declared before initialOption and currentOption because those initializers call
     * defaultOption, which indexes these lists; moving them lower would read them before they are
     * assigned.
     */
    val gifOptions = listOf(
        Option(
            ExportType.Gif(1024L * 1024),
            R.string.video_export_gif_size_1MB,
            R.string.video_export_gif_size_1MB_analysis,
            true
        ),
        Option(
            ExportType.Gif(1024L * 1024 * 2),
            R.string.video_export_gif_size_2MB,
            R.string.video_export_gif_size_2MB_analysis
        ),
        Option(
            ExportType.Gif(1024L * 1024 * 5),
            R.string.video_export_gif_size_5MB,
            R.string.video_export_gif_size_5MB_analysis
        ),
        Option(
            ExportType.Gif(0),
            R.string.video_export_gif_size_original,
            R.string.video_export_gif_size_original
        )
    )

    val videoOptions = listOf(
        Option(ExportType.Video(Definition.P480), R.string.video_export_480p, R.string.video_export_480p_analysis),
        Option(ExportType.Video(Definition.P720), R.string.video_export_720p, R.string.video_export_720p_analysis),
        Option(
            ExportType.Video(Definition.P1080),
            R.string.video_export_1080p,
            R.string.video_export_1080p_analysis,
            true
        )
    )

    /**
     * Captured once at construction, so diffTipRes can compare the panel's final choice against
     * the state it opened with.
     */
    private val initialOption = defaultOption()
    private fun diffTipRes(): Int {
        // Returns -1 for no change, the format tip when switching between video and GIF, and the
        // quality tip for any other difference.
        return when {
            initialOption == currentOption -> -1
            initialOption.type is ExportType.Video && currentOption.type is ExportType.Gif,
            initialOption.type is ExportType.Gif && currentOption.type is ExportType.Video
            -> R.string.video_clip_export_format
            else -> return R.string.video_clip_export_quality
        }
    }

    fun updateWhenDismissed() {
        val diffTip = diffTipRes()
        Logger.info("VideoExportViewModel", "[doUpdateWhenDismissed] checkdiff result=$diffTip")
        if (diffTip != -1) {
            editViewModel.tipViewModel.showTip(diffTip, true)
        }
    }

    fun getCurrentAnalysisRes() = currentOption.analysisRes

    /**
     * Returns the largest end among all coats rather than a byte count; fitsAnyClip passes the
     * same value as the duration.
     */
    fun getFileSize(): Long {
        return editViewModel.allCoats.getMaxEnd()
    }

    fun isNormalMode() = editViewModel.businessMode == BusinessMode.NORMAL

    var currentOption = defaultOption()
        private set
    /**
     * Lazy, so its first value is currentOption at first access; later changes arrive only through
     * selectOption.
     */
    val currentOptionObservable by lazy { MutableLiveData(currentOption) }


    override fun onCleared() {
        super.onCleared()
        Logger.info("VideoExportViewModel", "[onCleared]")
    }


    /**
     * True when the computed export size exceeds both sides of at least one clip element on the
     * main or pip track; coats of other types are ignored.
     */
    fun fitsAnyClip(exportType: ExportType): Boolean {
        val (w, h) = calcExportResolution(
            exportType,
            editViewModel.allCoats.getMaxEnd(),
            editViewModel.canvasViewModel.viewport
        )
        return listOf(
            editViewModel.mainTrackViewModel.coats,
            editViewModel.pipTrackViewModel.coats
        ).flatten().filterIsInstance<ClipElementState>().any {
            w > it.width && h > it.height
        }
    }

    fun isSelected(candidate: Option): Boolean {
        return currentOption == candidate
    }

    @SuppressLint("SetTextI18n")
    fun selectOption(value: Option) {
        // Field, LiveData and EditViewModel are updated together so that isSelected, observers and
        // the export settings agree.
        currentOption = value
        currentOptionObservable.value = value
        editViewModel.updateExportType(value.type)
    }


    fun selectFirstGif() {
        selectOption(gifOptions[0])
    }

    fun selectDefaultVideo() {
        // Index 1 is the 720p entry.
        selectOption(videoOptions[1])
    }

    val canvasSize = editViewModel.canvasSize

    val businessMode = editViewModel.businessMode

}
