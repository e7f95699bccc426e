package com.ixsatix.foundations.framework.http;

import com.ixsatix.foundations.sdk.http.HttpClient;

/**
 * Base of the services that call an API on their own base URL (e.g. the A/B test proxy).
 */
public class BaseHttpService {

    protected <T> T createApi(String baseUrl, Class<T> api) {
        return HttpClient.getInstance().create(baseUrl, api);
    }
}
