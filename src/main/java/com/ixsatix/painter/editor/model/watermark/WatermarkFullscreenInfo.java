/*
 * Holds the full-screen layout values: the cell origin (left, top), the column and row gaps, and
 * the left indent. fixValues moves data from the older repeat list into these fields and into the
 * template transform, then drops that list. Object.clone gives a shallow copy, so until migration
 * the copy shares the repeat list.
 */
package com.ixsatix.painter.editor.model.watermark;

import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.editor.model.GroupElementModel;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

public class WatermarkFullscreenInfo implements Serializable, Cloneable {

    @Deprecated
    @Nullable
    private List<Repeat> repeat;
    @Nullable
    private Float leftIndent;
    private float colGap;
    private float rowGap;
    private float left;
    private float top;

    @Override
    public WatermarkFullscreenInfo clone() {
        try {
            return (WatermarkFullscreenInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Fallback only for a failed clone; it returns empty values.
        return new WatermarkFullscreenInfo();
    }

    /**
     * Runs once: it applies the first repeat's transform to the model's transform and copies its
     * gaps when present. With two or more repeats it sets the indent as the difference between
     * them, for example 10 and 30 give 20. Clearing repeat makes any later call return early.
     */
    public void fixValues(GroupElementModel model) {
        //有leftIndent,说明不需要修正
        if (leftIndent != null) {
            return;
        }
        if (repeat == null) {
            return;
        }
        if (repeat.size() > 0) {
            Repeat r = repeat.get(0);
            ElementTransform m = r.transform == null ? null : r.transform.clone();
            model.getTransform().postConcat(m);
            if (r.rowGap != null) {
                setRowGap(r.rowGap);
            }
            if (r.colGap != null) {
                setColGap(r.colGap);
            }
        }
        if (repeat.size() > 1) {
            Float l0 = repeat.get(0).leftIndent;
            Float l1 = repeat.get(1).leftIndent;
            if (l0 != null && l1 != null) {
                setLeftIndent(l1 - l0);
            }
        }
        repeat = null;
    }

    public float getColGap() {
        return colGap;
    }

    public void setColGap(float colGap) {
        this.colGap = colGap;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getLeftIndent() {
        return leftIndent == null ? 0f : leftIndent;
    }

    /**
     * Any set value, even 0, makes leftIndent non-null, so fixValues will skip migration
     * afterwards.
     */
    public void setLeftIndent(float leftIndent) {
        this.leftIndent = leftIndent;
    }

    public float getRowGap() {
        return rowGap;
    }

    public void setRowGap(float rowGap) {
        this.rowGap = rowGap;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * Older per-repeat record that only fixValues reads; any of its fields may be null.
     */
    public static class Repeat implements Serializable, Cloneable {

        @Nullable
        private ElementTransform transform;
        @Nullable
        private Float leftIndent;
        @Nullable
        private Float colGap;
        @Nullable
        private Float rowGap;
    }
}
