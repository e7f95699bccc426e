/*
 * Connects the image-mark export pipeline to its view model. Progress and finish callbacks go to
 * ExportStateUtils. A successful export is handed to a coroutine in the view model's scope.
 * handleExportResult then closes the export state, binds the output paths to the work, prepares
 * the editor and reports analytics. Finally it either shares one image or opens the platform
 * save/share screen with a parameter map.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.export

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.sdk.core.ObjectUtils
import com.ixsatix.foundations.sdk.ext.launchCoroutine
import com.ixsatix.module.ttxs.imageedit.config.ExportConfigUtils
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.ExportStateUtils
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.analytic.AnalyticUtils
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.works.WorksUtils
import com.ixsatix.module.ttxs.imageedit.module.home.vm.ImageMarkViewModel
import com.ixsatix.module.ttxs.imageedit.util.ImageExportUtils
import com.ixsatix.painter.core.paint.ExportCoverConfig
import com.ixsatix.painter.editor.export.PainterInfoExportBean
import com.ixsatix.painter.editor.export.source.ExportSourceTypes
import com.ixsatix.shadowinterface.manager.ShadowManager

class ImageMarkExportVMDelegate(activity: FragmentActivity, viewModel: ImageMarkViewModel) :
    BaseImageExportVMDelegate<ImageMarkViewModel>(activity, viewModel) {

    override fun onExportProgress(progress: Int) {
        ExportStateUtils.updateProgress(viewModel, progress)
    }

    override fun onExportSuccess(outputPathList: MutableList<String>, exportSourceType: Int) {
        // The success callback does not process results itself. It launches handleExportResult in
        // the view model's coroutine scope, so the work runs there and not inside the callback.
        viewModel.viewModelScope.launchCoroutine {
            handleExportResult(outputPathList, exportSourceType)
        }
    }

    override fun onExportFinished(isSuccess: Boolean) {
        ExportStateUtils.finishExport(viewModel)
    }

    override fun onExportBeansReady(exportBeanList: MutableList<PainterInfoExportBean>, isClickSave: Boolean) {
        // The bean list and the isClickSave flag are ignored. Readiness only resets the view
        // model's export state before the export runs.
        ExportStateUtils.resetExportState(viewModel)
    }

    override fun buildCoverConfigs(editorManager: EditorManager): List<ExportCoverConfig> {
        return ExportConfigUtils.createCoverConfigs(editorManager.getPainterInfos())
    }

    private fun getExportIndex(): Int {
        // Without an editor callback the index is 0, which makes the share path fall back to the
        // first output.
        return viewModel.editorCallback?.getPageIndex() ?: 0
    }

    private fun handleExportResult(outputPathList: MutableList<String>, exportSourceType: Int) {
        // The export state is closed first, so the view model is no longer in the exporting state
        // when the share or save screen opens. onExportFinished also calls finishExport.
        ExportStateUtils.finishExport(viewModel)
        WorksUtils.bindOutputPaths(viewModel, outputPathList)
        val editorManager = getEditorManager()
        editorManager?.prepareAll()
        AnalyticUtils.reportExport(viewModel)
        val balanceResultEvent = viewModel.balanceResultEvent
        if (ExportSourceTypes.isShareSource(exportSourceType)) {
        // This requires at least one output path. An empty list would throw here before any share
        // starts.
        val path = outputPathList[0]
            val exportIndex =getExportIndex()
        // Only a positive page index picks a page-specific output. For example, with index 2 and
        // three outputs, outputPathList[2] is shared, while index 0 shares outputPathList[0]. An
        // index at or past the list size would throw.
        val sharePath = if (exportIndex > 0) {
                outputPathList[exportIndex]
        } else {
                path
        }
            ImageExportUtils.startShare(getTheActivity(), sharePath, 9, 0, balanceResultEvent)
        } else {
            val params = HashMap<String, Any?>()
            // The session id is the identity string of the current activity instance, so the
            // opened screen can tell which editor session produced the images.
            params["session_id"] = ObjectUtils.identityToString(getTheActivity())
            // One output is passed as a single image_path with mode 0. Several outputs are passed
            // as the whole image_paths list with mode 1. Both carry the same work_id and
            // balance_result.
            if (outputPathList.size == 1) {
                params["image_path"] = outputPathList[0]
                params["work_id"] = viewModel.workId2
                params["balance_result"] = balanceResultEvent
                ShadowManager.getPlatformBridge().startImageSaveShareActivity(getTheActivity(), 0, params)
        } else {
                params["image_paths"] = outputPathList
                params["work_id"] = viewModel.workId2
                params["balance_result"] = balanceResultEvent
                ShadowManager.getPlatformBridge().startImageSaveShareActivity(getTheActivity(), 1, params)
            }
        }
    }

    override fun getStartTime(): Long {
        return viewModel.workId2
    }

    override fun getEndTime(): Long {
        return 0
    }

    override fun getExportTag(): String {
        return "image_mark"
    }

}
