/*
 * Describes the project cover as a file path and a CoverType code, which starts as
 * COVER_TO_DEFAULT.
 */
package com.ixsatix.video.clip.old.model;

import java.io.Serializable;

/**
 * 封面
 */
public class CoverModel implements Serializable,Cloneable {
    private String mCoverPath;
    private int mCoverType = CoverType.COVER_TO_DEFAULT;

    public CoverModel() {
    }

    @Override
    public CoverModel clone() {
        CoverModel coverModel = null;
        try {
            // A shallow copy is enough because the fields are a String and an int; if the
            // exception is thrown, null is returned.
            coverModel = (CoverModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return coverModel;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public int getCoverType() {
        return mCoverType;
    }

    public void setCoverPath(String coverPath) {
        mCoverPath = coverPath;
    }

    /**
     * CoverType has SOURCE retention, so only compile-time tooling checks the value.
     */
    public void setCoverType(@CoverType int coverType) {
        mCoverType = coverType;
    }
}
