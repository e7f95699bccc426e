/*
 * Hands out the Android main-thread scheduler, so a stream can observeOn it and deliver results to
 * UI code.
 */
package com.ixsatix.foundations.framework.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Schedulers for observeOn/subscribeOn.
 */
public class SchedulerUtils {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
