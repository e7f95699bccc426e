/*
 * Filter state passed around by Gson and serialization. It holds an offset, a sort id, a keyword
 * and free-form query pairs, and the source page appears in from.
 */
package com.ixsatix.module.ttxs.webview.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class FilterConditionModel implements Serializable {

    public static final String FROM_IMAGE = "image";
    public static final String FROM_VIDEO = "video";
    public static final String FROM_SEARCH = "search";

    public double offsetX;
    public double offsetY;
    /**
     * JSON keys "sort_id" and "q" map onto sortId and keyword.
     */
    @SerializedName("sort_id")
    public int sortId;
    @SerializedName("q")
    public String keyword;
    public String from;
    public Map<String, String> query;


    /**
     * Each check calls equals on the constant, so a null from returns false instead of throwing.
     */
    public boolean isFromImage() {
        return FROM_IMAGE.equals(from);
    }

    public boolean isFromVideo() {
        return FROM_VIDEO.equals(from);
    }
    public boolean isFromSearch() {
        return FROM_SEARCH.equals(from);
    }
}
