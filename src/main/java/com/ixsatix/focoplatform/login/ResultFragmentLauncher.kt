/*
 * Starts an activity for a result through a headless fragment on the caller's FragmentActivity,
 * and delivers the result to a callback instead of the activity's onActivityResult.
 */
package com.ixsatix.focoplatform.login

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

object ResultFragmentLauncher {

    fun startForResult(
        context: Context?,
        intent: Intent,
        requestCode: Int,
        back: (Int, Intent?) -> Unit
    ) {
        // Any other context, or null, launches nothing and never calls back.
        val fragmentActivity = context as? FragmentActivity
        fragmentActivity?.supportFragmentManager?.let { manager ->
            val tag = "StartActivityForResult"
            // The fragment is reused under a fixed tag. A new one is committed immediately so that
            // it is already added when startFragmentForResult checks isAdded.
            val fragment = manager.findFragmentByTag(tag) as? StartActivityForResult ?: run {
                val temp = StartActivityForResult()
                manager.beginTransaction().let { transaction ->
                    transaction.add(temp, tag)
                    transaction.commitNowAllowingStateLoss()
                }
                temp
            }
            fragment.startFragmentForResult(intent, requestCode, back)
        }
    }
}
