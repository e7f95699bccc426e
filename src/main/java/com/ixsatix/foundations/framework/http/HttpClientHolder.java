/*
 * Returns the default API client from HttpClientProvider, built from the current settings on each
 * call.
 */
package com.ixsatix.foundations.framework.http;

/**
 * 默认的接口客户端，同 {@link HttpClientProvider#getClient()}。
 */
public class HttpClientHolder {

    public static com.ixsatix.foundations.sdk.http.HttpClient getClient() {
        return HttpClientProvider.getClient();
    }
}
