package com.ixsatix.foundations.sdk.http;

/**
 * 接口调用，回调为 {@link ApiCallback}（{@link Callback} 也是一种 ApiCallback）。
 */
public interface ApiCall<T> extends HttpCall<T> {

    void enqueue(ApiCallback<T> callback);
}
