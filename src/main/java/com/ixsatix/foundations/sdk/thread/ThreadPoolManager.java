package com.ixsatix.foundations.sdk.thread;

import com.ixsatix.foundations.sdk.task.TaskExecutor;

/**
 * The app's background pools: the same as {@link TaskExecutor}.
 */
public final class ThreadPoolManager {

    private ThreadPoolManager() {
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.getInstance();
    }
}
