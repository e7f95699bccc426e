/*
 * Holds one history or favorite entry as a Serializable bean, with plain getters and setters over
 * fields whose snake_case names serve as JSON keys under Gson's default field naming. A nested
 * PreviewInfo carries a width, height, duration, video address and url, and may contain further
 * PreviewInfo items. Two helpers classify the entry by its resource_type string, while
 * PreviewInfo.getUrl and isMorePreview guard against missing values.
 */
package com.ixsatix.shadowinterface.ark.history;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserRecordList implements Serializable {
    /**
     * CLIENT_WEB equals the "web" value noted on the client field; the TYPE_ constants are plain
     * string values, and nothing in this class compares against them.
     */
    public static final String CLIENT_WEB = "web";
    public static final String TYPE_TEMPLATE = "poster";
    public static final String TYPE_IMAGE = "image";

    private int categories;
    private long created_at;
    private long updated_at;
    private int price;
    /**
     * status is public and, unlike the other fields, has no getter or setter, so callers read and
     * write it directly.
     */
    public int status;
    private int content_status;
    private String url;
    private String type;
    private String title;
    private int source_id;
    private long size;
    private String scene;
    private long id; //历史记录的id
    private PreviewInfo preview;
    private int rule_id;
    private int favorite_id; //收藏的id
    private String resource_type; //模板原始来源
    private int resource_id;
    private int vip;
    private int platform_id;
    private int user_over_role;
    private String client; // web/app
    private int user_id;


    /**
     * Public, and also exposed through getClient_cache_code and setClient_cache_code, so both
     * paths change the same value.
     */
    public String client_cache_code;

    /**
     * Starts false on every new instance and has no accessor, so callers set it directly.
     */
    public boolean isChedked = false;

    public int getCategories() {
        return categories;
    }

    public void setCategories(int categories) {
        this.categories = categories;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public PreviewInfo getPreview() {
        return preview;
    }

    public void setPreview(PreviewInfo preview) {
        this.preview = preview;
    }

    public int getRule_id() {
        return rule_id;
    }

    public void setRule_id(int rule_id) {
        this.rule_id = rule_id;
    }

    public int getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(int favorite_id) {
        this.favorite_id = favorite_id;
    }

    /**
     * The accessor names are camelCase while the field stays user_over_role, so the field name,
     * not these methods, decides the key Gson uses.
     */
    public int getUserOverRole() {
        return user_over_role;
    }

    public void setUserOverRole(int userOverRole) {
        this.user_over_role = userOverRole;
    }

    public String getResource_type() {
        return resource_type;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public int getResource_id() {
        return resource_id;
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    public int getContent_status() {
        return content_status;
    }

    public void setContent_status(int content_status) {
        this.content_status = content_status;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getClient_cache_code() {
        return client_cache_code;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClient_cache_code(String client_cache_code) {
        this.client_cache_code = client_cache_code;
    }

    /**
     * True only for exactly "plog": null or "" fail the isEmpty check, and the comparison is
     * case-sensitive, so "Plog" gives false.
     */
    public boolean isShowPlog(){
        return !TextUtils.isEmpty(resource_type) && "plog".equals(resource_type);
    }

    /**
     * Same test as isShowPlog but for "movie": resource_type "movie" gives true, and null gives
     * false without an exception because equals is called on the literal.
     */
    public boolean isVideoTemplate(){
        return !TextUtils.isEmpty(resource_type) && "movie".equals(resource_type);
    }

    /**
     * Also Serializable, so a UserRecordList holding a PreviewInfo can be written by Java
     * serialization; it can hold further PreviewInfo items in extend.
     */
    public static class PreviewInfo implements Serializable {
        private long duration;
        //网络视频地址
        private String video;
        private int width;
        private int height;
        /**
         * The JSON key is "extends", a reserved word in Java, so the field needs another name and
         * this annotation maps the key to it.
         */
        @SerializedName("extends")
        private List<PreviewInfo> extend;
        private String url;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public List<PreviewInfo> getExtend() {
            return extend;
        }

        public void setExtend(List<PreviewInfo> extend) {
            this.extend = extend;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * Turns a missing url into "", so callers can use the result without a null check; the
         * other getters here return fields as stored.
         */
        public String getUrl() {
            if (url == null) {
                return "";
            }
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

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * True only for a non-null list with at least one item; null and an empty list both give
         * false.
         */
        public boolean isMorePreview() {
            return extend != null && extend.size() > 0;
        }
    }
}
