/*
 * Holds offline H5 settings: a list of CDN hosts, a JSON url and an int version, with
 * @SerializedName mapping the snake_case JSON keys to these camelCase fields.
 */
package com.ixsatix.shadowinterface.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class H5OfflineBean implements Serializable {

    @SerializedName("cdn_hosts")
    private List<String> cdnHosts;

    @SerializedName("json_url")
    private String jsonUrl;

    @SerializedName("version")
    private int version;

    /**
     * Gson can build instances through this no-argument constructor; every field stays null or 0
     * until it is set or parsed.
     */
    public H5OfflineBean() {
    }

    public List<String> getCdnHosts() {
        return cdnHosts;
    }

    public void setCdnHosts(List<String> cdnHosts) {
        this.cdnHosts = cdnHosts;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
