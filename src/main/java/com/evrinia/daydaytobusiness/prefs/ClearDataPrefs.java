/*
 * Writes and reads one boolean preference, "clear_data_status", through PreferenceUtils; when it
 * is unset, the read returns getBoolean's default.
 */
package com.evrinia.daydaytobusiness.prefs;

import android.content.Context;

import com.evrinia.daydaytobusiness.util.PreferenceUtils;

public class ClearDataPrefs {
    public static  void setClearDataStatus(Context context,boolean isClearData) {
        PreferenceUtils.putBoolean(context,"clear_data_status",isClearData);
    }
    public static boolean isClearDataStatus(Context context) {
        return PreferenceUtils.getBoolean(context,"clear_data_status");
    }
}
