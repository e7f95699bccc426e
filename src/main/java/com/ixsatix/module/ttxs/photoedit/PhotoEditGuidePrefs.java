/*
 * Static getters and setters for one-time guide and selection flags, each stored as a boolean
 * under a fixed key through PreferenceUtils. A getter and its setter must use the same key string,
 * or values stored earlier can no longer be read.
 */
package com.ixsatix.module.ttxs.photoedit;

import android.content.Context;

import com.evrinia.daydaytobusiness.util.PreferenceUtils;

public class PhotoEditGuidePrefs {

    public static void setFirstGuideCleargrounding(Context context, boolean isFirstGuideCleargrounding) {
        PreferenceUtils.putBoolean(context, "isFirstGuideCleargrounding", isFirstGuideCleargrounding);
    }

    public static boolean isFirstGuideCleargrounding(Context context) {
        // Defaults to true, so the clear-background guide shows on first entry until
        // ClearGroundingActivity stores false.
        return PreferenceUtils.getBooleanOrDefault(context, "isFirstGuideCleargrounding", true);
    }

    public static void setFirstInMatting(Context context, boolean isFirstInMatting) {
        PreferenceUtils.putBoolean(context, "is_first_in_matting", isFirstInMatting);
    }

    public static boolean isFirstInMatting(Context context) {
        // Also defaults to true when nothing has been stored yet.
        return PreferenceUtils.getBooleanOrDefault(context, "is_first_in_matting", true);
    }

    public static void setMattingGuide(Context context, boolean isMattingGuide) {
        PreferenceUtils.putBoolean(context, "matting_guide", isMattingGuide);
    }

    public static boolean isSmartMattingGuide(Context context) {
        // Reads without an explicit default, unlike the first-use flags above, so an unset key
        // yields whatever PreferenceUtils.getBoolean returns for a missing entry.
        return PreferenceUtils.getBoolean(context, "smart_matting_guide");
    }

    public static void setSmartMattingGuide(Context context, boolean isSmartMattingGuide) {
        PreferenceUtils.putBoolean(context, "smart_matting_guide", isSmartMattingGuide);
    }

    public static boolean isManualMattingGuide(Context context) {
        return PreferenceUtils.getBoolean(context, "manual_matting_guide");
    }

    public static void setManualMattingGuide(Context context, boolean isManualMattingGuide) {
        PreferenceUtils.putBoolean(context, "manual_matting_guide", isManualMattingGuide);
    }

    public static boolean isMattingSelected(Context context) {
        return PreferenceUtils.getBoolean(context, "matting_selected");
    }

    public static void setMattingSelected(Context context, boolean isMattingSelected) {
        PreferenceUtils.putBoolean(context, "matting_selected", isMattingSelected);
    }
}
