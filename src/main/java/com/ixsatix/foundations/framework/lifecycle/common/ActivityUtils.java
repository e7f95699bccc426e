package com.ixsatix.foundations.framework.lifecycle.common;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {

    /**
     * Return whether activity is not finishing and not destroyed.
     *
     * @param activity The activity.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isActive(final Activity activity) {
        if (activity == null) {
            return false;
        }
        return !isDestroyed(activity) && !activity.isFinishing();
    }

    /**
     * Before API 17 there is no isDestroyed(), so the activity counts as not destroyed and only
     * isFinishing() decides.
     */
    private static boolean isDestroyed(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        } else {
            return false;
        }
    }
}
