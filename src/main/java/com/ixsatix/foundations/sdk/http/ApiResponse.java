package com.ixsatix.foundations.sdk.http;

/**
 * 接口返回的结果，与 {@link HttpResponse} 相同。
 */
public interface ApiResponse<T> extends HttpResponse<T> {
}
