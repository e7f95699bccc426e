/*
 * Material item read from JSON, which convert2ImageMarkResourceBean turns into an
 * ImageMarkResourceBean for a given function type and category id.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarkMaterialBean implements Serializable {
    private int id;

    private PreviewBean preview;

    private String type;

    /**
     * The field name already matches the JSON key updated_at, so it needs no SerializedName.
     */
    private long updated_at;

    @SerializedName("user_over_role")
    private int userOverRole;

    @SerializedName("item_price")
    private float itemPrice;

    private int price;

    /**
     * These private getters are read only by the conversion.
     */
    private int getUserOverRole() {
        return userOverRole;
    }

    private float getItemPrice() {
        return itemPrice;
    }

    /**
     * Copies id into markId and updated_at into modifiedAt, and the preview url only when a
     * preview exists. categoryType stays at its default of 0, so the result counts as a resource,
     * and userId comes from LoginUtil at construction.
     */
    public ImageMarkResourceBean convert2ImageMarkResourceBean(String functionType, String categoryId) {
        ImageMarkResourceBean markResourceBean = new ImageMarkResourceBean();
        markResourceBean.setMarkId(getId());
        markResourceBean.setFunctionType(functionType);
        markResourceBean.setCategoryId(categoryId);
        PreviewBean preview = getPreview();
        if (preview != null) {
            markResourceBean.setPreview(preview.getUrl());
        }
        markResourceBean.setPrice(getPrice());
        markResourceBean.setUserOverRole(getUserOverRole());
        markResourceBean.setItemPrice(getItemPrice());
        markResourceBean.setModifiedAt(getUpdated_at());
        return markResourceBean;
    }

    public int getId() {
        return id;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public int getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public static class PreviewBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
