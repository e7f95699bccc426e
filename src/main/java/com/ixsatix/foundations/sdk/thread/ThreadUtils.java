package com.ixsatix.foundations.sdk.thread;

import android.os.Handler;
import android.os.Looper;


/**
 * Runs work on the main thread (now or later, optionally under a token that cancelTask drops)
 * or on a background thread.
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void run(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void execute(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** Always queues it on the main thread, after what is queued already. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /** Posts it under token: cancelTask(token) drops it while it has not run yet. */
    public static void runOnMainThreadDelayed(Runnable runnable, String token, long delayMillis) {
        MAIN.postAtTime(runnable, token, android.os.SystemClock.uptimeMillis() + delayMillis);
    }

    public static void cancelTask(String token) {
        MAIN.removeCallbacksAndMessages(token);
    }

    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    /** Hands it to the main thread without waiting for it (as post). */
    public static void runAsync(Runnable runnable) {
        MAIN.post(runnable);
    }
}
