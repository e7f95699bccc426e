/*
 * Handles one request code. It makes sure the border menu is showing, then forwards the result to
 * the current fragment.
 */
package com.ixsatix.module.ttxs.imageedit.home.intercept.result

import com.ixsatix.module.ttxs.imageedit.border.BorderMenuFragment
import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept

class BorderResultIntercept : BaseResultIntercept() {

    private val resultHandler: (Result) -> Unit = {
        val isFromMaterial = it.data.getBooleanExtra("is_from_matrial", false)
        val fragment = it.imageEditorManager.getCurrentFragment()
        if (fragment !is BorderMenuFragment) {
            // This is skipped when the border menu is already current, so the open menu is reused
            // rather than stacked.
            it.imageEditorManager.showFragment(BorderMenuFragment.newInstance(isFromMaterial))
        }
        onFragmentResult(it)
    }

    init {
        handlers[9193] = resultHandler
    }
}
