/*
 * Read-only node of a filter tree: a function with id, name, config type and child category
 * filters. There are no setters, so only reflective deserialization fills them.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import java.io.Serializable;
import java.util.List;

public class MarkFunctionFilterBean implements Serializable {
    private List<MarkCategoryFilterBean> children;
    private ConfigBean config;
    private int id;
    private String name;

    public List<MarkCategoryFilterBean> getChildren() {
        return children;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public int getId() {
        return id;
    }


    public static class ConfigBean implements Serializable {

        private String type;

        public String getType() {
            return type;
        }
    }
}
