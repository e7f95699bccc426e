/*
 * Gson model of a template detail record: each private field reads the JSON key named in its
 * @SerializedName, and matching getters and setters expose it. The preview field is typed with
 * TemplateDetailResourceV3.PreviewEntity from another package rather than the nested
 * PreviewEntity, and the nested PreviewEntity's extends list likewise holds
 * TemplateDetailResourceV3 entries. TemplateDetailCmcResourceWrapper pairs one such record with a
 * timestamp, a material id and a rule id.
 */
package com.ixsatix.module.ttxs.photo.template.model;

import com.google.gson.annotations.SerializedName;
import com.evrinia.daydaytobusiness.modle.TemplateDetailResourceV3;

import java.io.Serializable;
import java.util.List;

public class TemplateDetailCmcResource implements Serializable {


    /**
     * Keys absent from the JSON leave their field at the Java default: 0 for numbers and null for
     * strings and preview.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("platform_id")
    private int platformId;
    @SerializedName("categories")
    private int categories;
    @SerializedName("source_id")
    private int sourceId;
    @SerializedName("type")
    private String type;
    @SerializedName("price")
    private int price;
    @SerializedName("vip")
    private int vip;
    @SerializedName("roles")
    private int roles;
    @SerializedName("content")
    private String content;
    /**
     * The JSON key deleted fills the field delteted, exposed as getDelteted and setDelteted; the
     * annotation supplies the key, so the JSON mapping does not depend on the field name.
     */
    @SerializedName("deleted")
    private int delteted;
    /**
     * Null when the JSON carries no preview object.
     */
    @SerializedName("preview")
    private TemplateDetailResourceV3.PreviewEntity preview;
    /**
     * Held as a long, so times past the int range parse without overflow.
     */
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("rules_count")
    private int rulesCount;
    @SerializedName("user_over_role")
    private int userOverRole;

    public int getCategories() {
        return categories;
    }

    public String getContent() {
        return content;
    }

    public int getDelteted() {
        return delteted;
    }

    public long getId() {
        return id;
    }

    public int getPlatformId() {
        return platformId;
    }

    public TemplateDetailResourceV3.PreviewEntity getPreview() {
        return preview;
    }

    public int getPrice() {
        return price;
    }

    public int getRoles() {
        return roles;
    }

    public int getRulesCount() {
        return rulesCount;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getUserOverRole() {
        return userOverRole;
    }

    public int getVip() {
        return vip;
    }

    public void setCategories(int categories) {
        this.categories = categories;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDelteted(int delteted) {
        this.delteted = delteted;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setPreview(TemplateDetailResourceV3.PreviewEntity preview) {
        this.preview = preview;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public void setRulesCount(int rulesCount) {
        this.rulesCount = rulesCount;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Takes an int that widens to the long field, so through this setter only values within int
     * range can be stored.
     */
    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserOverRole(int userOverRole) {
        this.userOverRole = userOverRole;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }


    /**
     * Serializable preview shape with size, category, elapsed and url, plus an extends list of
     * TemplateDetailResourceV3 entries.
     */
    public static class PreviewEntity implements Serializable{
        @SerializedName("height")
        private int height;
        @SerializedName("width")
        private int width;
        @SerializedName("category")
        private String category;
        @SerializedName("elapsed")
        private int elapsed;
        @SerializedName("url")
        private String url;
        /**
         * The JSON key extends is a Java keyword, so the field is named extendsX and the
         * annotation restores the key.
         */
        @SerializedName("extends")
        private List<TemplateDetailResourceV3.PreviewEntity.ExtendsEntity> extendsX;

        public String getCategory() {
            return category;
        }

        public int getElapsed() {
            return elapsed;
        }

        /**
         * Returns the stored list itself, not a copy; null if the JSON had no extends key.
         */
        public List<TemplateDetailResourceV3.PreviewEntity.ExtendsEntity> getExtendsX() {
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

        public void setCategory(String category) {
            this.category = category;
        }

        public void setElapsed(int elapsed) {
            this.elapsed = elapsed;
        }

        public void setExtendsX(List<TemplateDetailResourceV3.PreviewEntity.ExtendsEntity> extendsX) {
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
         * Holds height, width, category and url read from keys of the same names.
         */
        public static class ExtendsEntity implements Serializable{
            @SerializedName("height")
            private int height;
            @SerializedName("width")
            private int width;
            @SerializedName("category")
            private String category;
            @SerializedName("url")
            private String url;

            public String getCategory() {
                return category;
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

            public void setCategory(String category) {
                this.category = category;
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

    public static class TemplateDetailCmcResourceWrapper implements Serializable{

        /**
         * Starts at a fixed value that remains whenever the JSON omits timestamp or the object is
         * built in code without setting it.
         */
        public long timestamp = 1444443056L;

        /**
         * Null until set or parsed from a data object.
         */
        public TemplateDetailCmcResource data;

        /**
         * material_id and rule_id default to 0 when not supplied.
         */
        public int material_id = 0;

        public int rule_id = 0;

    }
}
