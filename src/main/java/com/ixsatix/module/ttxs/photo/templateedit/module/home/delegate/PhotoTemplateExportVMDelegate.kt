/*
 * Handles image-template export for the photo-template editor, supplying template-specific values
 * to BaseImageExportVMDelegate and reacting to its export callbacks. When the export beans are
 * ready, a loading dialog opens, with saving text for a save and preview text otherwise. Progress
 * updates and dismissal are launched in the view model's scope. On success the dialog is dismissed
 * first, then the result is routed by source type. A preview opens in the editor manager, a video
 * frame starts the video-frame chooser, and any other type saves the works and passes the paths to
 * the ExportCallback.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.sdk.ext.launchTask
import com.ixsatix.module.common.bean.event.PayResultEvent
import com.ixsatix.module.ttxs.imageedit.config.createExportCoverConfigs
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.dismissLoadingDialog
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.export.BaseImageExportVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.showLoadingDialog
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.updateLoadingProgress
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.works.saveWorks
import com.ixsatix.module.ttxs.photo.template.R
import com.ixsatix.module.ttxs.photo.templateedit.module.home.vm.PhotoTemplateViewModel
import com.ixsatix.painter.core.paint.ExportCoverConfig
import com.ixsatix.painter.editor.export.PainterInfoExportBean
import com.ixsatix.painter.editor.export.source.ExportSourceType
import com.ixsatix.shadowinterface.manager.ShadowManager

class PhotoTemplateExportVMDelegate(
    activity: FragmentActivity,
    viewModel: PhotoTemplateViewModel,
    private val exportCallback: ExportCallback
) :
    BaseImageExportVMDelegate<PhotoTemplateViewModel>(activity, viewModel) {

    override fun getStartTime() = viewModel.workId

    override fun getExportType(): String {
        return "image_template"
    }

    override fun getEndTime() = viewModel.templateModel.materialId!!

    /**
     * Cover configs come from the manager's painter list together with the template's
     * showWatermark flag.
     */
    override fun getExportCoverConfigs(editorManager: EditorManager): List<ExportCoverConfig> {
        return createExportCoverConfigs(
            editorManager.painterList,
            viewModel.templateModel.contentModel.global.showWatermark
        )
    }

    override fun onExportBeansReady(exportBeanList: List<PainterInfoExportBean?>, save: Boolean) {
        val showDialogText: Int = if (save) {
            R.string.mark_saving
        } else R.string.template_generate_preview_text
        showLoadingDialog(viewModel, showDialogText)
    }

    override fun onExportProgress(progress: Int) {
        viewModel.viewModelScope.launchTask {
            updateLoadingProgress(viewModel, progress)
        }
    }

    /**
     * Preview and video-frame results use only the first output path; every other source type gets
     * the full list through dispatchExportResult.
     */
    override fun onExportSuccess(outputPathList: MutableList<String>, exportSourceType: Int) {
        viewModel.viewModelScope.launchTask {
            dismissLoading(true)
            when {
                ExportSourceType.isPreview(exportSourceType) -> {
                    this@PhotoTemplateExportVMDelegate.getEditorManager()?.showPreview(
                        outputPathList[0],
                        viewModel.isShowWatermark,
                        getStartTime(),
                        getEndTime()
                    )
                }
                ExportSourceType.isVideoFrame(exportSourceType) -> {
                    // This coroutine can finish after the activity is gone, so the chooser is
                    // started only while the activity is not destroyed.
                    if (!theActivity.isDestroyed) {
                        ShadowManager.getVideoTemplateBridge()
                            .startVideoFrameChooseActivity(theActivity, outputPathList[0])
                    }
                }
                else -> {
                    dispatchExportResult(exportSourceType, outputPathList)
                }
            }
        }
    }

    /**
     * Saves the works from the view model first, then notifies the callback with the paths, the
     * view model's balanceResultEvent and the source type.
     */
    private fun dispatchExportResult(exportSourceType: Int, outputPathList: MutableList<String>) {
        val model = viewModel
        saveWorks(model, outputPathList)
        exportCallback.onExportCompleted(
            outputPathList,
            model.balanceResultEvent,
            exportSourceType
        )
    }

    /**
     * isSuccess is not read; the dialog is dismissed the same way after success or failure.
     */
    override fun dismissLoading(isSuccess: Boolean) {
        viewModel.viewModelScope.launchTask {
            dismissLoadingDialog(viewModel)
        }
    }

    /**
     * Implemented by the host to receive the output paths of an export that is neither a preview
     * nor a video frame; payResultEvent may be null.
     */
    interface ExportCallback {
        fun onExportCompleted(
            exportFilePathList: List<String>,
            payResultEvent: PayResultEvent?,
            exportSourceType: Int
        )
    }
}
