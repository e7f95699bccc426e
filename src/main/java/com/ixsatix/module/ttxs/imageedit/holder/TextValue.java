package com.ixsatix.module.ttxs.imageedit.holder;

/**
 * Wraps one text string behind a getter with no setter.
 */
public class TextValue {

    private String text;
    public String getText() {
        return text;
    }
}
