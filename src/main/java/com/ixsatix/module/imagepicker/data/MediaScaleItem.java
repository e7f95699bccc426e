/*
 * Holds one aspect-ratio option for a picker: its display name, the icon resource shown normally
 * and the one shown when selected, and a selection flag that starts false because the constructor
 * never sets it.
 */
package com.ixsatix.module.imagepicker.data;

/**
 * 画面比例选项：名称、普通/选中图标、是否选中
 */
public class MediaScaleItem {
    private String name;
    private int normalIconRes;
    private int selectedIconRes;
    private boolean selected;

    public MediaScaleItem(String name, int normalIconRes, int selectedIconRes) {
        this.name = name;
        this.normalIconRes = normalIconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public String getName() {
        return name;
    }

    public int getNormalIconRes() {
        return normalIconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
