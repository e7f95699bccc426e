/*
 * Static access to the default API client under the same simple name as the SDK client class; both
 * methods return HttpClientProvider.getClient().
 */
package com.ixsatix.foundations.framework.http;

/**
 * 默认的接口客户端，同 {@link HttpClientProvider#getClient()}。
 */
public class HttpClient {

    public static com.ixsatix.foundations.sdk.http.HttpClient getInstance() {
        return HttpClientProvider.getClient();
    }

    public static com.ixsatix.foundations.sdk.http.HttpClient getDefault() {
        return HttpClientProvider.getClient();
    }
}
