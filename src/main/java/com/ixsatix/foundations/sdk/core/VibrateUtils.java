/*
 * Vibrates the device for the given number of milliseconds when the context's vibrator service
 * exists and reports hardware, and otherwise logs which of those two checks failed.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.Context;
import android.os.Vibrator;

import com.ixsatix.foundations.sdk.log.LogUtils;

public class VibrateUtils {

    // 震动
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null && vib.hasVibrator()) {
            vib.vibrate(milliseconds);
        } else {
            LogUtils.log("VibrateUtils", "Vibrator " + (vib == null ? "is null" : "doesn't has Vibrator"));
        }

    }

}
