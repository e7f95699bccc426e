/*
 * Passes screen width and height through to DensityUtils, and reads the orientation from the
 * context's current resource configuration.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size and orientation.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static boolean isLandscape(Context context) {
        // Only ORIENTATION_LANDSCAPE gives true, so an undefined orientation counts as not
        // landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
