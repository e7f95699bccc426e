/*
 * Times a suspend block by wall clock and wraps the result; withTime hands the elapsed
 * milliseconds to a callback, then returns the result.
 */
package com.ixsatix.android.sls.apm

/**
 * 执行挂起函数并记录耗时，耗时通过返回对象回调
 */
suspend fun <T> suspendTime(block : suspend () -> T): TimedResult<T> {
    val startTime = System.currentTimeMillis()
    val result = block.invoke()
    val duration = System.currentTimeMillis() - startTime
    return object : TimedResult<T> {
        override fun withTime(t: (Long) -> Unit): T {
            t(duration)
            return result
        }
    }
}
