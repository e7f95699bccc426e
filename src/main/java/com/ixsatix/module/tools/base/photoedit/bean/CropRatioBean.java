/*
 * Serializable list item pairing a crop ratio code with two int values named icon and name, plus a
 * selection flag that starts false and is the only field that can change after construction.
 */
package com.ixsatix.module.tools.base.photoedit.bean;

import java.io.Serializable;

public class CropRatioBean implements Serializable {
    private int mCropRatio;
    private int mIcon;
    private int mName;
    private boolean isSelected;

    public CropRatioBean(int mCropRatio, int mIcon, int mName) {
        this.mCropRatio = mCropRatio;
        this.mIcon = mIcon;
        this.mName = mName;
    }

    public int getCropRatio() {
        return this.mCropRatio;
    }

    public int getIcon() {
        return this.mIcon;
    }

    public int getName() {
        return this.mName;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
