package com.pelvivia.pelvivia.ui.save

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper

/**
 * Button events of the loading and saving pages, named "<page>_<button>" (e.g. "加载页_取消").
 */
object SaveTracker {

    @JvmStatic
    fun track(buttonSource: String) {
        GdDataWrapper.newWrapper().eventName("button_click").eventId(29018)
            .fill("button_source", buttonSource).result().track()
    }
}
