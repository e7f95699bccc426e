/*
 * Holds a detection option together with two millisecond lists, automatic and manual, all set and
 * read through accessors. Unlike the list getters in Animation, these return null while a list is
 * unset.
 */
package com.ixsatix.painter.editor.model.clip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐的节奏点（毫秒）：按类型自动识别的点和手动添加的点
 */
public class RhythmicalPoint implements Serializable, Cloneable {

    public enum Type {
        Beat,
        Bar,
        BeatAndOnset,
        BASE,
        FAST,
        DYNAMIC
    }

    private Type option;
    private List<Long> autoRhythmicalPoints;
    private List<Long> manualRhythmicalPoints;

    public Type getOption() {
        return option;
    }

    public void setOption(Type option) {
        this.option = option;
    }

    public List<Long> getAutoRhythmicalPoints() {
        return autoRhythmicalPoints;
    }

    public void setAutoRhythmicalPoints(List<Long> autoRhythmicalPoints) {
        this.autoRhythmicalPoints = autoRhythmicalPoints;
    }

    public List<Long> getManualRhythmicalPoints() {
        return manualRhythmicalPoints;
    }

    public void setManualRhythmicalPoints(List<Long> manualRhythmicalPoints) {
        this.manualRhythmicalPoints = manualRhythmicalPoints;
    }

    /**
     * The lists are copied so that adding or removing points on the clone leaves the original
     * alone. The Long values are immutable and so can be shared, and a null list stays null. The
     * method still declares CloneNotSupportedException, so callers must handle it.
     */
    @Override
    public RhythmicalPoint clone() throws CloneNotSupportedException {
        RhythmicalPoint clone = (RhythmicalPoint) super.clone();
        if (autoRhythmicalPoints != null) clone.autoRhythmicalPoints = new ArrayList<>(autoRhythmicalPoints);
        if (manualRhythmicalPoints != null) clone.manualRhythmicalPoints = new ArrayList<>(manualRhythmicalPoints);
        return clone;
    }
}
