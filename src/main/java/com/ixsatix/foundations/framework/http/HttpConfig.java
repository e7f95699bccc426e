/*
 * Resolves server base URLs from ApiUrls through HttpClient.resolveBaseUrl on every call. An
 * HttpConfig instance, by contrast, keeps the URL it was created with.
 */
package com.ixsatix.foundations.framework.http;

import com.ixsatix.foundations.sdk.http.HttpClient;

/**
 * 请求的服务器地址：取自环境桥（当前环境的 api、ums），经过后端地址设置
 * （{@link HttpClient#resolveBaseUrl(String)}），每次调用时读取。
 */
public class HttpConfig {

    private final String baseUrl;

    private HttpConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 默认配置：api 服务器
     */
    public static HttpConfig get() {
        // The instance is a snapshot and does not follow later environment changes; call url() on
        // a fresh get() to see them.
        return new HttpConfig(getDefaultBaseUrl());
    }

    public static String getDefaultBaseUrl() {
        return HttpClient.resolveBaseUrl(ApiUrls.getApiBaseUrl());
    }

    public static String getUmsBaseUrl() {
        return HttpClient.resolveBaseUrl(ApiUrls.getUmsUrl());
    }

    /**
     * 页面（H5）等的基础地址，与 api 服务器相同
     */
    public static String getBaseUrl() {
        return getDefaultBaseUrl();
    }

    public String url() {
        return baseUrl;
    }
}
