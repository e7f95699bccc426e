/*
 * Implements FocoPlatform for user-info events and login. onUserInfoUpdate fans out through the
 * event manager. openLoginPage posts a task that works out a source label, starts login and
 * reports the outcome to the optional listener.
 */
package com.ixsatix.focoplatform.router.shadows

import android.text.TextUtils
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.ixsatix.base.account.shadow.GDMAccountCallbackListener
import com.ixsatix.focoplatform.login.login
import com.ixsatix.focoplatform.managers.event.getEventManager
import com.ixsatix.focoplatform.shadows.FocoPlatform
import com.ixsatix.foundations.sdk.thread.ThreadUtils as ThreadHelper
import com.ixsatix.foundations.shadow.annotations.ShadowImplementation

@Keep
@ShadowImplementation("FocoPlatform")
class FocoPlatformImpl : FocoPlatform {

    /**
     * An empty source becomes the fixed fallback label "其他"; any other text passes through
     * unchanged.
     */
    private fun transformSource(from: String): String {
        return if (TextUtils.isEmpty(from)) "其他" else from
    }

    override fun onUserInfoUpdate() {
        getEventManager().notifyUserInfoUpdated()
    }

    override fun openLoginPage(fragmentActivity: FragmentActivity, accountCallbackListener: GDMAccountCallbackListener?, extra: Map<String, *>?) {
        ThreadHelper.post(Runnable {
            // With no extra or no "from" key, the activity's simple class name is used, e.g.
            // "MainActivity"; otherwise the value must be a String, so from is non-null at the
            // login call.
            val from: String? = if (extra == null || extra["from"] == null) {
                fragmentActivity::class.java.simpleName
            } else {
                extra["from"] as String?
            }

            login(
                fragmentActivity,
                transformSource(from!!)
            ) { success: Boolean ->
                accountCallbackListener?.run {
                    if (success) {
                        onSuccess()
                    } else {
                        // Failure always reports code -1 with an empty message.
                        onError(-1, "")
                    }
                }
            }
        })
    }
}
