/*
 * Each call builds the default client from the shared SDK instance with the default base URL of
 * that moment, so a change of environment takes effect on the next call. The other three methods
 * are aliases of getClient().
 */
package com.ixsatix.foundations.framework.http;

/**
 * 默认的接口客户端：全局拦截器，当前环境的 api 服务器。每次调用按当时的设置给出。
 */
public class HttpClientProvider {

    public static com.ixsatix.foundations.sdk.http.HttpClient getClient() {
        return com.ixsatix.foundations.sdk.http.HttpClient.getInstance().withBaseUrl(HttpConfig.getDefaultBaseUrl());
    }

    public static com.ixsatix.foundations.sdk.http.HttpClient getDefault() {
        return getClient();
    }

    public static com.ixsatix.foundations.sdk.http.HttpClient getHttpClient() {
        return getClient();
    }

    public static com.ixsatix.foundations.sdk.http.HttpClient client() {
        return getClient();
    }
}
