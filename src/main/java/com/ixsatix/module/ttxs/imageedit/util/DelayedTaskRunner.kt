/*
 * Debounces calls on the main thread. Each function returned by scheduleDelayed cancels the
 * runner's pending runnable and then posts a new one, so only the last call within the delay runs.
 * Both overloads share one pending slot, so a call through any wrapper from the same runner
 * cancels another wrapper's pending call.
 */
package com.ixsatix.module.ttxs.imageedit.util

import android.os.Handler
import android.os.Looper

/**
 * 持有单个延迟回调，并在每次调度前自动取消前一次任务。
 */
class DelayedTaskRunner {

    private val handler = Handler(Looper.getMainLooper())
    private var pendingCallback: Runnable? = null

    /**
     * With a 300ms delay, calls at 0ms and 100ms run the callback once, at 400ms, with the second
     * call's arguments.
     */
    fun <T1, T2> scheduleDelayed(
            delayMillis: Long,
            callback: (T1, T2) -> Unit
    ): (T1, T2) -> Unit {
        return { t1, t2 ->
            cancelPending()
            val runnable = Runnable {
                callback(t1, t2)
            }
            handler.postDelayed(runnable, delayMillis)
            pendingCallback = runnable
        }
    }

    fun <T1, T2, T3> scheduleDelayed(
            delayMillis: Long,
            callback: (T1, T2, T3) -> Unit
    ): (T1, T2, T3) -> Unit {
        return { t1, t2, t3 ->
            cancelPending()
            val runnable = Runnable {
                callback(t1, t2, t3)
            }
            handler.postDelayed(runnable, delayMillis)
            pendingCallback = runnable
        }
    }

    fun cancelPending() {
        pendingCallback?.let(handler::removeCallbacks)
    }
}
