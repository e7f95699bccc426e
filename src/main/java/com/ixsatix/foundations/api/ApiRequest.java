/*
 * Holds the parts of one HTTP call for FoundationApiClient: method, URL, host key, headers, and
 * query and body parameters. None of the three maps is ever returned as null. Setters replace a
 * null argument with an empty HashMap, and getters create one on first read, so callers can add
 * entries straight to the returned map.
 */
package com.ixsatix.foundations.api;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>请求数据模型</p>
 **/
public class ApiRequest {
    /**
     * FoundationApiClient.execute compares this without regard to case; any value other than POST,
     * PUT or DELETE is sent as GET.
     */
    private String method;

    private Map<String, Object> headers;

    private String url;

    private Map<String, Object> queryParams;

    private Map<String, Object> bodyParams;

    /**
     * A value of "ums" selects the second service in FoundationApiClient; any other value,
     * including null, selects the default service.
     */
    private String host;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers == null ? new HashMap<String, Object>() : headers;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setQueryParams(Map<String, Object> queryParams) {
        this.queryParams = queryParams == null ? new HashMap<String, Object>() : queryParams;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setBodyParams(Map<String, Object> bodyParams) {
        this.bodyParams = bodyParams == null ? new HashMap<String, Object>() : bodyParams;
    }

    public Map<String, Object> getHeaders() {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        return headers;
    }

    public Map<String, Object> getQueryParams() {
        if (this.queryParams == null) {
            this.queryParams = new HashMap<>();
        }
        return queryParams;
    }

    public Map<String, Object> getBodyParams() {
        if (this.bodyParams == null) {
            this.bodyParams = new HashMap<>();
        }
        return bodyParams;
    }
}
