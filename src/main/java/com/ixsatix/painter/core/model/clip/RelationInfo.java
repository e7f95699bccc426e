/*
 * Plain holder of the three relation values, read and written through accessors. No checks link
 * them, so a negative offset or duration is stored as given.
 */
package com.ixsatix.painter.core.model.clip;

import java.io.Serializable;

/**
 * 关联信息：识别出的字幕跟随的音频元素（relationId 为其 uuid），timeOffset 为在时间轴上的开始时间，
 * naturalDuration 为字幕时长（毫秒）
 */
public class RelationInfo implements Serializable, Cloneable {
    /**
     * Starts null, and stays null until set.
     */
    private String relationId;
    private long timeOffset;
    private long naturalDuration;

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public long getNaturalDuration() {
        return naturalDuration;
    }

    public void setNaturalDuration(long naturalDuration) {
        this.naturalDuration = naturalDuration;
    }

    /**
     * Object.clone copies the two longs and shares the immutable relationId String, so setting a
     * field on the copy leaves the original unchanged.
     */
    @Override
    public RelationInfo clone() {
        try {
            return (RelationInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
