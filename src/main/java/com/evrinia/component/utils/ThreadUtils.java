/*
 * Both targets are static singletons created when the class loads: a Handler on the main looper
 * and a cached thread pool that reuses idle threads and starts new ones when none is free. The
 * runOnUiThread and runOnMainThread calls run inline on the main thread. The post and delayed
 * variants always queue through the handler, so a main-thread caller gets the task only after its
 * current message finishes.
 */
package com.evrinia.component.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread (through one main-looper Handler) or on a shared background pool.
 * The callers know the two operations under several names, all listed here.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /** Runs at once when already on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        // A thread without a looper gets null from myLooper, which never equals the main looper,
        // so the task is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void postMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void postMainDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * Background tasks can run at the same time on different threads, with no order kept between
     * them.
     */
    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void execute(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void executeInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
