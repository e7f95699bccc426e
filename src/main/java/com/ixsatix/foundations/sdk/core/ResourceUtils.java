/*
 * Reads strings, colours and drawables from a Context's resources by id; getColor2 resolves the
 * colour through ContextCompat using the context's theme.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResourceUtils {
    public static String getString(Context activity, int resId) {
        Resources rs = activity.getResources();
        return rs.getString(resId);
    }

    public static int getColor(Context activity, int resId) {
        Resources rs = activity.getResources();
        return rs.getColor(resId);
    }

    /** The colour in the context's theme (ContextCompat), where getColor reads it without one. */
    public static int getColor2(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context activity, int resId) {
        // Negative ids return null before any lookup. Other ids, including 0, go to Resources,
        // which throws NotFoundException when nothing matches.
        if (resId < 0) {
            return null;
        }
        Resources rs = activity.getResources();
        return rs.getDrawable(resId);
    }
}
