package com.ixsatix.shadowinterface.beans.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the "ext" object of a resource, which only carries the "dist_code" string that
 * ResourcesBean.getDistCode() reads.
 */
public class ResourcesExtBean implements Serializable {
    @SerializedName("dist_code")
    private String distCode;

    public String getDistCode() {
        return distCode;
    }

    public void setDistCode(String distCode) {
        this.distCode = distCode;
    }
}
