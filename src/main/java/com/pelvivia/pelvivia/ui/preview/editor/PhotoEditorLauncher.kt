package com.pelvivia.pelvivia.ui.preview.editor

import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.ttxs.photo.templateedit.home.PhotoTemplateActivity
import com.ixsatix.module.ttxs.photo.templateedit.manager.TemplateDownloader
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel

/**
 * Opens the photo template editor on the downloaded template: the wired editor
 * (PhotoTemplateActivity.openEditor) takes the parsed ImageTemplateModel, so the template is
 * fetched here; a failed download ends in fail.
 */
internal object PhotoEditorLauncher {

    fun launch(
        activity: FragmentActivity,
        loadingDialog: LoadingDialog,
        model: PhotoTemplateModel,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        TemplateDownloader.download(activity, model, object : TemplateDownloader.DownloadCallback {
            override fun onError(msg: String?) {
                loadingDialog.dismiss()
                fail()
            }

            override fun onSuccess(imageTemplateModel: ImageTemplateModel?) {
                loadingDialog.dismiss()
                if (imageTemplateModel == null) {
                    fail()
                    return
                }
                PhotoTemplateActivity.openEditor(imageTemplateModel)
                success()
            }
        })
    }
}
