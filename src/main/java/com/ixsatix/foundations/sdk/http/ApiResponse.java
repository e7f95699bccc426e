package com.ixsatix.foundations.sdk.http;

/**
 * 接口返回的结果，与 {@link HttpResult}（getData 即 body）相同。
 */
public interface ApiResponse<T> extends HttpResult<T> {
}
