/*
 * Runs tasks like a plain ThreadPoolExecutor, but after each task it makes a failure visible even
 * when the task was submitted through submit(). The constructors forward their arguments unchanged
 * to the superclass. Only afterExecute adds behaviour, and it runs on the worker thread that has
 * just finished the task.
 */
package com.valdelix.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HLGThreadPoolExecutor extends ThreadPoolExecutor {

	public HLGThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	public HLGThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				handler);
	}

	public HLGThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory);
	}

	public HLGThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory, handler);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// 取出任务结果，使任务内部抛出的异常不被吞掉
		if (!(r instanceof Future<?>)) {
			if (t != null) {
				t.printStackTrace();
			}
			return;
		}
		Future<?> future = (Future<?>) r;
		try {
			// The task has already completed, so get() returns at once; a failure inside the task
			// comes out as ExecutionException.
			future.get();
		} catch (Exception e) {
			e.printStackTrace();
			// An interrupt or a cancellation is only printed and is not rethrown.
			if (e instanceof InterruptedException) {
				// 忽略
			} else if (e instanceof CancellationException) {
				// 忽略

			} else if (e instanceof ExecutionException) {
				// An exception thrown from afterExecute ends this worker thread, and the pool
				// starts a replacement when it needs one.
				throw new RuntimeException(e);

			}
		}

	}

}
