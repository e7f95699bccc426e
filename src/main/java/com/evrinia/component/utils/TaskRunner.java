/*
 * Static shortcuts that each delegate one call to ThreadUtils.
 */
package com.evrinia.component.utils;

/**
 * Main-thread and background runs, as {@link ThreadUtils} does them.
 */
public class TaskRunner {
    public static void runOnMain(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    /**
     * Unlike the overload without a delay, this always posts, even when called on the main thread.
     */
    public static void runOnMain(Runnable runnable, long delayMillis) {
        ThreadUtils.runOnUiThreadDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        ThreadUtils.runInBackground(runnable);
    }
}
