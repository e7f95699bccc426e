/*
 * Describes one transition by its kind and timing. Besides the accessors, getExtraDuration turns
 * the kind into an overlap length, and equals and hashCode compare all three fields so that two
 * transitions with the same values count as equal.
 */
package com.ixsatix.painter.core.model.clip;

import java.io.Serializable;
import java.util.Objects;

/**
 * 主轨道相邻片段之间的转场：option 为转场类型，delay 为相对片段起点的开始时间，duration 为时长（毫秒）
 */
public class Transition implements Serializable, Cloneable {

    public enum Option {
        FADE, DIFFUSION, MUSSELOPEN, MUSSELCLOSE, SWEEPUP, SWEEPDOWN, SWEEPLEFT, SWEEPRIGHT,
        ZOOMIN, ZOOMOUT, COLORWHITE, COLORBLACK
    }

    /**
     * Starts null. A null option makes getExtraDuration fall through to returning duration.
     */
    private Option option;
    private long delay;
    private long duration;

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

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
     * 与相邻片段重叠的时长：黑场、白场转场不重叠（0），其他转场重叠整个转场时长
     */
    public long getExtraDuration() {
        // For example, FADE with duration 500 returns 500, while COLORBLACK with duration 500
        // returns 0, so only the non-colour kinds lengthen the overlap.
        if (option == Option.COLORWHITE || option == Option.COLORBLACK) {
            return 0L;
        }
        return duration;
    }

    // The render capability compares transitions by value to tell a timing update from a new one.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Transition)) return false;
        Transition that = (Transition) o;
        return delay == that.delay && duration == that.duration && option == that.option;
    }

    /**
     * Hashes the same three fields that equals compares, which keeps equal transitions in the same
     * bucket of hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(option, delay, duration);
    }

    /**
     * Shallow copy. option is an enum constant and the rest are primitives, so nothing mutable is
     * shared.
     */
    @Override
    public Transition clone() {
        try {
            return (Transition) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
