/*
 * Runs a video or GIF export through the engine's exporter and reports progress as a Flow of
 * floats. doExport changes shared editor state before it returns the flow: it marks exporting,
 * pauses playback, turns looping off and resizes the viewport. The flow's completion then restores
 * the viewport and clears the exporting flag.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.graphics.Rect
import android.graphics.RectF
import androidx.lifecycle.ViewModel
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.model.RectCalculator
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.engine.VideoEngine
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion

class ExportProgressViewModel constructor(
    val parent: EditViewModel,
    private val videoEngine: VideoEngine
) : ViewModel() {

    companion object

    val exportType by lazy {
        parent.exportType()
    }

    /**
     * Output goes to a fixed name in the materials directory, chosen once from the export type:
     * export.mp4 for video and export.gif for GIF.
     */
    val path by lazy {
        File(
            Config.materialsDir,
            when (exportType) {
                is ExportType.Video -> {
                    "export.mp4"
                }
                is ExportType.Gif -> {
                    "export.gif"
                }
            }
        ).absolutePath
    }

    /**
     * @return 返回一个flow，每一次发射的flow.value都表示当前导出进度
     */
    fun doExport(): Flow<Float> {
        val originViewport = parent.apiVideoElement().currentViewport()
        val maxEnd = parent.clipModelCoat().getMaxEnd()
        // The export size comes from the export type, the latest end time in the clip and the
        // current viewport. The returned pair is read as width, then height.
        val rectCalculator = RectCalculator.calculateExportSize(exportType, maxEnd, originViewport)
        val rect = Rect(0, 0, rectCalculator.first, rectCalculator.second)
        parent.exportState().setExporting(true)
        parent.playerViewModel().pauseAt()
        parent.playerViewModel().setLooping(false)

        // 更改导出的画面大小
        parent.apiVideoElement().updateViewport(RectF(rect))

        return with(videoEngine.exporter) {
            export(
                path = path,
                width = rect.width(),
                height = rect.height(),
                exportType.fps
            ).onCompletion {
                // onCompletion runs on normal end, error or cancellation, so the viewport and flag
                // are restored in every case, but only after the flow has been collected.
                parent.apiVideoElement().restoreViewport(originViewport)
                parent.exportState().setExporting(false)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
