/*
 * Gson-mapped request that pairs a path and method with parameters and a callback name. Each
 * field's JSON key equals its own name.
 */
package com.ixsatix.module.ttxs.webview.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class NetworkRequestBean implements Serializable {

    @SerializedName("callback")
    private String callback;
    @SerializedName("method")
    private String method;
    @SerializedName("params")
    private HashMap<String, Object> params;
    @SerializedName("path")
    private String path;

    public String getCallback() {
        return callback;
    }

    public String getMethod() {
        return method;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public String getPath() {
        return path;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
