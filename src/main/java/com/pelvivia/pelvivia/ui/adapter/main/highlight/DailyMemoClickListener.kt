/*
 * Handles clicks on the daily memo header by hiding the given red dot view and then opening the
 * daily memo page through Router.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight

import android.view.View
import com.ixsatix.flutter.router2.Router

internal class DailyMemoClickListener(private val redPoint: View) : View.OnClickListener {
    override fun onClick(v: View) {
        redPoint.visibility = View.GONE
        Router.open(v.context, "daily-memo-international/index.html?hide_topbar=1")
    }
}
