/*
 * Exports a list of beans one after another inside a coroutine, picking a video or image exporter
 * for each bean and merging their results into a single ExportListener2. Each bean gets its own
 * ExportListener from getCallback, which scales that bean's progress into an overall percentage
 * and forwards cover configs tagged with the bean's index. Successes collect paths and time
 * ranges, while failures are logged and their indexes recorded. The run is aborted only when every
 * bean has failed. When the job completes, release clears the beans, listener and config.
 */
package com.ixsatix.painter.editor.export

import com.ixsatix.analytics.android.sdk.analyticsa.PainterEditorWindLogUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.system.RuntimeStats
import com.ixsatix.painter.core.paint.ExportCoverConfig
import com.ixsatix.painter.editor.export.image.PainterInfoImageExporter
import com.ixsatix.painter.editor.export.statistic.ExportStatistic
import com.ixsatix.painter.editor.export.statistic.ExportStatistics
import com.ixsatix.painter.editor.export.video.PainterInfoVideoExporter
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class PainterInfoListExporter(
    private var exportBeans: List<PainterInfoExportBean>?,
    private var listener: ExportListener2?,
    private var config: ExportLogBean?,
) {

    private var released = false
    private var job: Job? = null
    private val successPaths: MutableList<String> = ArrayList()
    private val statistics: MutableList<ExportStatistic.TimeRange2> = ArrayList()
    private val failedIndexs: MutableList<Int> = ArrayList()

    private fun calculateProgress(ratio: Int, index: Int): Int {
        val allCount = exportBeans?.size ?: 0
        // An empty or released list reports 100 rather than dividing by zero.
        if (allCount == 0) return 100
        // Each bean counts as 100 units of the total. For example, with 4 beans, index 1 at ratio
        // 50 gives (100+50)*100/400 = 37.
        return ((index * 100 + ratio) * 100f / (allCount * 100)).toInt()
    }

    private fun onProgress(ratio: Int, index: Int) {
        listener?.onProgress(calculateProgress(ratio, index))
    }

    /**
     * Once the fields are null, any late callbacks from exporters find no listener and are
     * silently dropped.
     */
    private fun release() {
        this.job = null
        this.exportBeans = null
        this.listener = null
        this.config = null
        this.released = true
    }

    private fun getCallback(index: Int): ExportListener = object : ExportListener {

        override fun onProgress(ratio: Int) {
            onProgress(ratio, index)
        }

        override fun onFinished(isSynthetic: Boolean) {
            // Only the first bean's onFinished is forwarded, so the outer listener hears it once
            // per run.
            if (index == 0) {
                listener?.onFinished(isSynthetic)
            }
        }

        override fun onCoverConfig(config: ExportCoverConfig?) {
            listener?.onCoverConfig(index, config)
        }

    }

    fun getListener(): ExportListener2? {
        return listener
    }

    fun getExportBeanList(): List<PainterInfoExportBean>? {
        return this.exportBeans
    }

    private val failedCount: Int
        get() = failedIndexs.size

    /**
     * Unlike calculateProgress, this falls back to 1 when the beans are null.
     */
    private val allCount: Int
        get() = exportBeans?.size ?: 1

    private fun checkOrThrowAllFailed(error: String?) {
        // With 3 beans, only the third failure throws. A mix of successes and failures never
        // throws here.
        if (failedCount == allCount) {
            throw RuntimeException(error)
        }
    }

    private fun onExportSuccess(exportType: String?, res: ExportResult, cost: Long, index: Int) {
        ExportStatistics.report(exportType, res, cost, config)
        if (res is ExportResult.ExportSuccess) {
            successPaths.add(res.path)
            if (res.timeRange == null) {
                // no recorded time range: fall back to the total cost
                res.timeRange = ExportStatistic.TimeRange2(cost, -1)
            }
            res.timeRange?.let { statistics.add(it) }

        } else if (res is ExportResult.ExportFailure) {
            val msg = res.message
            reportExportFail(msg, index, exportType)

            failedIndexs.add(index)
            // The exception escapes exportSingle into start's catch block, which reports onError
            // and logs this index's failure a second time.
            checkOrThrowAllFailed(msg)
        }
    }

    private fun reportExportFail(message: String?, index: Int, exportType: String?) {
        // Memory and storage figures are sampled at failure time and passed to the logger as
        // doubles.
        val startTime = RuntimeStats.totalMemory
        val pid = RuntimeStats.usedMemory
        val freeMemory = RuntimeStats.freeMemory
        val freeStorage = RuntimeStats.freeStorage
        PainterEditorWindLogUtils.imagePainterinfoExportFail(
                config?.exportId,
                exportType,
                -1.0,
                null,
                message ?: "",
                startTime.toDouble(),
                pid.toDouble(),
                freeMemory.toDouble(),
                freeStorage.toDouble(),
                config?.endTime?.toString(),
                config?.startTime?.toString(),
                index,
                config?.isEnabled ?: true,
                null
        )
    }


    fun cancel() {
        job?.cancel()
    }

    private suspend fun exportSingle(index: Int, bean: PainterInfoExportBean) {
        val isImage = bean.exportType == "image"
        val callback = getCallback(index)
        val ts = System.currentTimeMillis()
        // Without a config, each bean gets a fresh ExportLogBean. Otherwise the shared config is
        // updated with the current index before each export.
        val logBean = config ?: ExportLogBean()
        logBean.index = index
        // Any exportType other than "image", including null, goes to the video exporter.
        val res: ExportResult = if (!isImage) {
            PainterInfoVideoExporter(bean, callback, logBean).export()
        } else {
            PainterInfoImageExporter(bean, callback, logBean).export()
        }
        // Wall-clock milliseconds covering the whole suspended export of this bean.
        val cost = System.currentTimeMillis() - ts
        onExportSuccess(bean.exportType, res, cost, index)
    }

    /**
     * 调度生成工作
     * */
    fun start() {
        val beanList: List<PainterInfoExportBean>? = this.exportBeans
        if (beanList == null) {
            // The error is reported right away and no job is launched.
            listener?.onError("mExportBeanList == null")
            return
        }
        this.job = CoroutineExt.launchJob {
            var current = 0
            try {
                // Beans are exported strictly in order. current keeps the index so the catch block
                // can attribute the failure.
                beanList.forEachIndexed { index, bean ->
                    current = index
                    exportSingle(index, bean)
                }
                listener?.onAllDone(successPaths, statistics)
            } catch (throwable: Throwable) {
                // Coroutine cancellation uses this exception type, so cancel() ends up here and
                // not in onError.
                if (throwable is CancellationException) {
                    listener?.onCancelled(throwable.message)
                } else {
                    listener?.onError(throwable.message)
                    getExportBeanList()?.get(current)?.let { exportBean ->
                        reportExportFail(throwable.message, current, exportBean.exportType)
                    }
                }
            }
        }
        // This runs after the body ends normally, throws or is cancelled, so release happens in
        // every case.
        this.job?.invokeOnCompletion {
            this.release()
        }
    }
}
