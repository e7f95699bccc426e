/*
 * Pairs an icon resource id and a text resource id with the click listener for one function entry;
 * only the text id can change after construction.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import android.view.View;

import java.io.Serializable;

public class ImageMarkFunctionBean implements Serializable {
    private int mIconResId;
    private int mTextResId;
    private View.OnClickListener mOnClickListener;

    public ImageMarkFunctionBean(int iconResId, int textResId, View.OnClickListener listener) {
        mIconResId = iconResId;
        mTextResId = textResId;
        mOnClickListener = listener;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public void setTextResId(int textResId) {
        mTextResId = textResId;
    }
}
