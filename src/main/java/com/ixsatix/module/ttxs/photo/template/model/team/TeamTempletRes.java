/*
 * Gson model of a team template detail: content keeps its field name as the JSON key, while
 * templetId and updatedAt read templet_id and updated_at.
 */
package com.ixsatix.module.ttxs.photo.template.model.team;

import com.google.gson.annotations.SerializedName;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;

import java.io.Serializable;

/**
 * 团队模板详情.
 */
public class TeamTempletRes implements Serializable {

    public TemplateDetailsResource.Content content;

    @SerializedName("templet_id")
    public int templetId;

    @SerializedName("updated_at")
    public long updatedAt;
}
