/*
 * Holds one audio clip's settings: a file path, two start positions, a duration in milliseconds
 * and a volume. The constructor sets every field and no setter exists, so an instance keeps the
 * values it was built with. The getters and toString only read those fields.
 */
package com.valdelix.entity;

public class GDAudioEntity {
    private String mPath = null;
    private long mStartPosSelf;
    private long mStartPosInQueue;//在汇总音频中的开始时间
    private long mDurationMS;//文件时长
    private float mVolume;

    public GDAudioEntity(String mPath, long mStartPosSelf, long mStartPosInQueue, long mDurationMS, float mVolume) {
        this.mPath = mPath;
        this.mStartPosSelf = mStartPosSelf;
        this.mStartPosInQueue = mStartPosInQueue;
        this.mDurationMS = mDurationMS;
        this.mVolume = mVolume;
    }

    public long getDuration() {
        return mDurationMS;
    }

    public String getPath() {
        return mPath;
    }

    public long getStartPosInQueue() {
        return mStartPosInQueue;
    }

    public long getStartPosSelf() {
        return mStartPosSelf;
    }

    public float getVolume() {
        return mVolume;
    }

    @Override
    public String toString() {
        return "GDAudioEntity{" +
                "mPath='" + mPath + '\'' +
                ", mStartPosSelf=" + mStartPosSelf +
                ", mStartPosInQueue=" + mStartPosInQueue +
                ", mDurationMS=" + mDurationMS +
                ", mVolume=" + mVolume +
                '}';
    }
}
