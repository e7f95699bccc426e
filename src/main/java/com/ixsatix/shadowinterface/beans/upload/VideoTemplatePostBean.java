/*
 * Request body for posting a video template: a user id, plus content holding a material id and a
 * list of image URLs. Fields without @SerializedName use their Java names as Gson keys.
 */
package com.ixsatix.shadowinterface.beans.upload;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoTemplatePostBean {

    @SerializedName("user_id")
    public int userId;

    public TemplateContentBean content;


    public static class TemplateContentBean implements Serializable {
        @SerializedName("material_id")
        public int materialId;
        public List<TemplateContentImageBean> images;

    }

    public static class TemplateContentImageBean implements Serializable {
        public String url;
    }
}
