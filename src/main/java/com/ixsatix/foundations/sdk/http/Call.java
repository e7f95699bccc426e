package com.ixsatix.foundations.sdk.http;

/**
 * 接口调用，回调为 {@link Callback}。
 */
public interface Call<T> extends ApiCall<T> {
}
