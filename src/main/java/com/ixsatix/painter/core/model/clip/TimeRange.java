/*
 * Holds a start time and a length, both longs in milliseconds. There is no check that either is
 * non-negative.
 */
package com.ixsatix.painter.core.model.clip;

import java.io.Serializable;

/**
 * 元素在视频时间轴上的时间范围：delay 为起点，duration 为时长（毫秒）
 */
public class TimeRange implements Serializable, Cloneable {
    private long delay;
    private long duration;

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Both fields are primitives, so this shallow copy is fully independent of the original.
     */
    @Override
    public TimeRange clone() {
        try {
            return (TimeRange) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
