/*
 * Turns on circle mode of the base image view in the three-argument constructor, which both
 * shorter constructors reach through this(...), so every instance is drawn clipped to a circle.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

/**
 * An image clipped to a circle (avatars).
 */
public class GDCircleImageView extends IxsatixImageView {

    public GDCircleImageView(Context context) {
        this(context, null);
    }

    public GDCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GDCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCircle(true);
    }
}
