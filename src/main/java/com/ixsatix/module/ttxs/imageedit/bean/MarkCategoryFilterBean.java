package com.ixsatix.module.ttxs.imageedit.bean;

import java.io.Serializable;

/**
 * Child filter (one category) of a {@link MarkFunctionFilterBean}, as read from JSON.
 */
public class MarkCategoryFilterBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
