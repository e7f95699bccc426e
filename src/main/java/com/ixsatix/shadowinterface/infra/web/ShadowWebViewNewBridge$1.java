package com.ixsatix.shadowinterface.infra.web;

public class ShadowWebViewNewBridge$1 {

    /**
     * Name of the bridge: the data table ShadowWebViewBridge names the implementation.
     */
    public static String value = "ShadowWebViewBridge";
}
