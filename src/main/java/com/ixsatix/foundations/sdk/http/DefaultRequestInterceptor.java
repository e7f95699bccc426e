/*
 * OkHttp interceptor that handles a network IOException on a call that was not cancelled by
 * sending the same request again with FORCE_CACHE.
 */
package com.ixsatix.foundations.sdk.http;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求失败时改用缓存里的副本（客户端配置了 Cache 时）；缓存里也没有就抛出原来的错误。
 */
public class DefaultRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            if (chain.call().isCanceled()) {
                throw e;
            }
            Response cached = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
            // OkHttp answers a FORCE_CACHE request that the cache cannot serve with a 504, so that
            // response is closed and the original network error is thrown instead.
            if (cached.code() == 504) {
                cached.close();
                throw e;
            }
            return cached;
        }
    }
}
