package com.ixsatix.foundations.sdk.ext

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

/**
 * Resumes the continuation unless it already completed or was cancelled.
 */
fun <T> CancellableContinuation<T>.resumeWithValue(value: T) {
    if (isActive) {
        resume(value)
    }
}

/**
 * Runs the block on the IO dispatcher, outside any lifecycle.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun gdIOScopeLaunch(block: suspend CoroutineScope.() -> Unit): Job {
    return GlobalScope.launch(Dispatchers.IO, block = block)
}
