/*
 * Bundles a work for upload. It holds the content with its status, categories, platform, type,
 * rule and source ids, title, scene, size, a PERSON or DRAFT repository type, a shot flag with a
 * free-form shot config map, and a nested PreviewInfo with image size, url, video and duration.
 * All state is private and reached through getters and setters, except client, which has neither.
 */
package com.ixsatix.shadowinterface.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class UpLoadWorkContent implements Serializable {

    /**
     * 作品仓库类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RepositoryType {
        /**
         * 个人作品
         */
        String PERSON = "PERSON";
        /**
         * 草稿
         */
        String DRAFT = "DRAFT";
    }

    private int categories;
    private String client_cache_code;
    private String content;
    private int content_status;
    private int platform_id;
    private PreviewInfo preview;
    private String title;
    private String type;
    private int source_id;
    /**
     * No setter or getter exists for client, so within this class it always holds "android".
     */
    private String client = "android";
    /**
     * rule_id and source_id default to 0 until they are set.
     */
    private int rule_id;
    private int status;
    private String repository_type;

    /**
     * Returns the shot field declared below, which starts false.
     */
    public boolean isShot() {
        return shot;
    }

    public void setShot(boolean shot) {
        this.shot = shot;
    }

    private String scene;
    /**
     * Values are untyped Objects, and the setter keeps the caller's map reference, so later
     * changes by the caller show through getShotConfig.
     */
    private Map<String, Object> shot_config;
    private long size;
    private boolean shot;

    public int getRule_id() {
        return rule_id;
    }

    public void setRule_id(int rule_id) {
        this.rule_id = rule_id;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getClient_cache_code() {
        return client_cache_code;
    }

    public void setClient_cache_code(String client_cache_code) {
        this.client_cache_code = client_cache_code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCategories() {
        return categories;
    }

    public void setCategories(int categories) {
        this.categories = categories;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContent_status() {
        return content_status;
    }

    public void setContent_status(int content_status) {
        this.content_status = content_status;
    }

    public int getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }

    public PreviewInfo getPreview() {
        return preview;
    }

    public void setPreview(PreviewInfo preview) {
        this.preview = preview;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRepository_type() {
        return repository_type;
    }

    public void setRepository_type(@RepositoryType String repository_type) {
        this.repository_type = repository_type;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public Map<String, Object> getShotConfig() {
        return shot_config;
    }

    public void setShotConfig(Map<String, Object> shot_config) {
        this.shot_config = shot_config;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Follows the shape of the other preview types but adds video and duration and keeps its
     * fields behind accessors; the sizes are ints and the duration is a long, all 0 until set.
     */
    public static class PreviewInfo implements Serializable {
        private int width;
        private int height;
        private String url;
        private String video;
        /**
         * Duration is a long with no unit stated here; it stays 0 unless setDuration is called.
         */
        private long duration;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
