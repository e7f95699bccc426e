/*
 * Implements ShadowWebViewNewBridge by sending every page request to MyWebActivity. The
 * Context-taking overloads all go through launchWebPageWithOptions. When the title-bar or share
 * flags are not passed in, they are read from the page URL with UrlParser, and any flag the caller
 * passes is used as-is. Offline pages first turn an asset path plus a query parameter into a
 * loadable URI through the OfflinePageResolver singleton. The overload without a Context uses
 * MyWebActivity's app-context entry point instead.
 */
package com.ixsatix.module.ttxs.webview.shadow;

import android.content.Context;

import com.ixsatix.module.ttxs.webview.offline.OfflinePageResolver;
import com.ixsatix.module.ttxs.webview.url.UrlParser;
import com.ixsatix.module.ttxs.webview.web.MyWebActivity;
import com.ixsatix.shadowinterface.infra.web.ShadowWebViewNewBridge;

public class ShadowWebViewNewBridgeImpl implements ShadowWebViewNewBridge {
    @Override
    public void openOfflinePage(Context context, String pageAssetPath, String pageUrlQueryParam, String title, boolean showTitle, boolean showShare) {
        MyWebActivity.launchWebPageWithOptions(context, OfflinePageResolver.getInstance().getPageHtmlUri2(pageAssetPath, pageUrlQueryParam), title, showTitle, showShare);
    }

    @Override
    public void openWebPage(Context context, String pageUrl, String title) {
        UrlParser parser = new UrlParser(pageUrl);
        // Both flags come from the URL itself, so a link can decide whether its own top bar and
        // share button appear.
        boolean showTitle = parser.isTopbarVisible();
        boolean showShare = parser.isShareButtonShown();
        MyWebActivity.launchWebPageWithOptions(context, pageUrl, title, showTitle, showShare);
    }

    @Override
    public void openWebPage(Context context, String pageUrl, String title, boolean showTitle) {
        // The explicit showTitle wins, and only the share flag is still taken from the URL.
        boolean showShare = new UrlParser(pageUrl).isShareButtonShown();
        MyWebActivity.launchWebPageWithOptions(context, pageUrl, title, showTitle, showShare);
    }

    @Override
    public void openWebPage(Context context, String pageUrl, String title, boolean showTitle, boolean showShare) {
        MyWebActivity.launchWebPageWithOptions(context, pageUrl, title, showTitle, showShare);
    }

    @Override
    public void openWebPage(String pageUrl, String title) {
        // With no Context given, the launch goes through the application context.
        MyWebActivity.launchFromAppContext(pageUrl, title);
    }
}
