/*
 * Models an exhibition slot with its schedule, priority and status fields, the list of resources
 * it shows and a display config. The helper methods read only the first resource and return an
 * empty string instead of failing when the list is null or empty, so callers can use them without
 * checking the list first.
 */
package com.ixsatix.shadowinterface.model;

import java.io.Serializable;
import java.util.List;

public class ExhibitionBean implements Serializable {

    public String name;
    public int id;
    public int parent_filter_id;//分类tab id
    public int module_id;
    public String redirect_url;
    public int priority;
    public int status;
    public int deleted;
    public long created_at;
    public long updated_at;
    public long start_at;
    public long end_at;
    public String resource_ids;
    public String resource_type;
    public String exhibition_name;
    public int exhibition_id;
    public List<Resource> resources;
    public Config config;

    /**
     * Returns the first resource's name, which may itself be null; it returns "" only when there
     * are no resources.
     */
    public String getResourceName() {
        if (resources != null && resources.size() > 0) {
            return resources.get(0).name;
        }
        return "";
    }

    public String getResourceUrl() {
        if (resources != null && resources.size() > 0) {
            return resources.get(0).url;
        }
        return "";
    }

    /**
     * Returns "" when there are no resources or the first has no thumb; a thumb whose url was
     * never set yields "" from ThumbInfo's default.
     */
    public String getResourceThumbUrl() {
        if (resources != null && resources.size() > 0) {
            if (resources.get(0).thumb != null) {
                return resources.get(0).thumb.url;
            }
        }
        return "";
    }

    /**
     * Uses the same test as the getters above, so true means they read from resources.get(0).
     */
    public boolean hasResource() {
        return resources != null && resources.size() > 0;
    }

    public static class Resource implements Serializable{

        public int id;
        public long created_at;
        public long updated_at;
        public int logo;
        public long logo_start;
        public long logo_end;
        public String url;
        public int recommend;
        public String name;
        public String description;
        public ThumbInfo thumb;
        public int priority;
        public int deleted;
        public PreviewInfo privew;
        public int tool_id;

    }

    public static class Config implements Serializable {

        public int filter_id;
        public int vertical_index;
        public int comment;
        public int like;

    }

    public static class ThumbInfo implements Serializable {
        public String url = "";
        public int width;
        public int height;
        public String type;
    }

    public static class PreviewInfo implements Serializable {
        public String url = "";
        public int width;
        public int height;
        public String type;
    }

}
