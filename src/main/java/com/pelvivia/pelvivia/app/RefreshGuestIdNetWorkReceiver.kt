/*
 * On every connectivity broadcast, ignores the passed context and intent and checks network
 * availability through the application context. It runs the guest-id refresh check only when a
 * network is reachable.
 */
package com.pelvivia.pelvivia.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.NetworkUtils

class RefreshGuestIdNetWorkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
            refreshGuestIdIfNeeded()
        }
    }
}
