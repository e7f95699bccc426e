/*
 * Describes one saved user work: ids, creation time, client data, the preview and content picture
 * info, and UI selection state. isOldVersion separates older works by the prefix of
 * client_cache_code. WorkImgInfo carries the picture and material fields for both preview_info and
 * content.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class WorkList implements Serializable {
    public static final int VIDEO_MATERIAL = 2;
    /**
     * A fixed id keeps serialized instances readable as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    public int categories;
    public int content_id;
    public String created_at; // 时间
    public long work_id;
    public int user_id;
    private boolean isMorePreview; // 是不是多预览
    public boolean isChedked = false; // 设计图选中状态
    public String client;
    public int platform_id;
    public String client_cache_code;
    public WorkImgInfo preview_info; // 作品缩略图
    public WorkImgInfo content;
    public int size;
    public int favorite_id;
    private String type;
    private int contentStatus;

    public void setContentStatus(int contentStatus) {
        this.contentStatus = contentStatus;
    }

    public int getContentStatus() {
        return contentStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMorePreview() {
        return isMorePreview;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }


    public void setMorePreview(boolean morePreview) {
        isMorePreview = morePreview;
    }


    /**
     * Null-safe: a missing client_cache_code counts as not old. Only a code starting with
     * "template" returns true.
     */
    public boolean isOldVersion() {
        return null != client_cache_code && client_cache_code.startsWith("template");
    }

    /**
     * 获取模板的信息
     */
    public static class WorkImgInfo implements Serializable {
        public String picture;
        public int material_id; // 模板素材id
        public int material_type;
        public int material_credit;
        public int material_ref_type;

        public int getMaterial_id() {
            return material_id;
        }

        public int getMaterial_type() {
            return material_type;
        }

        public String getPicture() {
            // Maps a null picture to "" so callers can use the result without a null check.
            return null == picture ? "" : picture;
        }

        public void setMaterial_id(int material_id) {
            this.material_id = material_id;
        }

        public void setMaterial_type(int material_type) {
            this.material_type = material_type;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
