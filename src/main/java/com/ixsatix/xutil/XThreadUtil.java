/*
 * Routes Runnables to a fixed pool sized from the CPU count, two separate one-thread executors
 * whose jobs run in submission order, or the main looper through a Handler. All three executors
 * are XThreadPoolExecutor with unbounded queues, so submit does not wait for room, and a job that
 * throws is rethrown from afterExecute.
 */
package com.ixsatix.xutil;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a shared thread pool, a single worker thread, a command thread or the UI thread.
 */
public final class XThreadUtil {

    private static final String TAG = "XThreadUtil";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The pool below uses this as both core and maximum size, so its thread count is fixed. For
     * example, 4 processors give 5 threads, and further jobs wait in the queue.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 10;

    private static final ExecutorService sThreadPoolExecutor;
    private static final ExecutorService sSingleThreadExecutor;
    private static final ExecutorService sCommandExecutor;
    private static final Handler sHandler;

    static {
        sThreadPoolExecutor = new XThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        sSingleThreadExecutor = new XThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        // A separate one-thread queue for XMediaUtil jobs, so a long media job delays only later
        // command jobs, not runOnSingleThread work.
        sCommandExecutor = new XThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        sHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Removes only pending posts of this same Runnable instance, and a run that has already
     * started is not stopped.
     */
    public static void removeCallbacks(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }

    public static Future runOnAsyncThread(final Runnable runnable) {
        return sThreadPoolExecutor.submit(runnable);
    }

    public static Future runOnCommandThread(final Runnable runnable) {
        return sCommandExecutor.submit(runnable);
    }

    public static Future runOnSingleThread(final Runnable runnable) {
        return sSingleThreadExecutor.submit(runnable);
    }

    public static void runOnUIThread(final Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void runOnUIThread(final Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }
}
