package com.pelvivia.pelvivia.ui.preview.editor

import androidx.fragment.app.FragmentActivity
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener
import com.ixsatix.shadowinterface.manager.ShadowManager

/**
 * Gate in front of a VIP template: the user signs in first; a VIP account goes on to the editor
 * (onVip), any other is sent to the member page (onNotVip).
 */
internal object VipGuard {

    fun guard(activity: FragmentActivity, onVip: () -> Unit, onNotVip: () -> Unit) {
        ShadowManager.getUserBridge().openLoginPage(activity, object : GDMAccountCallbackListener {
            override fun onCallbackFail(code: Int, msg: String?) {
                onNotVip()
            }

            override fun onCallbackSuccess() {
                if (ShadowManager.getUserBridge().isVip) {
                    onVip()
                } else {
                    ShadowManager.getPlatformBridge().openUserVipPage(activity)
                    onNotVip()
                }
            }
        }, mapOf(Pair("from", "")))
    }
}
