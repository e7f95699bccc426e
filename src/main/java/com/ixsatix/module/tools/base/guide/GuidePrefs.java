/*
 * Stores a boolean flag for the poster matting guide in preferences under one fixed key.
 */
package com.ixsatix.module.tools.base.guide;

import android.content.Context;

import com.evrinia.daydaytobusiness.util.PreferenceUtils;

public class GuidePrefs
{
    public static void setPosterMattingGuideShown(Context context, boolean value)
    {
        PreferenceUtils.putBoolean(context, "isFirstGuidePosterMatting", value);
    }


    public static boolean isPosterMattingGuideShown(Context context)
    {
        // Returns true when the key has never been written.
        return PreferenceUtils.getBooleanOrDefault(context, "isFirstGuidePosterMatting", true);
    }
}
