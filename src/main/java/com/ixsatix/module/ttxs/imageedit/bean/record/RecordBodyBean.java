/*
 * Describes a record body with defaults of client "android", type "plog", source_id 0 and
 * categories 0. It also holds a content string, a title, a repository type, an optional preview
 * and a free-form shot configuration map. Gson serializes by field name, so the JSON keys follow
 * the snake_case fields, not the accessor names.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RecordBodyBean implements Serializable {
    private String client = "android";
    private boolean shot;
    private String content;
    private String type = "plog";
    private int source_id = 0;
    private String title;
    private int categories = 0;
    private String repository_type;

    private Preview preview;
    /**
     * Values are typed Object, so any JSON-compatible value can be stored, and no key set is
     * enforced here.
     */
    private Map<String, Object> shot_config;

    public int getCategories() {
        return categories;
    }

    public String getContent() {
        return content;
    }

    public Preview getPreview() {
        return preview;
    }

    public String getRepository_type() {
        return repository_type;
    }

    /**
     * Returns the map itself, so a caller's edits change this body directly.
     */
    public Map<String, Object> getShotConfig() {
        return shot_config;
    }

    public int getSource_id() {
        return source_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isShot() {
        return shot;
    }

    public void setCategories(int categories) {
        this.categories = categories;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPreview(Preview preview) {
        this.preview = preview;
    }

    public void setRepository_type(String repository_type) {
        this.repository_type = repository_type;
    }

    public void setShot(boolean shot) {
        this.shot = shot;
    }

    public void setShotConfig(Map<String, Object> shot_config) {
        this.shot_config = shot_config;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Preview can nest: extends lists further previews, and source_preview points at another
     * Preview, each with its own url and size.
     */
    public static class Preview implements Serializable {
        public String url;
        public int width;
        public int height;

        public Preview(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        /**
         * The JSON key is extends, a Java keyword, so the field is named extend and mapped by this
         * annotation.
         */
        @SerializedName("extends")
        private List<Preview> extend;
        /**
         * This field and extend have setters but no getters in this class.
         */
        private Preview source_preview;

        public void setExtend(List<Preview> extend) {
            this.extend = extend;
        }

        public void setSourcePreview(Preview source_preview) {
            this.source_preview = source_preview;
        }
    }
}
