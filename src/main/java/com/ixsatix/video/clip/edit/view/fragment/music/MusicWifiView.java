/*
 * Custom FrameLayout that shows either a connected panel with the Wi-Fi name and a copyable HTTP
 * address, or a not-connected panel with a shortcut to the system Wi-Fi settings. Its child views
 * and the served audio directory are set up only in onFinishInflate, so the view must be inflated
 * from XML before the other methods are called. startWifiService starts the WifiService over that
 * directory, while refreshInfo and onNetworkStateChanged switch between the two panels.
 */
package com.ixsatix.video.clip.edit.view.fragment.music;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.VideoClipStorage;
import com.ixsatix.video.clip.base.AppUtils;
import com.evrinia.xsbapp.wifi.WifiService;

public class MusicWifiView extends FrameLayout {

    private TextView wifiNameText;
    private TextView ipText;
    private LinearLayout connectedLayout;
    private LinearLayout disconnectedLayout;
    /**
     * Absolute path of the audio directory from VideoClipStorage, passed to WifiService.start.
     */
    private String serverDir;

    public MusicWifiView(@NonNull Context context) {
        this(context, null);
    }

    public MusicWifiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWifiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Exactly one of the two panels is visible at a time.
     */
    private void setConnectedVisible(boolean visible) {
        disconnectedLayout.setVisibility(visible ? GONE : VISIBLE);
        connectedLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    private void initListener() {
        // Copies the displayed address text, as formatted by refreshInfo.
        this.findViewById(R.id.tv_ip_copy).setOnClickListener(v -> {
            StringUtils.copyToClipboard(getContext(), ipText.getText().toString());
            AppUtils.showToast(R.string.copy_success);
        });
        this.findViewById(R.id.tv_wifi_connect).setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            getContext().startActivity(intent);
        });
    }

    public void startWifiService() {
        WifiService.start(getContext(), this.serverDir);
        // On API 27 and up, without fine location permission, the permission is requested with
        // request code 110 and refreshInfo is not called on this path; the context must be an
        // Activity or the cast throws ClassCastException.
        if (Build.VERSION.SDK_INT >= 27 && getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) getContext()).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 110);
        } else {
            refreshInfo();
        }
    }

    public void onNetworkStateChanged(NetworkInfo.State state) {
        // Only a connected or connecting state with a non-empty Wi-Fi name leads to refreshInfo;
        // every other state shows the not-connected panel.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            if (!TextUtils.isEmpty(NetworkUtils.getWifiName(getContext()))) {
                refreshInfo();
            } else {
                setConnectedVisible(false);
            }
        } else {
            setConnectedVisible(false);
        }
    }

    public void refreshInfo() {
        String ip = NetworkUtils.getIpAddress(getContext());
        String wifiName = NetworkUtils.getWifiName(getContext());
        // A name equal to the unknown-Wi-Fi string, compared ignoring case, counts as not
        // connected.
        if (!TextUtils.isEmpty(wifiName) && !StringUtils.equalsIgnoreCaseSafe(wifiName, getContext().getString(R.string.video_music_unknown_wifi))) {
            setConnectedVisible(true);

            wifiNameText.setText(wifiName);
            // The address is built from the http_address format with the device IP and the fixed
            // port 12345.
            ipText.setText(String.format(getContext().getString(com.evrinia.xsbapp.wifi.R.string.http_address), ip, 12345));
        } else {
            setConnectedVisible(false);
        }
    }

    public void stopWifiService() {
        WifiService.stop(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.serverDir = VideoClipStorage.INSTANCE.getAudioDir().getAbsolutePath();
        LayoutInflater.from(getContext()).inflate(R.layout.view_wifi, this);
        wifiNameText = findViewById(R.id.tv_wifi_name);
        ipText = findViewById(R.id.tv_wifi_ip);
        connectedLayout = findViewById(R.id.ll_wifi);
        disconnectedLayout = findViewById(R.id.ll_wifi_not);
        /**
         * 初始化监听事件
         */
        initListener();
    }
}
