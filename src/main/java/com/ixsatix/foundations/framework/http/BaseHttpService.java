/*
 * Gives subclasses API interfaces bound to a chosen base URL on the shared SDK HttpClient
 * instance.
 */
package com.ixsatix.foundations.framework.http;

import com.ixsatix.foundations.sdk.http.HttpClient;

/**
 * 在指定服务器上创建接口的服务基类。
 */
public class BaseHttpService {

    protected <T> T createApi(String baseUrl, Class<T> service) {
        return HttpClient.getInstance().create(baseUrl, service);
    }
}
