/*
 * Routes Runnables either to the main thread's Handler or to one of three HLGThreadPoolExecutor
 * pools. Work sent to the shared async pool runs in parallel. The single and command pools each
 * have exactly one thread, so tasks on either run one at a time in submission order, and a blocked
 * task holds up every task behind it.
 */
package com.valdelix.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ThreadUtil {
	private static final String TAG = "ThreadUtil";

	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * For example, 4 processors give 5 threads, and the async pool uses this value as both core
	 * and maximum size.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final int KEEP_ALIVE = 10;

	/**
	 * 异步任务用的线程池
	 */
	private static final ExecutorService sThreadPoolExecutor = new HLGThreadPoolExecutor(
			CORE_POOL_SIZE, CORE_POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue());
	/**
	 * 单开的工作线程
	 */
	private static final ExecutorService sSingleThreadExecutor = new HLGThreadPoolExecutor(
			1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

	/**
	 * 执行命令的单个线程，如果这个线程被阻塞，后续命令都无法执行。
	 */
	private static final ExecutorService sCommandExecutor = new HLGThreadPoolExecutor(
			1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

	/**
	 * 主线程的 Handler
	 */
	private static final Handler sHandler = new Handler(
			Looper.getMainLooper());

	public static void removeCallbacks(Runnable task){
		// Removes only posts still waiting in the main-thread queue, such as delayed runOnUIThread
		// calls; a task already running is not stopped.
		sHandler.removeCallbacks(task);
	}

	public static void runOnUIThread(Runnable runnable) {
		sHandler.post(runnable);
	}

	public static void runOnUIThread(Runnable runnable, long delayMillis) {
		sHandler.postDelayed(runnable, delayMillis);
	}

	public static Future runOnCommandThread(Runnable runnable) {
		return sCommandExecutor.submit(runnable);
	}

	/**
	 * 用线程池处理异步任务.
	 */
	public static Future runOnAsyncThread(Runnable runnable) {
		// The queue is unbounded, so once every core thread is busy, further tasks wait in the
		// queue and are not rejected.
		return sThreadPoolExecutor.submit(runnable);
	}

	public static Future runOnSingleThread(Runnable runnable) {
		return sSingleThreadExecutor.submit(runnable);
	}
}
