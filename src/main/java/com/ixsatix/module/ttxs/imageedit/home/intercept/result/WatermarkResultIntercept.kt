/*
 * Registers two handlers. Key 9163 makes sure a WatermarkMenuFragment is showing and then forwards
 * the result to onFragmentResult. Key 9180 lets WatermarkHelper apply a clear-grounding result to
 * the painter.
 */
package com.ixsatix.module.ttxs.imageedit.home.intercept.result

import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept
import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept.Result
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHelper
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkMenuFragment

class WatermarkResultIntercept : BaseResultIntercept() {

    private val createStickerHandler: (Result) -> Unit = { result ->
        if (result.imageEditorManager.currentFragment() !is WatermarkMenuFragment) {
            result.imageEditorManager.showFragment(WatermarkMenuFragment.newInstance(
                    result.imageEditorManager.painterContext(),
                    result.imageEditorManager.menuCallback()))
        }
        onFragmentResult(result)
    }

    private val clearGroundingHandler: (Result) -> Unit = { result ->
        if (WatermarkHelper.handleClearGrounding(result.imageEditorManager.painter(), result.resultCode, result.data)) {
            val f = result.imageEditorManager.currentFragment()
            f?.finish()

            val page = result.imageEditorManager.selectedElement()
            page?.let {
                result.imageEditorManager.refreshElement(it, false)
            }
        }
    }

    init {
        handlers[9163] = createStickerHandler
        handlers[9180] = clearGroundingHandler
    }

}
