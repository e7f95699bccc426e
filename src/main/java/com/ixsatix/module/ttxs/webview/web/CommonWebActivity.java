/*
 * Shows a web page in a WebView laid out from activity_common_web. It loads the URL from the
 * launching intent and sends the app version, OS, user token and guest token as request headers.
 * When a page finishes loading, the title bar shows either the intent's title or the page's own
 * title. The same URL feeds the analytics properties through UrlPageParser.
 */
package com.ixsatix.module.ttxs.webview.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsatix.analytics.android.sdk.ScreenAutoTracker;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.webview.keyboard.UrlPageParser;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.webview.R;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebActivity extends IxsatixActivity implements ScreenAutoTracker {

    WebView webView;
    String webUrl;

    @Override
    protected void setupData() {

    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // webUrl stays null until onCreate reads the intent, so the properties are parsed from
        // whatever it holds when this is called.
        return UrlPageParser.parsePage(webUrl);
    }

    @Override
    protected void setupViews() {
        webView = findViewById(R.id.mWebview);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are locked to landscape and all other devices to portrait.
        setRequestedOrientation(DeviceUtils.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // Without an intent, nothing is loaded and no WebViewClient is installed.
        if (intent != null) {
            String titleName = intent.getStringExtra("titleName");
            webUrl = intent.getStringExtra("webUrl");
            Map<String, String> headers = new HashMap<>();
            String appVersion = AppConfig.getInstance().versionName;
            // For example, a releaseVersion of 12 gives the header value "Android 12".
            String platform = "Android " + AppConfig.getInstance().releaseVersion;
            headers.put("version", appVersion);
            headers.put("os", platform);
            headers.put("token", ShadowManager.getUserBridge().getUserToken());
            String guestToken = DeviceUtils.getGuestToken(this);
            // A missing guest token is sent as an empty header value instead of null.
            headers.put("guest-token", StringUtils.isEmpty(guestToken) ? "" : guestToken);
            webView.loadUrl(webUrl, headers);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    String title = view.getTitle();
                    // A non-empty titleName always wins. The page title is used only when
                    // titleName is empty and the page has a title, so titleName null with page
                    // title "Help" shows "Help". If both are empty, titleName is applied as it is.
                    if (TextUtils.isEmpty(titleName) && !TextUtils.isEmpty(title)) {
                        applyTitle(title);
                    } else {
                        applyTitle(titleName);
                    }
                }
            });
        }
    }

    private void applyTitle(String title) {
        setTitleText(title);
    }

}
