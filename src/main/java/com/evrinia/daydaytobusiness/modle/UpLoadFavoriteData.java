/*
 * A favourite upload payload: platform, preview, resource type and id, held in private fields
 * behind getters and setters.
 */
package com.evrinia.daydaytobusiness.modle;

import com.ixsatix.shadowinterface.ark.history.UserRecordList;

import java.io.Serializable;

public class UpLoadFavoriteData implements Serializable {

    private int platform_id;
    private UserRecordList.PreviewInfo preview;
    private String resource_type;
    private int resource_id;

    public int getPlatform_id() {
        return platform_id;
    }

    public UserRecordList.PreviewInfo getPreview() {
        return preview;
    }

    public int getResource_id() {
        return resource_id;
    }


    /**
     * getResourcetype and setResourceType both act on resource_type despite their differing
     * spelling.
     */
    public String getResourcetype() {
        return resource_type;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }

    public void setPreview(UserRecordList.PreviewInfo preview) {
        this.preview = preview;
    }

    public void setResourceType(String resourcetype) {
        this.resource_type = resourcetype;
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }
}
