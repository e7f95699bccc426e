/*
 * Describes one media preview: pixel width and height, a duration, image and video URLs, a hex
 * colour string and a type. ResourcesBean reads these values to derive its aspect ratio,
 * placeholder colour, preview size, video duration and template URLs.
 */
package com.ixsatix.shadowinterface.beans.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreviewBean implements Serializable {
    @SerializedName("duration")
    private int duration;
    @SerializedName("height")
    private int height;
    /**
     * The colour string is stored unparsed. ResourcesBean.getPreLoadColor converts it to a colour
     * int and falls back to a grey when it is null or cannot be parsed.
     */
    @SerializedName("hex")
    private String hex;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;
    @SerializedName("video")
    private String video;
    /**
     * A width or height of 0, which is what a missing key leaves, makes ResourcesBean fall back to
     * its default aspect ratio.
     */
    @SerializedName("width")
    private int width;

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getHex() {
        return hex;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
