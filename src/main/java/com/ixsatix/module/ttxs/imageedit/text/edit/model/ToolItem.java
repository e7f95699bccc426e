/*
 * Holds the data for one tool entry: a tag, plus either a type, title, subtitle and extra payload,
 * or a click listener, depending on which constructor is used. After construction only the tag,
 * indexes and click listener can be changed.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit.model;

import android.view.View;

import java.util.List;

public class ToolItem {
    /**
     * Null until setIndexes is called, since no constructor sets it.
     */
    private List<Integer> indexes;
    private Object tag;
    private String title;
    private String subtitle;
    private View.OnClickListener clickListener;
    /**
     * Stays 0 unless the five-argument constructor is used.
     */
    private int type;
    private Object extra;

    public ToolItem(Object tag, int type, String title, String subtitle, Object extra) {
        this.tag = tag;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.extra = extra;
    }

    /**
     * Sets only the tag and listener, so title, subtitle and extra stay null.
     */
    public ToolItem(Object tag, View.OnClickListener clickListener) {
        this.tag = tag;
        this.clickListener = clickListener;
    }

    public ToolItem(Object tag, String title, String subtitle) {
        this.tag = tag;
        this.title = title;
        this.subtitle = subtitle;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Object getExtra() {
        return extra;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
