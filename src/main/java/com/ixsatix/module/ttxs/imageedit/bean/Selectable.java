/*
 * Lets any item expose and change a selected flag through one shared pair of methods.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

public interface Selectable {
    boolean isSelected();

    void setSelected(boolean selected);
}
