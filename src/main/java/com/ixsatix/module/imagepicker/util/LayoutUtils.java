/*
 * Picks the number of grid columns from orientation and screen width, finding the hosting Activity
 * through the view's context.
 */
package com.ixsatix.module.imagepicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.OrientationUtils;

public class LayoutUtils {

    public static Activity getActivity(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Unwraps ContextWrapper layers until an Activity appears; returns null when the chain
        // ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getColumnCount(View view) {
        Activity activity = getActivity(view);
        // Landscape always gets 4; in portrait, widths under 575dp give 4, under 992dp give 5, and
        // anything wider gives 7, so a 400dp phone gets 4.
        if (OrientationUtils.isLandscape(activity)) {
            return 4;
        }
        int screenWidth = DensityUtils.getScreenWidth(activity);
        if (screenWidth < DensityUtils.dpToPx(activity, 575.0F)) {
            return 4;
        } else if (screenWidth < DensityUtils.dpToPx(activity, 768.0F)) {
            return 5;
        } else if (screenWidth < DensityUtils.dpToPx(activity, 992.0F)) {
            return 5;
        }
        return 7;
    }
}
