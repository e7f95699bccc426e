/*
 * Gson-mapped lists of filter attributes, with separate image and video variants for scale and
 * color.
 */
package com.ixsatix.module.ttxs.webview.modle;

import com.google.gson.annotations.SerializedName;
import com.evrinia.daydaytobusiness.refactor.model.Attribute;

import java.io.Serializable;
import java.util.List;

public class TemplateFilter implements Serializable {

    public List<Attribute> scale;

    @SerializedName("video_scale")
    public List<Attribute> videoScale;

    public List<Attribute> color;

    @SerializedName("video_color")
    public List<Attribute> videoColor;

    public List<Attribute> duration;

    @SerializedName("sale_mode")
    public List<Attribute> saleMode;

    @SerializedName("mask_num")
    public List<Attribute> maskNum;

}
