/*
 * Stand-in for the wind analytics collector SDK (a Sensors-Analytics-style collector, not served and not rebuilt): its log output.
 */
package com.ixsatix.analytics.android.sdk;

import android.util.Log;

public class SALog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printStackTrace(Exception e) {
        Log.w("SA", e);
    }
}
