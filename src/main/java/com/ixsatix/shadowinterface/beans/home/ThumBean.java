/*
 * Gson bean for a thumbnail; its url comes from the JSON "url" key and can be replaced after
 * parsing.
 */
package com.ixsatix.shadowinterface.beans.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A thumbnail image of a resource.
 */
public class ThumBean implements Serializable {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
