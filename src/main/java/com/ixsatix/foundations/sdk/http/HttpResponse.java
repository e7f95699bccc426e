package com.ixsatix.foundations.sdk.http;

import okhttp3.Headers;
import okhttp3.ResponseBody;

/**
 * 一次 HTTP 请求的结果：状态、响应头，成功时的 body，失败时的 errorBody。
 */
public interface HttpResponse<T> {

    int code();

    String message();

    Headers headers();

    /**
     * 状态码在 [200, 300) 之间
     */
    boolean isSuccessful();

    /**
     * 成功时按声明的类型解析出的 body；失败时为 null
     */
    T body();

    /**
     * 失败时的原始响应体；成功时为 null
     */
    ResponseBody errorBody();
}
