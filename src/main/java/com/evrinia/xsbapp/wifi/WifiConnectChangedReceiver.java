package com.evrinia.xsbapp.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ixsatix.module.common.network.NetworkStateHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes each Wi-Fi network state change on to EventBus as a NetworkStateHolder, for the Wi-Fi
 * transfer screens to show whether an address can be reached.
 */
public class WifiConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info != null) {
            EventBus.getDefault().post(new NetworkStateHolder(info.getState()));
        }
    }
}
