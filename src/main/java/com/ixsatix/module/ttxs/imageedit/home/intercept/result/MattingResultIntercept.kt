/*
 * Applies a matting result for two request codes. It passes the task id and the one-step flag
 * through to the editor helper.
 */
package com.ixsatix.module.ttxs.imageedit.home.intercept.result

import com.ixsatix.module.photo.platform.editor.action.EditorActionHelper
import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept

class MattingResultIntercept : BaseResultIntercept() {

    private val resultHandler: (Result) -> Unit = {
        val mattingActivityHashCode = it.data.getIntExtra("from_activity_hashcode", 0)
        val oneStepUpdate = it.data.getBooleanExtra("matting_one_step", false)
        if (mattingActivityHashCode == it.activity.hashCode() || !oneStepUpdate) {

            val imageResultPath = it.data.getStringExtra("matting_img_path")
            val originUrl = it.data.getStringExtra("matting_origin_url")

            if (!imageResultPath.isNullOrEmpty() && !originUrl.isNullOrEmpty()) {
                // Defaults to 0L when the extra is absent, and the result is still applied.
                val mattingTaskId = it.data.getLongExtra(
                    "matting_task_id",
                    0L
                )

                // 9195 enables auto-select; 9196 does not.
                val autoSelectModel = it.requestCode == 9195
                EditorActionHelper.applyMattingResult(
                    it.imageEditorManager,
                    imageResultPath,
                    mattingTaskId,
                    originUrl,
                    oneStepUpdate,
                    autoSelectModel
                )
            }
        }
    }

    init {
        handlers[9195] = resultHandler
        handlers[9196] = resultHandler
    }
}
