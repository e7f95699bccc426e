package com.wq.photo.mode;

/**
 * One media item of the gallery lists: its path (label), its duration in milliseconds for videos
 * and audio (startTime, 0 for images) and the time it was last changed (endTime, the sort key).
 */
public class TimeSpan {
    public String label;
    public long startTime;
    public long endTime;

    public TimeSpan(String label, long endTime) {
        this(label, 0, endTime);
    }

    public TimeSpan(String label, long startTime, long endTime) {
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
