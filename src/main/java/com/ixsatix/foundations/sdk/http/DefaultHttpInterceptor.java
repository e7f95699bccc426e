/*
 * OkHttp interceptor that sends a request once more after an IOException, unless the call was
 * cancelled; if the second attempt fails, that error goes to the caller.
 */
package com.ixsatix.foundations.sdk.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 请求因网络错误失败（不是被取消）时再发一次。
 */
public class DefaultHttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            if (chain.call().isCanceled()) {
                throw e;
            }
            return chain.proceed(chain.request());
        }
    }
}
