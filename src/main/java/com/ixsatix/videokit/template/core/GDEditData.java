/*
 * Holds template edit inputs as parallel lists: text ids and texts, asset ids, video paths and
 * image paths. It also keeps per-item size, rotation, scale, initial scale, translation, own start
 * and end time, and volume. GDTemplateService.setEditData reads every list through these getters
 * and hands them to native code as arrays, in this field order.
 */
package com.ixsatix.videokit.template.core;

import java.util.ArrayList;
import java.util.List;

public class GDEditData {
    private List<Integer> mTextIds = new ArrayList<>();
    private List<String> mTextArray = new ArrayList<>();
    private List<String> mAssetIDArray = new ArrayList<>();
    private List<String> mVideoPathArray = new ArrayList<>();

    private List<String> mPathArray = new ArrayList<>();
    /**
     * The float lists are unboxed one element at a time when sent, so a null element throws
     * NullPointerException; an empty list becomes an empty array.
     */
    private List<Float> mWidthArray = new ArrayList<>();
    private List<Float> mHeightArray = new ArrayList<>();
    private List<Float> mRotateArray = new ArrayList<>();
    private List<Float> mScaleArray = new ArrayList<>();
    private List<Float> mInitScaleArray = new ArrayList<>();
    private List<Float> mTransXArray = new ArrayList<>();
    private List<Float> mTransYArray = new ArrayList<>();
    private List<Float> mSelfStartTime = new ArrayList<>();
    private List<Float> mSelfEndTime = new ArrayList<>();
    private List<Float> mVolumeArray;

    public GDEditData() {
        mVideoPathArray = new ArrayList<>();
        mVolumeArray = new ArrayList<>();
    }

    /**
     * Each getter returns the live list rather than a copy, so callers fill the data by adding to
     * what is returned.
     */
    public List<String> getAssetIDArray() {
        return mAssetIDArray;
    }

    public List<Float> getHeightArray() {
        return mHeightArray;
    }

    public List<Float> getInitScaleArray() {
        return mInitScaleArray;
    }

    public List<String> getPathArray() {
        return mPathArray;
    }

    public List<Float> getRotateArray() {
        return mRotateArray;
    }

    public List<Float> getScaleArray() {
        return mScaleArray;
    }

    public List<Float> getSelfEndTime() {
        return mSelfEndTime;
    }

    public List<Float> getSelfStartTime() {
        return mSelfStartTime;
    }

    public List<String> getTextArray() {
        return mTextArray;
    }

    public List<Integer> getTextIds() {
        return mTextIds;
    }

    public List<Float> getTransXArray() {
        return mTransXArray;
    }

    public List<Float> getTransYArray() {
        return mTransYArray;
    }

    public List<String> getVideoPathArray() {
        return mVideoPathArray;
    }

    public List<Float> getVolumeArray() {
        return mVolumeArray;
    }

    public List<Float> getWidthArray() {
        return mWidthArray;
    }
}
