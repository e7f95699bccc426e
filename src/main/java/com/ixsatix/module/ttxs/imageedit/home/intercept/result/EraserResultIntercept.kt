/*
 * Applies an erased image back to the editor for two request codes that share one handler.
 */
package com.ixsatix.module.ttxs.imageedit.home.intercept.result

import com.ixsatix.module.photo.platform.editor.action.EditorActionHelper
import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept

class EraserResultIntercept : BaseResultIntercept() {

    private val resultHandler: (Result) -> Unit = {
        val eraserImgPath = it.data.getStringExtra("erasure_img_path")
        val eraserOriginUrl = it.data.getStringExtra("erasure_origin_url")

        if (null != eraserImgPath && eraserImgPath.isNotEmpty() && !eraserOriginUrl.isNullOrEmpty()) {
            // Only 9197 turns on auto-select; 9198 applies the same result with it off.
            val autoSelectModel = it.requestCode == 9197
            EditorActionHelper.applyEraserResult(
                it.imageEditorManager,
                eraserImgPath,
                eraserOriginUrl,
                autoSelectModel
            )
        }
    }

    init {
        handlers[9197] = resultHandler
        handlers[9198] = resultHandler
    }
}
