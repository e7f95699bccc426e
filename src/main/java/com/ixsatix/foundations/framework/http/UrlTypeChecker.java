/*
 * Classifies a request by the prefix of its encoded path. A null request
 * never matches any of the checks.
 */
package com.ixsatix.foundations.framework.http;

import com.ixsatix.foundations.sdk.core.StringUtils;

import okhttp3.HttpUrl;

/**
 * 用于各种请求Url的判定，包括需要特殊处理数据的一些请求地址，
 * 也包括某个请求的判定
 */
public class UrlTypeChecker {

    /**
     * 获取是否是 v2 协议请求
     */
    public static boolean isV2Request(HttpUrl request) {
        if (request == null) {
            return false;
        }

        // For example, "/v2/users" matches, while "/v20/users" does not, because the trailing
        // slash is part of the prefix.
        if (StringUtils.startsWith(request.encodedPath(), "/v2/")) {
            return true;
        }

        return false;
    }

    /**
     * 获取是否是 v3 协议请求
     */
    public static boolean isV3Request(HttpUrl request) {
        if (request == null) {
            return false;
        }

        if (StringUtils.startsWith(request.encodedPath(), "/v3/")) {
            return true;
        }

        return false;
    }

    /**
     * 获取是否是 Connect 请求
     */
    public static boolean isConnectRequest(HttpUrl request) {
        if (request == null) {
            return false;
        }

        final String path = request.encodedPath();
        // Either prefix is enough, so both "/api/x" and "/connect/x" match.
        return StringUtils.startsWith(path, "/connect/") || StringUtils.startsWith(path, "/api/");
    }
}
