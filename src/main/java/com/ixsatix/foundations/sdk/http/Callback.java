package com.ixsatix.foundations.sdk.http;

/**
 * {@link Call} 的回调。它也是 {@link ApiCallback}，所以能交给任何接受 ApiCallback 的地方。
 */
public interface Callback<T> extends ApiCallback<T> {

    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);

    /**
     * 调用都由 {@link Call} 的实现发出，结果都是 {@link Response}，这里直接转过去。
     */
    @Override
    default void onResponse(ApiCall<T> call, ApiResponse<T> response) {
        onResponse((Call<T>) call, (Response<T>) response);
    }

    @Override
    default void onFailure(ApiCall<T> call, Throwable t) {
        onFailure((Call<T>) call, t);
    }
}
