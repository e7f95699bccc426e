package com.ixsatix.foundations.sdk.http;

/**
 * {@link ApiCall#enqueue(ApiCallback)} 的回调，规则同 {@link HttpCallback}。
 */
public interface ApiCallback<T> {

    void onResponse(ApiCall<T> call, ApiResponse<T> response);

    void onFailure(ApiCall<T> call, Throwable t);
}
