/*
 * Reports whether the app is built debuggable, caching the first answer in a static field.
 */
package com.ixsatix.init.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class BuildHelper {
    private static Boolean isDebug;

    private static boolean isApkDebug(Context context) {
        boolean isDebug = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDebug;
    }

    public static boolean isDebug(Context context) {
        // Only the first call reads its context, and a failed read is cached as false.
        if (isDebug == null) {
            isDebug = isApkDebug(context);
        }
        return isDebug;
    }
}
