/*
 * Opens the offline "foco-design" guide page in the app's web activity.
 */
@file:JvmName("HighlightGuide")

package com.pelvivia.pelvivia.ui.highlight

import android.content.Context
import com.ixsatix.module.ttxs.webview.offline.OfflinePageResolver
import com.ixsatix.module.ttxs.webview.web.MyWebActivity

fun openGuide(context: Context?) {
    // A null context makes the call a no-op instead of launching anything.
    context ?: return
    MyWebActivity.launchWebPageWithOptions(
        context,
        OfflinePageResolver.getInstance().getPageHtmlUri2("foco-design", "foco-design/guide.html"),
        "",
        true,
        false
    )
}
