/*
 * Turns every received broadcast into a NetworkChangeEvent posted on the default EventBus. The
 * intent's contents are ignored: availability is checked again against the application context.
 */
package com.ixsatix.foundations.framework.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.NetworkUtils
import org.greenrobot.eventbus.EventBus

class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val isConnected = NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())
        EventBus.getDefault().post(NetworkChangeEvent(isConnected))
    }
}
