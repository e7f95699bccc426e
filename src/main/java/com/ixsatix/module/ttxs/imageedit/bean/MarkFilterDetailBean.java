/*
 * Describes one filter or effect entry: id, title, type, update time and a preview url come from
 * JSON, plus a local icon resource and a selection flag. The two factories build local entries,
 * with image effects keyed by id and text effects keyed by title, each carrying an icon.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarkFilterDetailBean implements Serializable {
    private int id;
    private String title;
    @SerializedName("updated_at")
    private long updatedAt;
    private String type;
    private PreviewBean preview;
    /**
     * Has no SerializedName, so it stays 0 unless set through setIconResId or by a JSON key
     * spelled "mIconResId".
     */
    private int mIconResId;

    private boolean isSelected;

    /**
     * The title stays null for image effect entries.
     */
    public static MarkFilterDetailBean createImageEffectBean(int id, int iconResId) {
        MarkFilterDetailBean filterBean = new MarkFilterDetailBean();
        filterBean.setId(id);
        filterBean.setIconResId(iconResId);
        return filterBean;
    }

    /**
     * The id stays 0, so text effect entries differ only by title and icon.
     */
    public static MarkFilterDetailBean createTextEffectBean(String effectName, int iconResId) {
        MarkFilterDetailBean filterBean = new MarkFilterDetailBean();
        filterBean.setTitle(effectName);
        filterBean.setIconResId(iconResId);
        return filterBean;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getId() {
        return id;
    }

    public PreviewBean getPreview() {
        return preview;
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setIconResId(int iconResId) {
        mIconResId = iconResId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public static class PreviewBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
