/*
 * Drives exporting the editor's pages. A request arrives through the ViewModel's exportState
 * LiveData or an EventBus ExportEvent, and startExport turns it into one PainterInfoExportBean per
 * page, each with its resolved type and output directory. The beans go to a
 * PainterInfoListExporter, whose listener records statistics and analytics for multi-page sources,
 * passes progress and results to the abstract hooks, and turns autoSave back on. Only one exporter
 * is tracked at a time: a new start, an Idle request or onDestroy cancels the running one.
 * Subclasses supply the cover configs and the source id and time range for the export log.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.export

import androidx.annotation.IntRange
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import base.business.app.core.api.event.ExportEvent
import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.module.ttxs.imageedit.config.ExportCoverHelper
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.analytic.BaseEditorAnalyticDelegate
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.paint.ExportCoverConfig
import com.ixsatix.painter.editor.config.EditorPaths
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import com.ixsatix.painter.editor.export.ExportListener2
import com.ixsatix.painter.editor.export.ExportLogBean
import com.ixsatix.painter.editor.export.PainterInfoExportBean
import com.ixsatix.painter.editor.export.PainterInfoListExporter
import com.ixsatix.painter.editor.export.cache.PainterInfoExportCacheManager
import com.ixsatix.painter.editor.export.source.ExportDirResolver
import com.ixsatix.painter.editor.export.source.ExportSourceTypes
import com.ixsatix.painter.editor.export.statistic.ExportStatistic.TimeRange2
import org.greenrobot.eventbus.Subscribe

/**
 * 基础编辑器导出代理，实现导出处理逻辑
 *
 */
abstract class BaseImageExportVMDelegate<T : BaseEditorViewModel<*, *>>(activity: FragmentActivity, viewModel: T) : ViewModelDelegate<T>(activity, viewModel) {

    /**
     * The most recent exporter. startExport cancels it before replacing it, so an older export is
     * never left running without a reference.
     */
    private var exporter: PainterInfoListExporter? = null

    init {
        // The observer is tied to the activity's lifecycle, so LiveData only delivers requests
        // while the activity is active. Idle cancels a running export and starts nothing.
        viewModel.exportState.observe(activity, Observer { request ->
            when (request) {
                is ExportRequest.WithCover -> startExport(request.exportSourceType, request.coverConfigs, request.isForceExportImage)
                is ExportRequest.WithoutCover -> startExportWithDefaultCovers(request.exportSourceType, request.isForceExportImage)
                is ExportRequest.Idle -> exporter?.cancel()
            }
        })
    }

    fun cancelExport() {
        exporter?.cancel()
    }

    /**
     * Sealed, so the when in init covers every request kind without an else branch.
     */
    sealed class ExportRequest {
        object Idle : ExportRequest()
        /**
         * coverConfigs is indexed by page index, matching the order of the editor's pages.
         */
        data class WithCover(val exportSourceType: Int, val coverConfigs: List<ExportCoverConfig>?, val isForceExportImage: Boolean) : ExportRequest()
        data class WithoutCover(val exportSourceType: Int, val isForceExportImage: Boolean) : ExportRequest()
    }

    /**
     * 使用当前的封面构建配置，调用通用导出能力
     */
    fun startExportWithDefaultCovers(exportSourceType: Int, isForceExportImage: Boolean) {
        // Covers are built fresh from the current editor state; they are null when there is no
        // editor manager.
        startExport(exportSourceType, getCoverConfigs(), isForceExportImage)
    }

    /**
     * 导出入口，由 [startExportWithDefaultCovers] 或外部主动调用
     */
    fun startExport(exportSourceType: Int, coverConfigs: List<ExportCoverConfig>?, isForceExportImage: Boolean) {
        //单个文档导出 退出当前文档
        if (isSingleExportType(exportSourceType)) {
            // Sources that do not keep the editor open reset the current editor and finish the
            // edit fragment before any beans are built.
            getEditorManager()?.resetCurrentEditor()
            getEditorManager()?.getEditFragment()?.finish()
        }
        // Captured once, so onStart reads the same value as the statistics start below.
        val multiExport = isMultiPageSource(exportSourceType)
        exporter?.cancel()
        val exportBeanList = createExportBeans(exportSourceType, coverConfigs, isForceExportImage)
        val types = getExportTypes(exportBeanList)
        if (multiExport) {
            // For example, pages of 1080x1920 (2,073,600 px) and 2000x1000 (2,000,000 px) report
            // 1080 by 1920.
            val size = getLargestSize(exportBeanList)
            viewModel.exportStatistic?.onExportStart(types, size[0], size[1])
        }
        if (hasVideoOrGifType(types)) {
            // Auto-save stays off while a video or gif export runs; finishExport turns it back on
            // after success, cancel or error.
            viewModel.autoSave = false
        }
        exporter = createListExporter(exportSourceType, exportBeanList, object : ExportListener2 {
            override fun onSuccess(pathList: List<String>, detailDurationList: List<TimeRange2>) {
                // Progress is forced to 100 before the path check, so the UI completes even when
                // the empty case becomes an error.
                onProgress(100)
                if (pathList.isEmpty()) {
                    // An empty result goes through onError, so statistics and finishExport run
                    // once on that path, and the return skips onExportSuccess.
                    onError("pathList is empty")
                    return
                }
                if (isMultiPageSource(exportSourceType)) {
                    // For example, 3 beans but only 2 paths is logged as "some page export fail",
                    // yet onExportSuccess still receives the 2 paths.
                    if (hasEnoughOutputPaths(pathList, exportBeanList)) {
                        viewModel.exportStatistic?.onExportEnd(true, detailDurationList = detailDurationList)
                        BaseEditorAnalyticDelegate.logExportSuccess(viewModel)
                    } else {
                        viewModel.exportStatistic?.onExportEnd(false, "some page export fail")
                        BaseEditorAnalyticDelegate.logModuleEvent(viewModel, "editor_export_error")
                    }
                }
                onExportSuccess(pathList, exportSourceType)
                finishExport(true)
            }

            // Statistics and analytics for a cancel are only recorded for multi-page sources;
            // cleanup runs for every source.
            override fun onCancel(s: String?) {
                if (isMultiPageSource(exportSourceType)) {
                    viewModel.exportStatistic?.onExportCancel()
                    BaseEditorAnalyticDelegate.logModuleEvent(viewModel, "editor_export_cancel")
                }
                finishExport(false)
            }

            override fun onError(s: String?) {
                if (isMultiPageSource(exportSourceType)) {
                    viewModel.exportStatistic?.onExportEnd(false, s)
                    BaseEditorAnalyticDelegate.logModuleEvent(viewModel, "editor_export_error")
                    // The failure toast is shown only for multi-page sources.
                    showToast(R.string.mark_save_failed)
                }
                finishExport(false)
            }

            override fun onStart(isBackground: Boolean) {
                if (multiExport) {
                    BaseEditorAnalyticDelegate.logSaveToAlbum(viewModel)
                }
                if (isSingleExportType(exportSourceType)) {
                    // && binds tighter than ||. The beans are reported when the export is in the
                    // foreground, or in the background with at least two beans and the first going
                    // to the album. A background export with a single bean is not reported.
                    if (isBackground.not() || exportBeanList.size >= 2 && exportBeanList[0].isExportToAlbum) {
                        onExportBeansReady(exportBeanList, multiExport)
                    }
                }
            }

            override fun onProgress(progress: Int) {
                onExportProgress(progress)
            }

            override fun onApplyCoverConfig(index: Int, coverConfig: ExportCoverConfig?) {
                applyCoverConfig(index, coverConfig)
            }

            // onExportFinished fires only for single export types, but autoSave is set to true
            // every time, even if it was never turned off.
            private fun finishExport(isSuccess: Boolean) {
                if (isSingleExportType(exportSourceType)) {
                    onExportFinished(isSuccess)
                }
                viewModel.autoSave = true
            }
        })
        // start runs after the field is assigned, so cancelExport can reach this exporter.
        exporter?.start()
    }

    protected fun getEditorManager(): EditorManager? = viewModel.editorManager

    abstract fun getStartTime(): Long
    abstract fun getEndTime(): Long
    abstract fun getSourceId(): String

    override fun onDestroy() {
        // Teardown clears the export cache directory and cancels any running export.
        PainterInfoExportCacheManager.deleteCacheDir()
        cancelExport()
        super.onDestroy()
    }

    /**
     * 进度回调
     */
    abstract fun onExportProgress(@IntRange(from = 0, to = 100) progress: Int)

    /**
     * 导出成功后置回调
     *
     * @param outputPathList          导出的文件及路径，多页文档为全部页面的路径
     * @param exportSourceType        对应的导出端
     */
    abstract fun onExportSuccess(outputPathList: List<String>, exportSourceType: Int)

    /**
     * 单文档导出且结束时回调
     */
    abstract fun onExportFinished(isSuccess: Boolean)

    /**
     * 导出bean数据回调
     */
    abstract fun onExportBeansReady(exportBeanList: List<PainterInfoExportBean>, isClickSave: Boolean)

    /**
     * 创建封面参数配置，每次导出时调用
     * @param editorManager  编辑管理类
     */
    abstract fun createCoverConfigs(editorManager: EditorManager): List<ExportCoverConfig>

    /**
     * EventBus calls this for each posted ExportEvent while this object is registered.
     */
    @Subscribe
    fun onHandleExportEvent(event: ExportEvent) {
        exportHDByExportEvent(event)
    }

    private fun exportHDByExportEvent(event: ExportEvent) {
        val value = viewModel.exportState.value
        // Reuses the covers of the last WithCover request so the re-export matches it, as long as
        // they still line up with the editor's pages; otherwise the covers are rebuilt from the editor.
        val coverConfigs = if (value is ExportRequest.WithCover && (value.coverConfigs == null || value.coverConfigs.size == getEditorManager()?.allPainterInfos?.size)) {
            value.coverConfigs
        } else {
            getCoverConfigs()
        }
        // Events for any other source type are ignored. Passing false lets each page's content
        // decide its type.
        val hdSourceTypes = listOf(1, 0)
        if (event.exportSourceType in hdSourceTypes) {
            startExport(event.exportSourceType, coverConfigs, false)
        }
    }

    /**
     * 导出时取封面参数
     */
    private fun getCoverConfigs(): List<ExportCoverConfig>? {
        // Returns null when there is no editor manager.
        return getEditorManager()?.let { createCoverConfigs(it) }
    }

    private fun createExportBean(exportSourceType: Int, painterInfo: PainterInfo, coverConfig: ExportCoverConfig?, isForceExportImage: Boolean): PainterInfoExportBean {
        val exportType = resolveExportType(painterInfo, isForceExportImage)
        val exportDir = ExportDirResolver.getExportDir(exportSourceType, exportType)
        // The directory depends on both the source and the type, and isVideoDir compares it
        // against EditorPaths.VIDEO_DIR.
        return PainterInfoExportBean(exportType, painterInfo, coverConfig, exportDir, isVideoDir(exportDir), isVideoExport(exportSourceType, exportType), painterInfo.coverPath)
    }

    /**
     * Video takes precedence over gif, which takes precedence over image; a forced image skips the
     * scan. For example, a page holding both a video and an animated image exports as "video".
     */
    private fun resolveExportType(painterInfo: PainterInfo, isForceExportImage: Boolean): String {
        return if (isForceExportImage.not()) {
            when {
                hasVideoElement(painterInfo) -> "video"
                hasAnimatedElement(painterInfo) -> "gif"
                else -> "image"
            }
        } else {
            "image"
        }
    }

    private fun hasVideoElement(painterInfo: PainterInfo): Boolean {
        return containsImageResource(painterInfo.allElements, isVideo = true)
    }

    private fun hasAnimatedElement(painterInfo: PainterInfo): Boolean {
        return containsImageResource(painterInfo.allElements, isVideo = false)
    }

    /**
     * Only ImageBoxElementModel entries in the given list are checked, and the first match returns
     * immediately.
     */
    private fun containsImageResource(elements: List<BaseElement>, isVideo: Boolean): Boolean {
        for (index in elements.indices) {
            val element = elements[index]
            if (element is ImageBoxElementModel) {
                if (isVideo) {
                    if (element.isVideoResourceType) {
                        return true
                    }
                } else if (element.isAnimatedImageResource) {
                    return true
                }
            }
        }
        return false
    }

    private fun isVideoExport(exportSourceType: Int, exportType: String): Boolean {
        // A video export needs the type "video" and a source that is not a no-video source.
        return ExportSourceTypes.isNoVideoSource(exportSourceType).not() && exportType == "video"
    }

    private fun isVideoDir(exportDir: String): Boolean {
        return exportDir == EditorPaths.VIDEO_DIR
    }

    private fun isMultiPageSource(exportSourceType: Int): Boolean {
        return ExportSourceTypes.isMultiPageSource(exportSourceType)
    }

    private fun isSpecialExportSource(exportSourceType: Int): Boolean {
        // These sources export only the current page; see createExportBeans.
        return ExportSourceTypes.isCurrentPageSource(exportSourceType) || ExportSourceTypes.isNoVideoSource(exportSourceType)
    }

    private fun isSingleExportType(exportSourceType: Int): Boolean {
        // A single export is any source that does not keep the editor open.
        return ExportSourceTypes.keepsEditorOpen(exportSourceType).not()
    }

    private fun applyCoverConfig(index: Int, coverConfig: ExportCoverConfig?) {
        // Looks up the page in allPainterInfos, not in the cloned list the beans hold, so the
        // cover is applied to the editor's own page.
        val painterInfo = getEditorManager()?.allPainterInfos?.get(index)
        ExportCoverHelper.applyCoverConfig(painterInfo, coverConfig)
    }

    private fun hasEnoughOutputPaths(pathList: List<String>, exportBeanList: List<PainterInfoExportBean>): Boolean {
        // Uses >=, so extra paths still count as complete.
        return pathList.size >= exportBeanList.size
    }

    private fun getLargestSize(exportBeanList: List<PainterInfoExportBean>): IntArray {
        val largestBean = exportBeanList.maxByOrNull { bean ->
            bean.painterInfo.width * bean.painterInfo.height
        }
        val painterInfo = largestBean?.painterInfo
        // An empty bean list yields 0 by 0.
        return intArrayOf(painterInfo?.width ?: 0, painterInfo?.height ?: 0)
    }

    private fun getExportTypes(exportBeanList: List<PainterInfoExportBean>): List<String> {
        return exportBeanList.map { it.exportType }
    }

    private fun hasVideoOrGifType(types: List<String>): Boolean {
        return types.any { it == "video" || it == "gif" }
    }

    private fun createExportBeans(exportSourceType: Int, coverConfigs: List<ExportCoverConfig>?, isForceExportImage: Boolean): MutableList<PainterInfoExportBean> {
        val bundles = mutableListOf<PainterInfoExportBean>()
        // The beans are built from cloneAllPainterInfos rather than the allPainterInfos list that
        // applyCoverConfig changes.
        val painterInfos = getEditorManager()?.cloneAllPainterInfos()
        if (isSpecialExportSource(exportSourceType)) {
            // currentIndex falls back to 0 and is used for both the cover list and the page list,
            // so the two must line up. With no editor manager, the result is an empty list.
            val index = getEditorManager()?.currentIndex ?: 0
            val coverConfig = coverConfigs?.get(index)
            painterInfos?.get(index)?.let { painterInfo ->
                bundles.add(createExportBean(exportSourceType, painterInfo, coverConfig, isForceExportImage))
            }
        } else {
            painterInfos?.forEachIndexed { index, painterInfo ->
                bundles.add(createExportBean(exportSourceType, painterInfo, coverConfigs?.get(index), isForceExportImage))
            }
        }
        return bundles
    }

    private fun createListExporter(exportSourceType: Int, exportBeanList: MutableList<PainterInfoExportBean>, painterInfoListExportListener: ExportListener2): PainterInfoListExporter {
        // The log bean combines the subclass's source id and time range with the multi-page flag.
        val logBean = ExportLogBean(getSourceId(), getStartTime(), getEndTime(), isMultiPageSource = isMultiPageSource(exportSourceType))
        return PainterInfoListExporter(exportBeanList, painterInfoListExportListener, logBean)
    }
}
