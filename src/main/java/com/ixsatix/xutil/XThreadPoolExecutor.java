/*
 * A ThreadPoolExecutor whose constructors pass straight to the superclass and whose only change is
 * afterExecute, which inspects the result of each finished task. A task that threw is logged and
 * rethrown as a RuntimeException, while interruption and cancellation are only logged.
 */
package com.ixsatix.xutil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XThreadPoolExecutor extends ThreadPoolExecutor {

    public XThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public XThreadPoolExecutor(
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public XThreadPoolExecutor(
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public XThreadPoolExecutor(
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory,
            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Assumes every task arrived through submit(), which wraps it in a Future; XThreadUtil
        // only submits. Because afterExecute runs after the task has finished, get() returns at
        // once instead of waiting.
        Future<?> future = (Future<?>) r;
        try {
            future.get();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof InterruptedException || e instanceof CancellationException) {
                return;
            } else if (e instanceof ExecutionException) {
                // Throwing here ends the current worker thread, and the pool starts a new one. For
                // example, if a native job queued by XMediaUtil throws, its destroy step has
                // already run in that job's finally block, and the cause surfaces here.
                throw new RuntimeException(e);
            }
        }
    }
}
