/*
 * Gson models for a team work record and for a request body holding a templet id, a team id and
 * preview info.
 */
package com.ixsatix.module.ttxs.photo.template.model.team;

import com.ixsatix.shadowinterface.model.TemplateRule;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamWork implements Serializable {


    /**
     * This field reads the camel-case JSON key workId, unlike the snake_case keys of its
     * neighbours.
     */
    @SerializedName("workId")
    public int work_id;

    @SerializedName("created_at")
    public long createdAt;


    @SerializedName("templet_id")
    public int templetId;


    @SerializedName("preview_info")
    public TemplateRule.PreviewInfo previewInfo;

    public static class TeamWorkRequest implements Serializable{

        /**
         * Static, so Gson leaves it out when writing a request.
         */
        public static final int REF_TYPE_TEAM_TEMPLET = 1;


        @SerializedName("templet_id")
        public int templetId;


        @SerializedName("preview_info")
        public TemplateRule.PreviewInfo previewInfo;

        @SerializedName("team_id")
        public int teamId;

    }
}
