/*
 * Holds in value the implementation class name that Shadow instantiates by reflection.
 */
package com.ixsatix.foundations.shadow.data;

public class ShadowWebViewBridge {
    public static String value = "com.ixsatix.module.ttxs.webview.shadow.ShadowWebViewNewBridgeImpl";
}
