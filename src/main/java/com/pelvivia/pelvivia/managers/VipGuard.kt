package com.pelvivia.pelvivia.managers

import android.app.Activity
import com.ixsatix.shadowinterface.manager.ShadowManager

/**
 * The balance page's gate, reached once the user has signed in: a VIP account already has access
 * and goes back to its editor; any other is sent to the member page, the same check the template
 * preview's VipGuard makes. The editor's [params] (work, materials, source) are not needed here.
 */
fun handleVipAccess(activity: Activity, params: Map<String, Any?>?) {
    if (!ShadowManager.getUserBridge().isVip) {
        ShadowManager.getPlatformBridge().openUserVipPage(activity)
    }
}
