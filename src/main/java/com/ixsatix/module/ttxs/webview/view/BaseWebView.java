/*
 * Adds two older-platform workarounds on top of WebView. Every loadUrl overload passes its URL
 * through fixFileUrl first. On API 14 and 15, that cuts the query string off file URLs, while all
 * other versions and URLs go through untouched. destroy() also calls clearConfigCallback after the
 * normal teardown, which does nothing on API 16 and above.
 */
package com.ixsatix.module.ttxs.webview.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ixsatix.foundations.sdk.log.Logger;

import java.lang.reflect.Field;
import java.util.Map;

class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Below API 16, clears the static sConfigCallback of the internal browser frame.
    public void clearConfigCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // Reaches the static field by walking declared field types: the type of
                // WebView.mWebViewCore, then the type of its mBrowserFrame field, which declares
                // sConfigCallback.
                Class<?> cls = WebView.class.getDeclaredField("mWebViewCore").getType();
                Field cbField = cls.getDeclaredField("mBrowserFrame");
                Field sConfigField = cbField.getType().getDeclaredField("sConfigCallback");
                sConfigField.setAccessible(true);
                // Passing null as the target is valid because the field is static.
                sConfigField.set(null, null);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        clearConfigCallback();
    }

    // On API 14 and 15 the query part of file URLs is dropped.
    private String fixFileUrl(String url) {
        // A null URL comes back as null. A file URL without a '?', or any non-file URL, comes back
        // unchanged.
        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH) || url == null || !url.startsWith("file://") || !url.contains("?")) {
            return url;
        }
        String stripped = url.substring(0, url.indexOf("?"));
        Logger.debug("BaseWebView", "loadUrl " + stripped);
        return stripped;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(fixFileUrl(url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(fixFileUrl(url), additionalHttpHeaders);
    }
}
