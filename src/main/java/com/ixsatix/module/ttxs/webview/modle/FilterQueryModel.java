/*
 * Gson-mapped filter query that holds every field as a string, with underscore JSON keys mapped by
 * SerializedName.
 */
package com.ixsatix.module.ttxs.webview.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FilterQueryModel implements Serializable {

    /**
     * queryType holds these numbers as text, so comparisons need String.valueOf of a constant.
     */
    public static final  int QUERY_TYPE_BOTH = 0;
    public static final  int QUERY_TYPE_IMAGE = 1;
    public static final  int QUERY_TYPE_VIDEO = 2;

    public String color;
    public String scale;
    public String duration;
    @SerializedName("sale_mode")
    public String saleMode;
    public String qrcode;
    @SerializedName("mask_num_value")
    public String maskNumValue;
    //0: 默认 both，1: image 2: video
    @SerializedName("query_type")
    public String queryType;

}
