/*
 * Runs one export on a coroutine and turns its outcome into listener calls and statistics. start
 * launches the exporter's doExport and times it, then marks the task finished and tells the
 * optional callback, and only after that reports success or failure to the listener. cancel
 * cancels that same coroutine, which leads into the CancellationException branch. The callback's
 * Boolean is true only on cancellation, which is how the manager decides whether a preempted task
 * should run again.
 */
package com.ixsatix.painter.editor.export

import com.ixsatix.analytics.android.sdk.analyticsa.PainterEditorWindLogUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.painter.editor.export.statistic.ExportStatistics
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

/**
 * 海报信息导出任务
 */
class PainterInfoExportTask(val taskId: String, val painterInfoExporter: BasePainterInfoExporter) {
    /**
     * Becomes true once doExport has returned or thrown, and stays false while the export is
     * pending; the manager reads true as finished and replaceable.
     */
    var running = false // 导出是否已结束

    private var job: Job? = null

    // 是否为取消状态
    var cancelled = false

    fun cancel() {
        job?.cancel()
    }

    fun start(callback: ((Boolean) -> Unit)?) {
        job = CoroutineExt.launchAsync {
            running = false
            try {
                val start = System.currentTimeMillis()
                val result = painterInfoExporter.doExport()
                val duration = System.currentTimeMillis() - start
                running = true
                // Called before processResult, so the manager may start the next queued task
                // before this task's listener hears its result.
                callback?.invoke(false)
                processResult(result, duration)
            } catch (throwable: Throwable) {
                running = true
                if (throwable is CancellationException) {
                    callback?.invoke(true)
                    painterInfoExporter.exportListener.onCancel(throwable.message)
                } else {
                    callback?.invoke(false)
                    painterInfoExporter.exportListener.onFailure(throwable.message)
                }
            }
        }
        job?.invokeOnCompletion {
            clearJob()
        }
    }

    private fun processResult(result: ExportResult, duration: Long) {
        val bean = painterInfoExporter.exportBean
        val exportType = bean.exportType
        val logBean = painterInfoExporter.exportLogBean
        ExportStatistics.record(exportType, result, duration, logBean)
        // Only failures also go to the wind log; a null message is logged as an empty string and a
        // null time as null.
        if (result is ExportResult.ExportFailure) {
            painterInfoExporter.exportListener.onFailure(result.message)
            PainterEditorWindLogUtils.imagePainterinfoExportFail(
                logBean.painterId, exportType, result.message
                    ?: "", logBean.startTime?.toString(), logBean.endTime?.toString(), logBean.userId, logBean.teamId
            )
        } else if (result is ExportResult.ExportSuccess) {
            painterInfoExporter.exportListener.onSuccess(result.path)
        }
    }

    private fun clearJob() {
        job = null
    }

    companion object
}
