/*
 * Routes Activity results to the first intercept that registered the request code. A result is
 * dispatched only when it is RESULT_OK, carries non-null data and comes with a non-null editor
 * manager; any other result is dropped without notice. The intercept list is built once, on first
 * access, and every caller shares it.
 */
package com.ixsatix.module.ttxs.imageedit.home.intercept

import android.app.Activity
import android.content.Intent
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.home.intercept.result.BorderResultIntercept
import com.ixsatix.module.ttxs.imageedit.home.intercept.result.EraserResultIntercept
import com.ixsatix.module.ttxs.imageedit.home.intercept.result.MattingResultIntercept
import com.ixsatix.module.ttxs.imageedit.home.intercept.result.PhotoResultIntercept
import com.ixsatix.module.ttxs.imageedit.home.intercept.result.QRCodeResultIntercept
import com.ixsatix.module.ttxs.imageedit.home.intercept.result.StickerAndTextResultIntercept
import com.ixsatix.module.ttxs.imageedit.home.intercept.result.TemplateResultIntercept
import com.ixsatix.module.ttxs.imageedit.home.intercept.result.WatermarkResultIntercept
import kotlin.jvm.JvmStatic

object GDEditorActivityResultManager {

    /**
     * Order matters here. firstOrNull picks the earliest intercept that claims a code, so if two
     * intercepts register the same code, only the one listed first ever runs.
     */
    val interceptList: List<BaseResultIntercept> by lazy {
        val list = mutableListOf<BaseResultIntercept>()
        list.add(QRCodeResultIntercept())
        list.add(MattingResultIntercept())
        list.add(EraserResultIntercept())
        list.add(StickerAndTextResultIntercept())
        list.add(WatermarkResultIntercept())
        list.add(BorderResultIntercept())
        list.add(TemplateResultIntercept())
        list.add(PhotoResultIntercept())
        list
    }

    @JvmStatic
    fun dispatchActivityResult(
        editorManager: EditorManager?,
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
    ) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            if (editorManager != null) {
                // When no intercept claims the code, firstOrNull yields null and nothing happens.
                // For example, code 9197 reaches EraserResultIntercept, the third entry.
                interceptList.firstOrNull { it.hasHandler(requestCode) }?.dispatchResult(
                    BaseResultIntercept.Result(editorManager, activity, requestCode, resultCode, intent)
                )
            }
        }
    }
}
