/*
 * Value holder with no setters for one mixer input: a path and three long values fixed at
 * construction. XMediaUtil.mixAudio reads all four getters and passes them unchanged to the native
 * mixer.
 */
package com.ixsatix.xutil;

public class XAudioEntity {
    private long mDuration;
    private String mPath;
    private long mSelfStartTime;
    private long mStartTimeInTimeline;

    public XAudioEntity(String path, long startTimeInTimeline, long selfStartTime) {
        // Leaves the duration at 0, which mixAudio forwards as is. How the native mixer treats 0
        // is decided there.
        this(path, startTimeInTimeline, selfStartTime, 0);
    }

    public XAudioEntity(String path, long startTimeInTimeline, long selfStartTime, long duration) {
        mPath = path;
        mStartTimeInTimeline = startTimeInTimeline;
        mSelfStartTime = selfStartTime;
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getPath() {
        return mPath;
    }

    public long getSelfStartTime() {
        return mSelfStartTime;
    }

    public long getStartTimeInTimeline() {
        return mStartTimeInTimeline;
    }

    @Override
    public String toString() {
        return "XAudioEntity{" +
                "mPath='" + mPath + '\'' +
                ", mStartTimeInTimeline=" + mStartTimeInTimeline +
                ", mSelfStartTime=" + mSelfStartTime +
                ", mDuration=" + mDuration +
                '}';
    }
}
