/*
 * Keeps page addresses in static fields derived from one base address. setBaseUrl stores the base
 * and rebuilds them all, so every field except baseUrl is null until it is called, and all of them
 * follow any later call.
 */
package com.ixsatix.module.ttxs.webview.web;

public class WebUrls {
    public static String           baseUrl;
    public static String           articleListUrl;
    public static String           creditHistoryUrl;
    public static String           creditRuleUrl;
    public static String           noticeListUrl;
    public static String           rechargeSuccessUrl;
    public static String           inviteListUrl;
    public static String           guideUrl;
    public static String           inviteMobileUrl;

    private static void buildUrls() {
        // Paths are appended as they are, so a base B gives B/wap/article/list, and a base ending
        // in a slash yields a double slash.
        articleListUrl = baseUrl + "/wap/article/list";
        creditHistoryUrl = baseUrl + "/wap/credit/history";
        creditRuleUrl = baseUrl + "/wap/credit/rule";
        noticeListUrl = baseUrl + "/wap/msg/list?type=notice";
        rechargeSuccessUrl = baseUrl + "/wap/credit/recharge_success";
        inviteListUrl = baseUrl + "/wap/invite/mobilelist";
        guideUrl = baseUrl + "/wap/other/guide";
        inviteMobileUrl = baseUrl + "/wap/invite/mobilelist";
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
        buildUrls();
    }



}
