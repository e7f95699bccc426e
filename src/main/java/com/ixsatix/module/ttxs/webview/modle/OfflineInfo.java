/*
 * Serializable offline-package descriptor, tagged for the xUtils database as table "DataStatus".
 * It holds CDN hosts, a version string and a JSON URL.
 */
package com.ixsatix.module.ttxs.webview.modle;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "DataStatus")
public class OfflineInfo implements Serializable {

    /**
     * The field names use underscores so they match their keys directly, with no SerializedName.
     */
    private List<String> cdn_hosts;
    private String version;
    private String json_url;

    public List<String> getCdn_hosts() {
        return cdn_hosts;
    }

    public String getJson_url() {
        return json_url;
    }

    public String getVersion() {
        return version;
    }

    public void setCdn_hosts(List<String> cdn_hosts) {
        this.cdn_hosts = cdn_hosts;
    }

    public void setJson_url(String json_url) {
        this.json_url = json_url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
