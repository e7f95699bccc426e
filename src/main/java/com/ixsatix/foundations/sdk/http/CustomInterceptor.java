package com.ixsatix.foundations.sdk.http;

import okhttp3.OkHttpClient;

/**
 * 在 {@link HttpClient} 构建 OkHttpClient 时对 builder 做自定义（通常是加拦截器），返回同一个 builder。
 */
public interface CustomInterceptor {

    OkHttpClient.Builder customize(OkHttpClient.Builder builder);
}
