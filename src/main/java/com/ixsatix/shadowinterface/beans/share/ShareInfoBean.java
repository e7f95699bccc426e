/*
 * Gson maps the snake_case keys redirect_url and img_url onto camelCase fields through
 * @SerializedName. The setters also let the fields be filled or changed after parsing.
 */
package com.ixsatix.shadowinterface.beans.share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a share shows: its title, the link it opens and its image.
 */
public class ShareInfoBean implements Serializable {
    @SerializedName("title")
    private String title;
    /**
     * The JSON key comes from the annotation, so renaming this field does not change the wire
     * format.
     */
    @SerializedName("redirect_url")
    private String redirectUrl;
    @SerializedName("img_url")
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
