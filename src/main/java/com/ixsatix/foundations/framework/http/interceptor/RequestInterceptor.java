/*
 * Makes sure every request carries an x-gd-request-id header, adding a random UUID when it is
 * absent.
 */
package com.ixsatix.foundations.framework.http.interceptor;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求一个唯一的请求 id（请求头 x-gd-request-id，已有时不变），日志上报用它对应请求。
 */
public class RequestInterceptor implements Interceptor {

    private static final String HEADER_REQUEST_ID = "x-gd-request-id";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // An id already set upstream is kept, so a request that passes through twice still has one
        // id.
        if (request.header(HEADER_REQUEST_ID) == null) {
            request = request.newBuilder().header(HEADER_REQUEST_ID, UUID.randomUUID().toString()).build();
        }
        return chain.proceed(request);
    }
}
