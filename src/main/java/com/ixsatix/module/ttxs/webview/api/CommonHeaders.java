/*
 * Builds a fresh map of request headers on each call, holding the app version, the OS string, the
 * user token, the guest token and the old guest token. The values are read from app config, the
 * user bridge and device utilities, so callers may change the returned map without affecting later
 * calls.
 */
package com.ixsatix.module.ttxs.webview.api;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class CommonHeaders {
    public static Map<String, String> getCommonHeaders() {
        String version = AppConfig.getInstance().versionName;
        // For a release version of 10, the "os" header is "Android 10".
        String osVersion = "Android " + AppConfig.getInstance().releaseVersion;
        Map<String, String> headers = new HashMap<>();
        headers.put("version", version);
        headers.put("os", osVersion);
        headers.put("token", ShadowManager.getUserBridge().getUserToken());
        headers.put("guest-token", DeviceUtils.getGuestToken(IxsatixApplication.getContext()));
        headers.put("Old-Guest-Token", ShadowManager.getUserBridge().getOldGuestToken());
        return headers;
    }
}
