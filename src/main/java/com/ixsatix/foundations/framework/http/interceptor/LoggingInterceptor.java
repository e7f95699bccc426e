/*
 * Logs each request before and after the rest of the chain runs, so the timing covers later
 * interceptors and the network call.
 */
package com.ixsatix.foundations.framework.http.interceptor;

import com.ixsatix.foundations.sdk.log.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用 {@link Logger} 记录每个请求的方法、地址、状态码和耗时。
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "Http";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Logger.d(TAG, "--> " + request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            Logger.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                    + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
            return response;
        } catch (IOException e) {
            // The IOException is rethrown after logging so callers still see the failure; other
            // exceptions pass through without a log line.
            Logger.e(TAG, "<-- HTTP FAILED " + request.url(), e);
            throw e;
        }
    }
}
