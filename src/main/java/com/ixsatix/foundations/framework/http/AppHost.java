/*
 * The current default API base URL, resolved again on every call.
 */
package com.ixsatix.foundations.framework.http;

/**
 * 应用接口的服务器地址（当前环境的 api 服务器）。
 */
public class AppHost {

    public static String getHost() {
        return HttpConfig.getDefaultBaseUrl();
    }
}
