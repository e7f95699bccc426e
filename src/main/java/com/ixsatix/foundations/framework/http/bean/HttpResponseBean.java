/*
 * Gives getter access to the code and message fields inherited from ApiError, the server's error
 * body.
 */
package com.ixsatix.foundations.framework.http.bean;

import com.ixsatix.foundations.framework.http.ApiError;

/**
 * 后台返回的错误体 {code, message}，即 {@link ApiError}，带读取方法。
 */
public class HttpResponseBean extends ApiError {

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
