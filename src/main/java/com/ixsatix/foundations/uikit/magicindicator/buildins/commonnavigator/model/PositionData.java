package com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.model;

/** Where one tab lies in its navigator, in pixels. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    // where the tab's content (its text) lies; the whole tab when the tab can't tell
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
