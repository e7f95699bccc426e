package com.ixsatix.foundations.sdk.http;

/**
 * 接口返回的结果，getData 即 body。
 */
public interface HttpResult<T> extends HttpResponse<T> {

    T getData();
}
