/*
 * Keeps a guest id available for users who are not logged in. refreshGuestIdIfNeeded asks
 * AccountManager for a new id only when nobody is logged in and the stored guest id is zero or
 * negative. registerRefreshGuestIdReceiver ties a connectivity broadcast receiver to a lifecycle
 * owner's create and destroy events, so the same check runs again whenever the network changes.
 */
package com.pelvivia.pelvivia.app

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.base.account.user.AccountManager
import com.ixsatix.shadowinterface.manager.ShadowManager

fun refreshGuestIdIfNeeded() {
    if (!ShadowManager.getUserBridge().isLogin && ShadowManager.getUserBridge().getGuestId() <= 0) {
        AccountManager.refreshGuestId()
    }
}

fun LifecycleOwner.registerRefreshGuestIdReceiver() {
    val refreshGuestIdNetWorkReceiver = RefreshGuestIdNetWorkReceiver()
    val intentFilter = IntentFilter()
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
    // If the owner is not a Context, the function returns silently and nothing is registered.
    val context = this as? Context ?: return
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                context.registerReceiver(refreshGuestIdNetWorkReceiver, intentFilter)
            }
            Lifecycle.Event.ON_DESTROY -> {
                context.unregisterReceiver(refreshGuestIdNetWorkReceiver)
            }
            else -> {
                // 其他情况不处理
            }
        }
    })
}
