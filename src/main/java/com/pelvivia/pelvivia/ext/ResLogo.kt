/*
 * Sets an ImageView's badge for a preview item. The rewarded icon takes precedence over the VIP
 * icon, and the view is hidden when neither applies.
 */
package com.pelvivia.pelvivia.ext

import android.view.View
import android.widget.ImageView
import com.pelvivia.pelvivia.R
import com.ixsatix.focoplatform.ext.isRewardedTemplate
import com.ixsatix.shadowinterface.beans.pre.IShowPreView

fun ImageView.setResLogo(iShowPreView: IShowPreView) {
    if (iShowPreView.isRewardedTemplate()) {
        visibility = View.VISIBLE
        setImageResource(com.pelvivia.pelvivia.R.drawable.icon_rewarded)
    } else if (iShowPreView.isVipRes) {
        visibility = View.VISIBLE
        setImageResource(R.drawable.icon_vip_logo)
    } else {
        visibility = View.GONE
    }
}
