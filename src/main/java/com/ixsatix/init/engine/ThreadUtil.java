package com.ixsatix.init.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread posting and the process check of the startup engine.
 */
class ThreadUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void postMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /** True in any process of the app other than its main one (named after the package). */
    static boolean isChildProcess(Context context) {
        return !context.getPackageName().equals(PackageUtils.getProcessName(context));
    }
}
