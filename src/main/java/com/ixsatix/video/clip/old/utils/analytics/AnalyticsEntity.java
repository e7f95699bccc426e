/*
 * A serializable bean of eleven String fields, each with a plain getter and setter and no
 * validation. The fields covered by toString (cover, word, watermark, music, recording), together
 * with the two length bounds, match the string arguments of
 * VideoClipAnalytics.trackEditorCoverSaveCompleted. The other fields cover background, picture,
 * sticker and material ids.
 */
package com.ixsatix.video.clip.old.utils.analytics;

import java.io.Serializable;

public class AnalyticsEntity implements Serializable {
    /**
     * Every field is a String with no initial value, so an unset field reads as null and toString
     * prints "null" for it.
     */
    private String mBackgroundAdd;
    private String mEditorCover;
    /**
     * Material ids are held as one string here, while trackExportStart and
     * trackEditorExportCompleted take them as a Set<Integer>.
     */
    private String mMaterialIds;
    /**
     * Both length bounds are stored as text, so callers must format any number before setting it.
     */
    private String mMaxLength;
    private String mMinLength;
    private String mMusicAdd;
    private String mPictureAdd;
    private String mRecordingAdd;
    private String mStickerAdd;
    private String mWaterMarkAdd;
    private String mWordAdd;

    public String getBackgroundAdd() {
        return this.mBackgroundAdd;
    }

    public String getEditorCover() {
        return this.mEditorCover;
    }

    public String getMaterialIds() {
        return this.mMaterialIds;
    }

    public String getMaxLength() {
        return this.mMaxLength;
    }

    public String getMinLength() {
        return this.mMinLength;
    }

    public String getMusicAdd() {
        return this.mMusicAdd;
    }

    public String getPictureAdd() {
        return this.mPictureAdd;
    }

    public String getRecordingAdd() {
        return this.mRecordingAdd;
    }

    public String getStickerAdd() {
        return this.mStickerAdd;
    }

    public String getWaterMarkAdd() {
        return this.mWaterMarkAdd;
    }

    public String getWordAdd() {
        return this.mWordAdd;
    }

    public void setBackgroundAdd(String value) {
        this.mBackgroundAdd = value;
    }

    public void setEditorCover(String value) {
        this.mEditorCover = value;
    }

    public void setMaterialIds(String value) {
        this.mMaterialIds = value;
    }

    public void setMaxLength(String value) {
        this.mMaxLength = value;
    }

    public void setMinLength(String value) {
        this.mMinLength = value;
    }

    public void setMusicAdd(String value) {
        this.mMusicAdd = value;
    }

    public void setPictureAdd(String value) {
        this.mPictureAdd = value;
    }

    public void setRecordingAdd(String value) {
        this.mRecordingAdd = value;
    }

    public void setStickerAdd(String value) {
        this.mStickerAdd = value;
    }

    public void setWaterMarkAdd(String value) {
        this.mWaterMarkAdd = value;
    }

    public void setWordAdd(String value) {
        this.mWordAdd = value;
    }

    @Override
    public String toString() {
        // Prints only five of the eleven fields: cover, word, watermark, music and recording. The
        // background, picture, sticker, material ids and both lengths do not appear in the output.
        return "[AnalyticsEntity: mEditorCover = " + this.mEditorCover + ", mWordAdd = " + this.mWordAdd + ", mWaterMarkAdd = " + this.mWaterMarkAdd + ", mMusicAdd = " + this.mMusicAdd + " , mRecordingAdd = " + this.mRecordingAdd + " ]";
    }
}
