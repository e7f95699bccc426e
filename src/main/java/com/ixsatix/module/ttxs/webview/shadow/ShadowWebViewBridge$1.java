/*
 * Holds one public mutable static string, initialised to "WebViewBridge".
 */
package com.ixsatix.module.ttxs.webview.shadow;

public class ShadowWebViewBridge$1 {
    public static String value = "WebViewBridge";
}
