package com.ixsatix.foundations.media;

import android.content.Context;
import android.content.res.Resources;

import com.ixsatix.foundations.sdk.core.DensityUtils;

/**
 * System bar sizes, in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Height of the navigation bar from the system dimension; 0 when the system defines none.
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
