/*
 * Tells whether the app's process is in the foreground by scanning ActivityManager's running
 * processes for one named like the package and checking its importance. isAppInBackground negates
 * it, so a null context or a missing list reads as background.
 */
package com.ixsatix.foundations.sdk.core;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether this app's process is in the foreground.
 */
public final class ForegroundChecker {

    private ForegroundChecker() {
    }

    public static boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String name = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly like the package is matched, so a separately named
            // process of the same app is not considered.
            if (name.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppInBackground(Context context) {
        return !isForeground(context);
    }
}
