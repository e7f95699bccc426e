package com.pelvivia.pelvivia.ui.preview.editor

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3
import com.ixsatix.foundations.uikit.dialog.LoadingDialog

/**
 * Opens a video template in the video template editor, started by class name with the material
 * and the entry context; fail() when the editor is not installed.
 */
internal object VideoTemplateLauncher {

    private const val EDITOR = "com.ixsatix.module.ttxs.video.template.templeTemplate.activity.Temple3DTemplateActivity"

    fun open(
        activity: FragmentActivity,
        loadingDialog: LoadingDialog,
        material: MaterialVideoV3,
        ttvFrom: String,
        topicId: String,
        topicTitle: String,
        materialFrom: String,
        isFav: Boolean,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        loadingDialog.dismiss()
        val intent = Intent().setClassName(activity, EDITOR)
            .putExtra("material_bean", material)
            .putExtra("source_from", ttvFrom)
            .putExtra("topic_id", topicId)
            .putExtra("topic_title", topicTitle)
            .putExtra("material_from", materialFrom)
            .putExtra("is_fav", isFav)
        if (intent.resolveActivity(activity.packageManager) == null) {
            fail()
            return
        }
        activity.startActivity(intent)
        success()
    }
}
