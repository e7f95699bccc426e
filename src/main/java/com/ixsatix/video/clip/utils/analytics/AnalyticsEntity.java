/*
 * Carries per-edit statistics as plain strings through getters and setters. It records whether
 * each content kind was added (cover, text, picture, sticker, watermark, music, recording,
 * background), plus material ids and minimum and maximum lengths. It implements Serializable, so
 * whole instances can be stored or passed as extras. It does no parsing or checking; every field
 * starts null until its setter is called.
 */
package com.ixsatix.video.clip.utils.analytics;

import java.io.Serializable;

public class AnalyticsEntity implements Serializable {
    private String mEditorCover;
    private String mWordAdd;
    private String mPictureAdd;
    private String mStickerAdd;
    private String mWaterMarkAdd;
    private String mMusicAdd;
    private String mRecordingAdd;
    private String mBackgroundAdd;
    /**
     * Material ids are kept as one string; no splitting or format is imposed here.
     */
    private String mMaterialIds;
    /**
     * Lengths are strings, not numbers, so callers must parse them before comparing min with max.
     */
    private String mMinLength;
    private String mMaxLength;

    public String getEditorCover() {
        return mEditorCover;
    }

    public String getWordAdd() {
        return mWordAdd;
    }

    public String getPictureAdd() {
        return mPictureAdd;
    }

    public String getStickerAdd() {
        return mStickerAdd;
    }

    public String getWaterMarkAdd() {
        return mWaterMarkAdd;
    }

    public String getMusicAdd() {
        return mMusicAdd;
    }

    public String getRecordingAdd() {
        return mRecordingAdd;
    }

    public String getBackgroundAdd() {
        return mBackgroundAdd;
    }

    public String getMaterialIds() {
        return mMaterialIds;
    }

    public String getMinLength() {
        return mMinLength;
    }

    public String getMaxLength() {
        return mMaxLength;
    }

    public void setEditorCover(String editorCover) {
        mEditorCover = editorCover;
    }

    public void setWordAdd(String wordAdd) {
        mWordAdd = wordAdd;
    }

    public void setPictureAdd(String pictureAdd) {
        mPictureAdd = pictureAdd;
    }

    public void setStickerAdd(String stickerAdd) {
        mStickerAdd = stickerAdd;
    }

    public void setWaterMarkAdd(String waterMarkAdd) {
        mWaterMarkAdd = waterMarkAdd;
    }

    public void setMusicAdd(String musicAdd) {
        mMusicAdd = musicAdd;
    }

    public void setRecordingAdd(String recordingAdd) {
        mRecordingAdd = recordingAdd;
    }

    public void setBackgroundAdd(String backgroundAdd) {
        mBackgroundAdd = backgroundAdd;
    }

    public void setMaterialIds(String materialIds) {
        mMaterialIds = materialIds;
    }

    public void setMinLength(String minLength) {
        mMinLength = minLength;
    }

    public void setMaxLength(String maxLength) {
        mMaxLength = maxLength;
    }

    @Override
    public String toString() {
        // Only five of the eleven fields appear here. Picture, sticker and background flags,
        // material ids and both lengths are omitted, so log lines built from toString will not
        // show them. An unset field prints as "null" through string concatenation.
        return "[AnalyticsEntity" +
                ": mEditorCover = " + mEditorCover +
                ", mWordAdd = " + mWordAdd +
                ", mWaterMarkAdd = " + mWaterMarkAdd +
                ", mMusicAdd = " + mMusicAdd +
                " , mRecordingAdd = " + mRecordingAdd +
                " ]";
    }
}
