/*
 * Wraps PreferenceUtils with typed getters and setters for jigsaw editor settings, each bound to a
 * fixed key. Getters that take a default return it when the key is absent: 50 for compress
 * quality, -1 for borders and splice color, and false for the shadow flag.
 */
package com.ixsatix.module.jigsawpuzzle.settings;

import android.content.Context;

import com.evrinia.daydaytobusiness.util.PreferenceUtils;

public class JigsawPreferences {

    public static int getCompressQuality(Context context) {
        return PreferenceUtils.getIntOrDefault(context, "setting_options_jigsaw_compress", 50);
    }

    public static int getFreeBorder(Context context) {
        return PreferenceUtils.getIntOrDefault(context, "jigsaw_free_border", -1);
    }

    public static void setFreeBorder(Context context, int value) {
        PreferenceUtils.putInt(context, "jigsaw_free_border", value);
    }

    public static boolean isFreeShadowEnabled(Context context) {
        return PreferenceUtils.getBooleanOrDefault(context, "jigsaw_free_shadow", false);
    }

    public static void setFreeShadowEnabled(Context context, boolean value) {
        PreferenceUtils.putBoolean(context, "jigsaw_free_shadow", value);
    }

    /**
     * Reads without a default, so for an unsaved background the result is whatever
     * PreferenceUtils.getString returns for a missing key.
     */
    public static String getFreeBackground(Context context) {
        return PreferenceUtils.getString(context, "jigsaw_free_background");
    }

    /**
     * Writes the background value and its account together, so this method always updates the two
     * keys as a pair.
     */
    public static void setFreeBackgroundWithAccount(Context context, String value, int account) {
        PreferenceUtils.putString(context, "jigsaw_free_background", value);
        PreferenceUtils.putInt(context, "jigsaw_free_background_account", account);
    }

    /**
     * Only a true flag stamps the current time. Setting false clears the flag but keeps the last
     * stored timestamp.
     */
    public static void setBackgroundUpdated(Context context, boolean value) {
        PreferenceUtils.putBoolean(context, "is_jigsaw_background_update", value);
        if (value) {
            PreferenceUtils.putLong(context, "jigsaw_background_update_time", System.currentTimeMillis());
        }
    }

    /**
     * Like getFreeBackground, reads with no explicit default.
     */
    public static int getFreeBackgroundAccount(Context context) {
        return PreferenceUtils.getInt(context, "jigsaw_free_background_account");
    }

    public static int getDefaultValue(Context context) {
        return PreferenceUtils.getIntOrDefault(context, "", -1);
    }

    public static void setFreeDefaultValue(Context context, int value) {
        PreferenceUtils.putInt(context, "", value);
    }

    public static int getSpliceDefaultValue(Context context) {
        return PreferenceUtils.getIntOrDefault(context, "", -1);
    }

    public static void setSpliceDefaultValue(Context context, int value) {
        PreferenceUtils.putInt(context, "", value);
    }

    /**
     * Splice color and splice border share the -1 default used for the free border.
     */
    public static int getSpliceColor(Context context) {
        return PreferenceUtils.getIntOrDefault(context, "jigsaw_splice_color", -1);
    }

    public static void setSpliceColor(Context context, int value) {
        PreferenceUtils.putInt(context, "jigsaw_splice_color", value);
    }

    public static int getSpliceBorder(Context context) {
        return PreferenceUtils.getIntOrDefault(context, "jigsaw_splice_border", -1);
    }

    public static void setSpliceBorder(Context context, int value) {
        PreferenceUtils.putInt(context, "jigsaw_splice_border", value);
    }
}
