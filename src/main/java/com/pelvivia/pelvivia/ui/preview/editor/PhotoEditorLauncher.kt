package com.pelvivia.pelvivia.ui.preview.editor

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel

/**
 * Opens the photo template editor, which downloads the template itself
 * (BUNDLE_KEY_CAN_DOWNLOAD_TEMPLATE). Started by class name.
 */
internal object PhotoEditorLauncher {

    private const val EDITOR = "com.ixsatix.module.ttxs.photo.templateedit.module.home.ui.PhotoTemplateActivity"

    fun launch(
        activity: FragmentActivity,
        loadingDialog: LoadingDialog,
        model: PhotoTemplateModel,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        loadingDialog.dismiss()
        val intent = Intent().setClassName(activity, EDITOR)
            .putExtra("BUNDLE_KEY_PHOTO_TEMPLATE_MODEL", model)
            .putExtra("BUNDLE_KEY_CAN_DOWNLOAD_TEMPLATE", true)
        if (intent.resolveActivity(activity.packageManager) == null) {
            fail()
            return
        }
        activity.startActivity(intent)
        success()
    }
}
