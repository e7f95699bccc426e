/*
 * Keeps one shared scheduler with a pool of two threads for running tasks repeatedly at a fixed
 * rate. cancelTimerTask shuts the pool down, and the next timer call creates a new pool before
 * scheduling, so scheduling works again after a cancel.
 */
package com.ixsatix.analytics.android.sdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Timer
 */
public class SensorsDataTimer {

    private ScheduledExecutorService mScheduledExecutorService;
    private static SensorsDataTimer instance;

    /**
     * The instance is created lazily, on first call, with no synchronization.
     */
    public static SensorsDataTimer getInstance() {
        if (instance == null) {
            instance = new SensorsDataTimer();
        }
        return instance;
    }

    private SensorsDataTimer() {
        this.mScheduledExecutorService = Executors.newScheduledThreadPool(2);
    }

    public void cancelTimerTask() {
        if (mScheduledExecutorService != null) {
            // Stops new submissions; with the default executor policy, periodic tasks already
            // scheduled do not run again.
            mScheduledExecutorService.shutdown();
        }
    }

    public void timer(Runnable runnable, final long delay, final long interval) {
        // 线程池不存在或已关闭时重新创建
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = Executors.newScheduledThreadPool(2);
        }
        // Delay and interval are in milliseconds, so delay 0 with interval 1000 runs the task at
        // once and then every second.
        mScheduledExecutorService.scheduleAtFixedRate(runnable, delay, interval, TimeUnit.MILLISECONDS);
    }
}
