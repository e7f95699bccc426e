/*
 * Static value names the implementation class that Shadow's proxy delegates calls to.
 */
package com.ixsatix.foundations.shadow.data;

public class WebViewBridge {
    public static String value = "com.pelvivia.pelvivia.shadows.WebViewShadowImpl";
}
