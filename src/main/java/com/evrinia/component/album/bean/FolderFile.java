/*
 * Mutable holder for one folder's directory, display name, first image path, total count and video
 * count, filled through setters and read through getters. It has no logic of its own and
 * implements Serializable.
 */
package com.evrinia.component.album.bean;

import java.io.Serializable;

public class FolderFile implements Serializable {
    private String mDir;

    private String mFirstImagePath;

    private String mName;

    /**
     * Both counts start at 0, and nothing here keeps mVideoCount at or below mCount.
     */
    private int mCount;

    private int mVideoCount;

    public int getCount() {
        return this.mCount;
    }

    public String getDir() {
        return this.mDir;
    }

    public String getFirstImagePath() {
        return this.mFirstImagePath;
    }

    public String getName() {
        return this.mName;
    }

    public int getVideoCount() {
        return this.mVideoCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public void setDir(String mDir) {
        this.mDir = mDir;
    }

    public void setFirstImagePath(String mFirstImagePath) {
        this.mFirstImagePath = mFirstImagePath;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setVideoCount(int mVideoCount) {
        this.mVideoCount = mVideoCount;
    }
}
