/*
 * Static access to the default API client; getInstance() and getClient() both return
 * HttpClientProvider.getClient(), built anew on each call.
 */
package com.ixsatix.foundations.framework.http;

import com.ixsatix.foundations.sdk.http.HttpClient;

/**
 * 默认的接口客户端，同 {@link HttpClientProvider#getClient()}。
 */
public class HttpManager {

    public static HttpClient getInstance() {
        return HttpClientProvider.getClient();
    }

    public static HttpClient getClient() {
        return HttpClientProvider.getClient();
    }
}
