/*
 * Wraps a callback so that every call cancels the pending job and schedules a new one after a
 * delay. Only the last call within the delay window runs.
 */
package com.ixsatix.module.ttxs.imageedit.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 协程防抖
 */
class DebouncerSuspend {
    private var job: Job? = null

    fun cancel() {
        job?.cancel()
    }

    /**
     * 拦截指定时间内重复的操作，将最后一个操作通过回调返回
     */
    fun <T> debounce(delayMs: Long, coroutineScope: CoroutineScope, f: (T) -> Unit): (T) -> Unit {
        return { params ->
            job?.cancel()
            job = coroutineScope.launch {
                delay(delayMs)
                // Clears the reference before the callback runs, so a later call has no finished
                // job to cancel.
                job = null
                f(params)
            }
        }
    }
}
