/*
 * Holds a work's content string with its content id and creation time, read from the content,
 * content_id and created_at JSON keys.
 */
package com.ixsatix.shadowinterface.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserWorkContent implements Serializable {

    @SerializedName("content")
    public String content;

    @SerializedName("content_id")
    public int contentId;

    @SerializedName("created_at")
    public long createdAt;

}
