/*
 * A Message2 subclass holding a description and a selected flag. The description is only read in
 * this class, and selected starts false until setSelected is called.
 */
package com.ixsatix.module.common.bean.item;

import com.evrinia.daydaytobusiness.bean.Message2;

/**
 * 文本
 */
public class DescriptionItem extends Message2 {
    private String description;
    private boolean selected;

    public String getDescription() {
        return this.description;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return this.selected;
    }
}
