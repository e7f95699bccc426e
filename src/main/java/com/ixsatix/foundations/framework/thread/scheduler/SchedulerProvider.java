/*
 * Routes scheduler work to the shared TaskExecutor instance through one static Executor.
 */
package com.ixsatix.foundations.framework.thread.scheduler;

import com.ixsatix.foundations.sdk.task.TaskExecutor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public class SchedulerProvider {

    /**
     * The TaskExecutor instance is looked up on each execute call rather than captured once.
     */
    private static Executor executor = new Executor() {

        @Override
        public void execute(Runnable runnable) {
            TaskExecutor.getInstance().execute(runnable);
        }
    };

    /**
     * 全局线程调度器
     */
    public static final Scheduler getExecutorScheduler() {
        // Each call passes the same executor field to Schedulers.from.
        return Schedulers.from(executor);
    }

    /** Background work on the app's task threads: the executor scheduler. */
    public static Scheduler background() {
        return getExecutorScheduler();
    }

    public static Scheduler getScheduler() {
        return getExecutorScheduler();
    }

    /** Blocking I/O. */
    public static Scheduler io() {
        return Schedulers.io();
    }
}
