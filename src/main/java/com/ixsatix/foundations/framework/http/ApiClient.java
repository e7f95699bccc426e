/*
 * Static access to the default API client; both methods return HttpClientProvider.getClient(),
 * which is built anew from the current settings on each call.
 */
package com.ixsatix.foundations.framework.http;

import com.ixsatix.foundations.sdk.http.HttpClient;

/**
 * 默认的接口客户端，同 {@link HttpClientProvider#getClient()}。
 */
public class ApiClient {

    public static HttpClient getInstance() {
        return HttpClientProvider.getClient();
    }

    public static HttpClient get() {
        return HttpClientProvider.getClient();
    }
}
