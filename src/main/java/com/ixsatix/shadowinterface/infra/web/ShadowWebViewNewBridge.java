package com.ixsatix.shadowinterface.infra.web;

import android.content.Context;

/**
 * Opening web pages through ShadowManager.getWebViewBridge(): an online page, or an offline page
 * packed with the app.
 */
public interface ShadowWebViewNewBridge {

    void openOfflinePage(Context context, String pageAssetPath, String pageUrlQueryParam, String title,
                         boolean showTitle, boolean showShare);

    void openWebPage(Context context, String pageUrl, String title);

    void openWebPage(Context context, String pageUrl, String title, boolean showTitle);

    void openWebPage(Context context, String pageUrl, String title, boolean showTitle, boolean showShare);

    void openWebPage(String pageUrl, String title);
}
