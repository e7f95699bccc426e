/*
 * Wraps the single dist_code value from the "ext" JSON object; ResourcesBean.getDistCode reads it.
 */
package com.ixsatix.shadowinterface.ark.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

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
