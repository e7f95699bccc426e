/*
 * Handles results registered under key 9194 by passing the intent data, together with the open
 * template menu, to the template helper.
 */
package com.ixsatix.module.ttxs.imageedit.home.intercept.result

import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept
import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept.Result
import com.ixsatix.module.ttxs.imageedit.module.template.TemplateMenuFragment

class TemplateResultIntercept : BaseResultIntercept() {

    private val templateHandler: (Result) -> Unit = { result ->
        val f = result.imageEditorManager.currentFragment()
        if (f is TemplateMenuFragment) {
            result.imageEditorManager.templateHelper().handleResult(result.data, f)
        }
    }

    init {
        handlers[9194] = templateHandler
    }

}
