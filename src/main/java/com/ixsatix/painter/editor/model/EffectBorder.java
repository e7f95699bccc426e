/*
 * Holds an element's border effect settings as a serializable, cloneable value: an enable flag,
 * color, width, type, a per-side direction list and a pattern. Callers build the direction list
 * with createDirction, read it as a fixed four-int array through getDirctionWithInt and copy
 * borders with clone. toString is assembled by toStringBuilder, with the closing brace added last.
 */
package com.ixsatix.painter.editor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 边框
 */
public class EffectBorder implements Serializable, Cloneable {

    // 是否有边框
    private boolean enable;
    // 边框颜色
    private String color;
    // 边框宽度
    private float width;
    // 边框类型
    private String type;
    // 这个是边框生成的方向
    private List<Integer> dirction;
    // 这是图案
    private String pattern;

    /**
     * Object.clone copies fields shallowly, so the copy shares the same dirction list with the
     * original; the null-returning catch branch is not reached because the class implements
     * Cloneable.
     */
    @Override
    public Object clone() {
        EffectBorder o = null;
        try {
            o = (EffectBorder) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Returns a new mutable list of four entries, each 1, matching the exact size
     * getDirctionWithInt expects.
     */
    public static List<Integer> createDirction() {
        List<Integer> dirction = new ArrayList<>();
        dirction.add(1);
        dirction.add(1);
        dirction.add(1);
        dirction.add(1);
        return dirction;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Integer> getDirction() {
        return dirction;
    }

    /**
     * Falls back to all zeros unless the list has exactly four entries: [1, 0, 1, 0] gives {1, 0,
     * 1, 0}, while a null or three-entry list gives {0, 0, 0, 0}. A null entry in a four-entry
     * list throws NullPointerException on unboxing.
     */
    public int[] getDirctionWithInt() {

        int[] direcInts = new int[]{0, 0, 0, 0};

        if (this.dirction != null && this.dirction.size() == 4) {
            direcInts[0] = this.dirction.get(0);
            direcInts[1] = this.dirction.get(1);
            direcInts[2] = this.dirction.get(2);
            direcInts[3] = this.dirction.get(3);
        }
        return direcInts;
    }

    public void setDirction(List<Integer> dirction) {
        this.dirction = dirction;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public String toString() {
        StringBuilder builder = toStringBuilder();
        builder.append(" }");
        return builder.toString();
    }

    /**
     * Leaves the brace open so an override can append its own fields before toString closes it; a
     * null dirction prints as empty.
     */
    protected StringBuilder toStringBuilder() {
        StringBuilder builder = new StringBuilder();
        builder.append(EffectBorder.class.getSimpleName()).append(": { ");
        builder.append(" enable ").append(enable);
        builder.append(" color ").append(color);
        builder.append(" width ").append(width);
        builder.append(" type ").append(type);
        builder.append(" dirction ").append(dirction == null ? "" : dirction.toString());
        builder.append(" pattern ").append(pattern);
        return builder;
    }
}
