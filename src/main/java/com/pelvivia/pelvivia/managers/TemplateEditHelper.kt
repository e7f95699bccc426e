/*
 * Opens a photo template in its editor from the highlight screens: once storage permission is
 * granted, the template is downloaded and handed on the same way as from the template preview.
 */
package com.pelvivia.pelvivia.managers

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.preview.editor.openPhotoTemplateEditor
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

fun createTemplateEditorWithPermission(
    activity: FragmentActivity,
    model: PhotoTemplateModel,
    success: () -> Unit,
    fail: () -> Unit
) {
    RxPermissions(activity)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        .subscribe(Consumer { granted ->
            if (granted) {
                val loadingDialog = LoadingDialog(activity, R.string.common_loading, 0)
                loadingDialog.show()
                openPhotoTemplateEditor(activity, loadingDialog, model, success, fail)
            } else {
                ToastUtils.show(activity.getString(R.string.permission_hint))
                fail()
            }
        })
}
