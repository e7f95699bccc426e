/*
 * Screen for Wi-Fi song transfer: it shows the phone's Wi-Fi name and an http address built from
 * its IP, and keeps a WifiService running while it is open. The directory arrives as an intent
 * extra, is read before the service starts, and is reused to look up received files. Network-state
 * events switch the layout between the connected and not-connected panels. A WifiInfo event whose
 * getSsid value names an existing file in the directory hands that path to FileReceiveDispatcher
 * and closes the screen. The receiver and service are started in onCreate and stopped in
 * onDestroy.
 */
package com.evrinia.xsbapp.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.common.network.NetworkStateHolder;
import com.evrinia.xsbapp.wifi.event.WifiInfo;
import com.elrolix.handler.wrapper.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wifi传歌
 */
public class WifiMusicActivity extends IxsatixActivity {
    /**
     * Tags the location permission request so that onRequestPermissionsResult can recognise its
     * answer.
     */
    private final int REQUEST_CODE_LOCATION_PERMISSION = 110;

    private RelativeLayout mRlWifiBack;
    private LinearLayout mLlWifi;
    private LinearLayout mLlWifiNot;

    private TextView mTvWifiName;
    private TextView mTvWifiIp;
    private TextView mTvIpCopy;
    private TextView mTvWifiConnect;

    private String mWifiDirectory;//wifi传歌下载目录
    /**
     * A single instance is kept so that the object unregistered in onDestroy is the same one
     * registered in onCreate.
     */
    private WifiConnectChangedReceiver mWifiConnectChangedReceiver = new WifiConnectChangedReceiver();

    /**
     * The extra key must match the one read in initData, and dirPath becomes the directory passed
     * to WifiService.
     */
    public static void start(Context context, String dirPath) {
        Intent starter = new Intent(context, WifiMusicActivity.class);
        starter.putExtra("wifi_music_directory", dirPath);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixsatix.video.R.layout.activity_wifi);
        // Order matters: initData fills mWifiDirectory before WifiService.start uses it.
        initData();
        initView();
        registerWifiConnectChangedReceiver();
        WifiService.start(this, mWifiDirectory);
        requestLocationPermission();
    }


    private void initData() {
        mWifiDirectory = getIntent().getStringExtra("wifi_music_directory");
    }

    private void initView() {
        mRlWifiBack = findViewById(com.ixsatix.video.R.id.rl_wifi_back);
        mLlWifi = findViewById(com.pelvivia.pelvivia.R.id.ll_wifi);
        mLlWifiNot = findViewById(com.pelvivia.pelvivia.R.id.ll_wifi_not);
        mTvWifiName = findViewById(com.pelvivia.pelvivia.R.id.tv_wifi_name);
        mTvWifiIp = findViewById(com.pelvivia.pelvivia.R.id.tv_wifi_ip);
        mTvIpCopy = findViewById(com.pelvivia.pelvivia.R.id.tv_ip_copy);
        mTvWifiConnect = findViewById(com.pelvivia.pelvivia.R.id.tv_wifi_connect);

        mRlWifiBack.setOnClickListener(v -> finish());

        // Copies the whole displayed address text, as formatted in wifiConnectedUI, not just the
        // IP.
        mTvIpCopy.setOnClickListener(v -> {
            StringUtils.copyToClipboard(this, mTvWifiIp.getText().toString());
            ToastUtils.show(Toast.makeText(this, com.ixsatix.ab.R.string.copy_success, Toast.LENGTH_SHORT));
        });

        // Opens the system Wi-Fi settings so the user can connect to a network.
        mTvWifiConnect.setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS))
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterWifiConnectChangedReceiver();
        WifiService.stop(this);
    }

    private void registerWifiConnectChangedReceiver() {
        final IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        registerReceiver(mWifiConnectChangedReceiver, intentFilter);
    }

    private void unregisterWifiConnectChangedReceiver() {

        unregisterReceiver(mWifiConnectChangedReceiver);

    }


    private void wifiDisconnectedUI() {
        mLlWifiNot.setVisibility(View.VISIBLE);
        mLlWifi.setVisibility(View.GONE);
    }

    /**
     * Shows the info panel but leaves the visibility of mLlWifiNot as it was.
     */
    private void wifiConnectingUI() {
        mLlWifi.setVisibility(View.VISIBLE);
    }

    private void wifiConnectedUI(String ip, String ssid) {
        mLlWifiNot.setVisibility(View.GONE);
        mLlWifi.setVisibility(View.VISIBLE);
        mTvWifiName.setText(ssid);
        // The http_address format gets the IP and the fixed port 12345 as its two arguments.
        mTvWifiIp.setText(String.format(getString(com.ixsatix.ab.R.string.http_address), ip, 12345));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkStateHolder holder) {
        checkWifiState(holder.getState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WifiInfo wifiInfo) {
        // The event's getSsid value is used as a file name inside mWifiDirectory, and nothing
        // happens until that file exists.
        final File file = new File(mWifiDirectory, wifiInfo.getSsid());
        if (file.exists()) {
            FileReceiveDispatcher.getInstance().notifyFileReceived(file.getPath());
            finish();
        }
    }

    /**
     * CONNECTED or CONNECTING with no IP yet shows the connecting panel, and with an IP the name
     * and address are filled in. Any other state, such as DISCONNECTED, shows the not-connected
     * panel.
     */
    private void checkWifiState(NetworkInfo.State state) {
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            String ip = NetworkUtils.getWifiIpAddress(this);
            if (TextUtils.isEmpty(ip)) {
                wifiConnectingUI();
            } else {
                wifiTextInfoUI();
            }
        } else {
            wifiDisconnectedUI();
        }


    }

    private void wifiTextInfoUI() {
        // The IP is read again here because this method is also called after the permission
        // result; an empty IP leaves the views unchanged.
        String ssid = NetworkUtils.getWifiSsid(this);
        String ip = NetworkUtils.getWifiIpAddress(this);
        if (!TextUtils.isEmpty(ip)) {
            wifiConnectedUI(ip, ssid);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Refreshes the info whether or not the permission was granted.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            wifiTextInfoUI();
        }
    }


    private void requestLocationPermission() {
        // The permission is asked for only on API 27 and above, and only if it is not yet granted;
        // otherwise no request is made and no callback occurs.
        if (Build.VERSION.SDK_INT >= 27) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);
            }
        }
    }
}
