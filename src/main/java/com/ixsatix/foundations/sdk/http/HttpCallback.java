package com.ixsatix.foundations.sdk.http;

/**
 * {@link HttpCall#enqueue(HttpCallback)} 的回调。服务器有响应（包括非 2xx）时走 onResponse，
 * 网络错误或解析失败时走 onFailure。
 */
public interface HttpCallback<T> {

    void onResponse(HttpCall<T> call, HttpResponse<T> response);

    void onFailure(HttpCall<T> call, Throwable t);
}
