package com.ixsatix.shadowinterface.beans.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The material category a module or a topic module is tied to ("filter_detail"): the mark tool
 * that its materials open in (config.type, the text after "/mark/") and its place in the category
 * tree.
 */
public class FilterDetailBean implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("parent_id")
    private long parentId;
    @SerializedName("name")
    private String name;
    @SerializedName("config")
    private ConfigBean config;

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public static class ConfigBean implements Serializable {
        @SerializedName("type")
        private String type;

        public String getType() {
            return type;
        }
    }
}
