/*
 * Gson model of one user work record: each private field reads the snake_case JSON key in its
 * @SerializedName, and a getter and setter pair exposes it without checks. Preview details use the
 * nested PreviewEntity, whose extends list holds nested ExtendsEntity items, both defined here.
 * Numeric codes such as colors, styles and categories are kept as raw ints with no interpretation
 * in this class.
 */
package com.ixsatix.module.ttxs.photo.template.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserWorkContentV3 implements Serializable {


    /**
     * Keys missing from the JSON leave their field at 0 or null, since nothing here sets defaults.
     */
    @SerializedName("id")
    private long id;
    /**
     * id is the only long among the id fields; sourceId, platformId, ruleId and userId are ints.
     */
    @SerializedName("source_id")
    private int sourceId;
    @SerializedName("platform_id")
    private int platformId;
    @SerializedName("client")
    private String client;
    /**
     * Same key name as the clientCacheCode held by RelationEntity; this class only carries the
     * string.
     */
    @SerializedName("client_cache_code")
    private String clientCacheCode;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("size")
    private int size;
    @SerializedName("content_status")
    private int contentStatus;
    /**
     * Parsed into the nested PreviewEntity, unlike TemplateDetailCmcResource, whose preview uses
     * the TemplateDetailResourceV3 type.
     */
    @SerializedName("preview")
    private PreviewEntity preview;
    @SerializedName("content")
    private String content;
    @SerializedName("canvas_image")
    private String canvasImage;
    /**
     * canvasUnit is a free string paired with canvasWidth and canvasHeight; no conversion between
     * units happens in this class.
     */
    @SerializedName("canvas_unit")
    private String canvasUnit;
    @SerializedName("canvas_width")
    private int canvasWidth;
    @SerializedName("canvas_height")
    private int canvasHeight;
    /**
     * imageWidth and imageHeight are separate keys from the canvas size and are never derived from
     * it here.
     */
    @SerializedName("image_width")
    private int imageWidth;
    @SerializedName("image_height")
    private int imageHeight;
    @SerializedName("status")
    private int status;
    @SerializedName("deleted")
    private int deleted;
    /**
     * Both timestamps are ints here, while TemplateDetailCmcResource and TeamTempletRes hold
     * updated_at as a long, so a value past 2147483647 fails to parse into this class.
     */
    @SerializedName("updated_at")
    private int updatedAt;
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("rule_id")
    private int ruleId;
    @SerializedName("rules_count")
    private int rulesCount;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("scene")
    private String scene;
    /**
     * From colors through categories each key is one int; a JSON array or object under any of them
     * makes Gson throw instead of filling the field.
     */
    @SerializedName("colors")
    private int colors;
    @SerializedName("styles")
    private int styles;
    @SerializedName("businesses")
    private int businesses;
    @SerializedName("festivals")
    private int festivals;
    @SerializedName("solar_term")
    private int solarTerm;
    @SerializedName("ratios")
    private int ratios;
    @SerializedName("features")
    private int features;
    @SerializedName("categories")
    private int categories;
    /**
     * priority and downloadCount are stored as given; nothing here sorts or increments them.
     */
    @SerializedName("priority")
    private int priority;
    @SerializedName("download_count")
    private int downloadCount;
    @SerializedName("roles") //权限
    private int roles;
    /**
     * repositoryType is kept as a free string with no fixed set of values in this class.
     */
    @SerializedName("repository_type")
    private String repositoryType;
    /**
     * Stored as an int, so a JSON true or false here fails to parse rather than becoming 1 or 0.
     */
    @SerializedName("preview_lock") //是否锁定
    private int previewLock;

    /**
     * Accessors from here on read and write the fields directly, with no validation, copying or
     * change notification.
     */
    public int getBusinesses() {
        return businesses;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public String getCanvasImage() {
        return canvasImage;
    }

    public String getCanvasUnit() {
        return canvasUnit;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCategories() {
        return categories;
    }

    public String getClient() {
        return client;
    }

    public String getClientCacheCode() {
        return clientCacheCode;
    }

    public int getColors() {
        return colors;
    }

    public String getContent() {
        return content;
    }

    public int getContentStatus() {
        return contentStatus;
    }

    /**
     * Returns the raw int value; arithmetic on it stays in int unless the caller widens it.
     */
    public int getCreatedAt() {
        return createdAt;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getFeatures() {
        return features;
    }

    public int getFestivals() {
        return festivals;
    }

    public long getId() {
        return id;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getPlatformId() {
        return platformId;
    }

    /**
     * Returns the nested preview object itself, so changes made through it affect this record;
     * null when the JSON had no preview.
     */
    public PreviewEntity getPreview() {
        return preview;
    }

    public int getPreviewLock() {
        return previewLock;
    }

    public int getPriority() {
        return priority;
    }

    public int getRatios() {
        return ratios;
    }

    public String getRepositoryType() {
        return repositoryType;
    }

    public int getRoles() {
        return roles;
    }

    public int getRuleId() {
        return ruleId;
    }

    public int getRulesCount() {
        return rulesCount;
    }

    public String getScene() {
        return scene;
    }

    public int getSize() {
        return size;
    }

    public int getSolarTerm() {
        return solarTerm;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getStatus() {
        return status;
    }

    public int getStyles() {
        return styles;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public int getUserId() {
        return userId;
    }

    public void setBusinesses(int businesses) {
        this.businesses = businesses;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasImage(String canvasImage) {
        this.canvasImage = canvasImage;
    }

    public void setCanvasUnit(String canvasUnit) {
        this.canvasUnit = canvasUnit;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setCategories(int categories) {
        this.categories = categories;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientCacheCode(String clientCacheCode) {
        this.clientCacheCode = clientCacheCode;
    }

    public void setColors(int colors) {
        this.colors = colors;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentStatus(int contentStatus) {
        this.contentStatus = contentStatus;
    }

    /**
     * Takes an int like the field, matching the parsed form of created_at.
     */
    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setFestivals(int festivals) {
        this.festivals = festivals;
    }

    /**
     * Takes a long to match id, so values beyond int range are accepted here.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    /**
     * Stores the given reference as is; null clears the preview.
     */
    public void setPreview(PreviewEntity preview) {
        this.preview = preview;
    }

    public void setPreviewLock(int previewLock) {
        this.previewLock = previewLock;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRatios(int ratios) {
        this.ratios = ratios;
    }

    public void setRepositoryType(String repositoryType) {
        this.repositoryType = repositoryType;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public void setRulesCount(int rulesCount) {
        this.rulesCount = rulesCount;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSolarTerm(int solarTerm) {
        this.solarTerm = solarTerm;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStyles(int styles) {
        this.styles = styles;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Unlike the PreviewEntity in TemplateDetailCmcResource it has no category field, so a
     * category key in the preview JSON is skipped by Gson.
     */
    public static class PreviewEntity implements Serializable {
        @SerializedName("height")
        private int height;
        @SerializedName("width")
        private int width;
        @SerializedName("elapsed")
        private int elapsed;
        @SerializedName("url")
        private String url;
        /**
         * extends is a Java keyword, hence the field name extendsX with the annotation keeping the
         * JSON key.
         */
        @SerializedName("extends")
        private List<ExtendsEntity> extendsX;

        public int getElapsed() {
            return elapsed;
        }

        /**
         * Returns the stored list itself, not a copy; null when the JSON had no extends key.
         */
        public List<ExtendsEntity> getExtendsX() {
            return extendsX;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setElapsed(int elapsed) {
            this.elapsed = elapsed;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show through
         * getExtendsX.
         */
        public void setExtendsX(List<ExtendsEntity> extendsX) {
            this.extendsX = extendsX;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * One extends entry with only height, width and url; a category key on an entry is ignored
         * when parsing.
         */
        public static class ExtendsEntity implements Serializable {
            @SerializedName("height")
            private int height;
            @SerializedName("width")
            private int width;
            @SerializedName("url")
            private String url;

            public int getHeight() {
                return height;
            }

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }
    }
}
