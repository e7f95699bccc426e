/*
 * Forwards results for request code 110 straight to the current editor fragment, with no
 * processing of its own.
 */
package com.ixsatix.module.ttxs.imageedit.home.intercept.result

import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept

class PhotoResultIntercept : BaseResultIntercept() {

    private val resultHandler: (Result) -> Unit = {

        onFragmentResult(it)
    }

    init {
        handlers[110] = resultHandler
    }
}
