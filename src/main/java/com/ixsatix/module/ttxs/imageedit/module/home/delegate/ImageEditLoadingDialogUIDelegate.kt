/*
 * Shows, updates and dismisses three loading dialogs for an editor screen: a plain wait dialog, a
 * cancellable export dialog and a cancellable upload dialog. The view model's delegateState drives
 * the export and upload dialogs, while the wait dialog is opened and closed only by outside calls.
 * Every show, progress and dismiss step runs through postUI. Each dialog lives in a nullable field
 * that is set when it is shown and cleared when it is dismissed, and onDestroy closes all three.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate

import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.export.ExportHelper
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.ttxs.imageedit.works.upload.DAMFSWorksUploader
import com.ixsatix.module.ttxs.photoedit.R

/**
 * 编辑期间使用的加载和等待进度Dialog代理实现
 */
class ImageEditLoadingDialogUIDelegate(activity: IxsatixActivity, viewModel: BaseEditorViewModel<*, *>) :
    ViewModelDelegate<BaseEditorViewModel<*, *>>(activity, viewModel) {

    private var waitDialog: LoadingDialog? = null
    private var exportDialog: LoadingDialog? = null
    private var uploadDialog: LoadingDialog? = null

    init {
        // Each state maps to one action. Text states open the export dialog with that text and
        // Idle closes it. Export opens the upload dialog and Done closes it. The two progress
        // states feed their own dialog, and any other state is ignored.
        viewModel.delegateState.observe(activity, Observer { newState ->
            if (newState is EditingState.EditingStateWithText) {
                showExportSavingDialog(newState.textId)
            } else if (newState is EditingState.EditingStateIdle) {
                dismissExportDialog()
            } else if (newState is EditingState.EditingStateExport) {
                showUploadSavingDialog()
            } else if (newState is EditingState.EditingStateDone) {
                dismissUploadDialog()
            } else if (newState is EditingState.EditingStateExportProgress) {
                updateExportProgress(newState.progress)
            } else if (newState is EditingState.EditingStateUploadProgress) {
                updateUploadProgress(newState.progress)
            }
        })
    }

    private fun cancelUpload() {
        DAMFSWorksUploader.uploader.cancelCurrentIfMatch(viewModel.businessType)
    }

    /**
     * Builds a cancellable dialog in mode 1, the mode shared by export and upload. Cancelling it
     * runs cancelBlock, which stops the matching export or upload job.
     */
    private fun createDialog(textId: Int, cancelBlock: () -> Unit): LoadingDialog {
        val dialog = LoadingDialog(theActivity, textId, 1)
        dialog.setCancelEnabled(true)
        dialog.setOnCancelListener { cancelBlock() }
        return dialog
    }

    /**
     * Takes the dialog as an argument so the posted runnable keeps its own reference. Callers null
     * the field right after this call, yet the dismiss still reaches the old dialog. A null or
     * already hidden dialog is skipped.
     */
    private fun postDismiss(dialog: LoadingDialog?) {
        postUI(Runnable {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        })
    }

    fun dismissExportDialog() {
        postDismiss(exportDialog)
        exportDialog = null
    }

    fun dismissWaitDialog() {
        postDismiss(waitDialog)
        waitDialog = null
    }

    fun dismissUploadDialog() {
        postDismiss(uploadDialog)
        uploadDialog = null
    }

    /**
     * Posts all three dismissals before clearing any field, so each runnable captures the dialog
     * that was current at call time.
     */
    fun dismissAllDialogs() {
        postDismiss(waitDialog)
        postDismiss(exportDialog)
        postDismiss(uploadDialog)
        waitDialog = null
        exportDialog = null
        uploadDialog = null
    }

    @JvmOverloads
    fun showExportSavingDialog(@StringRes textId: Int) {
        postUI(Runnable {
            if (!theActivity.isFinishing) {
                // A dialog that is still showing is kept, so repeated text states do not stack
                // windows. Otherwise a fresh dialog with the new text replaces the old one.
                if (exportDialog == null || !exportDialog!!.isShowing) {
                    exportDialog = createDialog(textId) { ExportHelper.cancelExport(viewModel) }
                    exportDialog?.show()
                }
            }
        })
    }

    fun showWaitDialog() {
        postUI(Runnable {
            if (!theActivity.isFinishing) {
                if (waitDialog == null || !waitDialog!!.isShowing) {
                    // Unlike the export and upload dialogs, the wait dialog is built once in mode
                    // 0 with no cancel listener. It is reused on later calls until a dismiss
                    // clears the field.
                    if (waitDialog == null) {
                        waitDialog = LoadingDialog(theActivity, R.string.tool_wait_a_moment_tips, 0)
                    }
                    waitDialog?.show()
                }
            }
        })
    }

    fun showUploadSavingDialog() {
        postUI(Runnable {
            if (!theActivity.isFinishing) {
                if (uploadDialog == null || !uploadDialog!!.isShowing) {
                    uploadDialog = createDialog(R.string.tool_wait_a_moment_tips) { cancelUpload() }
                    uploadDialog?.show()
                }
            }
        })
    }

    fun updateExportProgress(@IntRange(from = 0, to = 100) progress: Int) {
        postUI(Runnable {
            if (theActivity.isFinishing) {
                return@Runnable
            }
            // Progress that arrives when no export dialog is showing, such as after Idle, is
            // dropped instead of creating one.
            if (exportDialog == null || !exportDialog!!.isShowing) {
                return@Runnable
            }
            // Clamps the low end: a reported 0 becomes 1, while 45 stays 45.
            exportDialog?.setProgress(Math.max(1, progress))
        })
    }

    fun updateUploadProgress(@IntRange(from = 0, to = 100) progress: Int) {
        postUI(Runnable {
            if (theActivity.isFinishing) {
                return@Runnable
            }
            if (uploadDialog == null || !uploadDialog!!.isShowing) {
                return@Runnable
            }
            // Uses the same floor as export, so a reported 0 is shown as 1.
            uploadDialog?.setProgress(Math.max(1, progress))
        })
    }

    /**
     * Requests dismissal of every dialog and clears the fields before the base teardown runs.
     */
    override fun onDestroy() {
        dismissAllDialogs()
        super.onDestroy()
    }
}
