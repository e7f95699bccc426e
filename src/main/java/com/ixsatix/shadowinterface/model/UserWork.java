/*
 * Extends the work and user id pair with a cache code, preview info and creation time, and extends
 * toString to print them after the inherited lines.
 */
package com.ixsatix.shadowinterface.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserWork extends UserWorkRelation implements Serializable {

    @SerializedName("client_cache_code")
    public String clientCacheCode;

    @SerializedName("preview_info")
    public TemplateRule.PreviewInfo previewInfo;

    @SerializedName("created_at")
    public long createdAt;

    public String toString() {
        // TemplateRule.PreviewInfo has no toString, so previewInfo prints in Object's default
        // form, or as null when absent.
        return super.toString() + "\nclient_cache_code =" + this.clientCacheCode + "\npreview_info = " + this.previewInfo + "\ncreatedAt = " + this.createdAt;
    }
}
