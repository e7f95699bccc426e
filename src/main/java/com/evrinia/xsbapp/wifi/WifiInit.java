/*
 * Component init hook that registers a WifiConnectChangedReceiver on the Application for the Wi-Fi
 * network-state-change broadcast, so it stays registered for the life of the application context.
 */
package com.evrinia.xsbapp.wifi;

import android.app.Application;
import android.content.IntentFilter;

import com.ixsatix.init.engine.IComponentInit;

/**
 * 注册Wifi连接广播接收
 */
public class WifiInit implements IComponentInit {
    @Override
    public void init(Application application) {
        WifiConnectChangedReceiver wifiConnectChangedReceiver = new WifiConnectChangedReceiver();
        IntentFilter intentFilter = new IntentFilter("android.net.wifi.STATE_CHANGE");
        application.registerReceiver(wifiConnectChangedReceiver, intentFilter);
    }
}
