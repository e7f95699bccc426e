/*
 * Answers orientation and tablet questions from the context's current resource configuration, and
 * hands tablet detection to DeviceUtils.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Orientation and form factor of the device.
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape counts as portrait, including an undefined one, so
        // isPortrait and isLandscape always give opposite answers.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        return DeviceUtils.isTablet(context);
    }
}
