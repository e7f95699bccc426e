/*
 * Mutable state for one thumbnail row: an image URL, a background URL and a selected flag, which
 * ThumbnailAdapter reads when binding, plus a text configuration and text content. Both text
 * fields stay null unless set.
 */
package com.ixsatix.videokit.template.thumbnail;

import com.ixsatix.videokit.template.entity.TextConfigEntity;

public class ThumbnailModel {

    private String mImgUrl;
    /**
     * The adapter treats a null or empty background URL as no background image.
     */
    private String mBgUrl;
    private boolean mSelected;
    private TextConfigEntity mTextConfigEntity;
    private String mTextContent;

    /**
     * The text fields are not set here and stay null until their setters are called.
     */
    public ThumbnailModel(String imgUrl, String bgUrl, boolean selected) {
        mImgUrl = imgUrl;
        mBgUrl = bgUrl;
        mSelected = selected;
    }

    public String getBgUrl() {
        return mBgUrl;
    }

    public void setBgUrl(String bgUrl) {
        mBgUrl = bgUrl;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public TextConfigEntity getTextConfigEntity() {
        return mTextConfigEntity;
    }

    public void setTextConfigEntity(TextConfigEntity textConfigEntity) {
        mTextConfigEntity = textConfigEntity;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public void setTextContent(String text) {
        mTextContent = text;
    }

}
