package com.pelvivia.pelvivia.ui.preview.editor

import androidx.fragment.app.FragmentActivity
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.pelvivia.pelvivia.managers.startFontDownload

/**
 * Opens a video template as the highlight screens do: the material's content names the template
 * package, which TemplateFontLoader downloads and opens (VideoTemplateFacade, VideoTemplateOpener);
 * fail() when the content names none.
 */
internal object VideoTemplateLauncher {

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
        val content = DefaultJsonHelper.getInstance().fromJson(material.content, MaterialVideoV3.Content::class.java)
        if (content == null) {
            fail()
            return
        }
        startFontDownload(activity, material.id, material.userOverRole, content.url)
        success()
    }
}
