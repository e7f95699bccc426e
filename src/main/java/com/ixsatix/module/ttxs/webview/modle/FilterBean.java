/*
 * Filled from JSON by Gson. Each field is one condition group, and a group missing from the JSON
 * stays null. The inner classes expose their values only through getters, so nothing here sets
 * them.
 */
package com.ixsatix.module.ttxs.webview.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The template filter conditions offered by the filter dialog: one group per condition, each with
 * its display name, its query key and its values.
 */
public class FilterBean implements Serializable {
    public FilterItemBean type;
    /**
     * Names given in SerializedName map the JSON keys written with underscores onto these
     * camel-case fields.
     */
    @SerializedName("sale_mode")
    public FilterItemBean saleMode;
    @SerializedName("mask_num")
    public FilterItemBean maskNum;
    public FilterItemBean ratio;
    public FilterItemBean color;
    public FilterItemBean qrcode;
    public FilterItemBean duration;
    @SerializedName("video_ratio")
    public FilterItemBean videoRatio;
    @SerializedName("video_color")
    public FilterItemBean videoColor;

    /**
     * The fields are private and have no setters, so only reflection-based deserialisation such as
     * Gson fills them.
     */
    public static class FilterItemBean implements Serializable {
        private String name;
        private String key;
        private List<ValuesBean> values;

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        /**
         * The list can be null when the JSON has no values array for this group.
         */
        public List<ValuesBean> getValues() {
            return values;
        }

        public static class ValuesBean implements Serializable {
            private String name;
            private String value;
            /**
             * color is kept as the raw JSON string; no parsing into a colour happens here.
             */
            private String color;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public String getColor() {
                return color;
            }
        }
    }
}
