package com.evrinia.component.utils;

/**
 * Main-thread and background runs, as {@link ThreadUtils} does them.
 */
public class ThreadHelper {
    public static void runOnUiThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        ThreadUtils.runInBackground(runnable);
    }
}
