/*
 * This is a base type holding a text label, with a setter but no getter.
 */
package com.ixsatix.module.common.bean;

/**
 * 标签基类
 */
public class Tag {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
