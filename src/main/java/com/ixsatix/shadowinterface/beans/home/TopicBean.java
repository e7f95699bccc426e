package com.ixsatix.shadowinterface.beans.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A topic a resource belongs to: its id, title and preview image.
 */
public class TopicBean implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("preview")
    private PreviewBean preview;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public PreviewBean getPreview() {
        return preview;
    }
}
