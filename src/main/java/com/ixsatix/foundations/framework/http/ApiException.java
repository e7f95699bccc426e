/*
 * Carries a failed API call as an unchecked exception with a numeric code and a display message.
 * from() maps any throwable this way: an ApiException passes through unchanged. An HttpException
 * keeps its status code and takes the server error body's message when that body parses as
 * ApiError with a non-empty message. Any other throwable gets code -1.
 */
package com.ixsatix.foundations.framework.http;

import com.google.gson.Gson;
import com.ixsatix.foundations.sdk.http.HttpException;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * 接口调用失败：code 为 HTTP 状态码（服务器有响应时）或调用方给的错误码，msg 为要展示的信息。
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final String msg;

    public ApiException(int code, String msg) {
        this(code, msg, null);
    }

    /**
     * Uses code 0 and no cause.
     */
    public ApiException(String msg) {
        this(0, msg, null);
    }

    public ApiException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 把任意错误转成 ApiException：HTTP 错误取状态码，信息优先用后台错误体 {@link ApiError} 的 message；
     * 网络错误等其它异常 code 为 -1。
     */
    public static ApiException from(Throwable t) {
        if (t instanceof ApiException) {
            return (ApiException) t;
        }
        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            String msg = httpException.message();
            // parseError gives null for a missing, unreadable or non-JSON body, and in those cases
            // msg keeps the HTTP exception's own message.
            ApiError error = parseError(httpException.response().errorBody());
            if (error != null && error.message != null && !error.message.isEmpty()) {
                msg = error.message;
            }
            return new ApiException(httpException.code(), msg, t);
        }
        // A throwable without a message, such as a bare timeout exception, falls back to its
        // simple class name, so msg is not null.
        String msg = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
        return new ApiException(-1, msg, t);
    }

    private static ApiError parseError(ResponseBody errorBody) {
        if (errorBody == null) {
            return null;
        }
        try {
            // peek 不消耗错误体，之后别人还能再读
            String json = errorBody.source().peek().readString(StandardCharsets.UTF_8);
            return new Gson().fromJson(json, ApiError.class);
        } catch (Exception e) {
            return null;
        }
    }
}
