/*
 * Static helpers that read and write single int, long, string and boolean values in one private
 * SharedPreferences file named by prefsName. Each call fetches the preferences from the given
 * Context. Writers commit synchronously and return whether the write reached storage. Readers
 * return a caller-given default, or a fixed fallback, when the key is missing.
 */
package com.evrinia.daydaytobusiness.util;

import android.content.Context;
import android.content.SharedPreferences;

@Deprecated
public class PreferenceUtils {

    /**
     * Public and not final, so reassigning it sends every later read and write to a different
     * preferences file.
     */
    public static String prefsName = "DayDayTobusiness";

    public static boolean putInt(Context mContext, String name, int content) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putInt(name, content);
        // commit blocks until the value is written and returns false on failure, unlike apply.
        return editor.commit();
    }

    public static boolean putLong(Context mContext, String name, long content) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putLong(name, content);
        return editor.commit();
    }

    public static boolean putString(Context mContext, String name, String content) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(name, content);
        return editor.commit();
    }

    public static boolean putBoolean(Context mContext, String name, boolean content) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(name, content);
        return editor.commit();
    }

    /**
     * Returns null for a missing key.
     */
    public static String getString(Context mContext, String filename) {
        return getStringOrDefault(mContext, filename, null);
    }

    /**
     * A missing key yields -1, so a stored -1 cannot be told apart from an absent one.
     */
    public static int getInt(Context mContext, String filename) {
        return getIntOrDefault(mContext, filename, -1);
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException from
     * SharedPreferences.
     */
    public static int getIntOrDefault(Context mContext, String filename, int defaultValue) {
        SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getInt(filename, defaultValue);

    }

    public static String getStringOrDefault(Context mContext, String filename, String defaultValue) {
        SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(filename, defaultValue);
    }

    public static boolean getBooleanOrDefault(Context mContext, String filename, boolean defaultValue) {
        SharedPreferences sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(filename, defaultValue);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context mContext, String filename) {
        return getBooleanOrDefault(mContext, filename, false);
    }
}
