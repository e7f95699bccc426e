package com.ixsatix.android.sls.apm

/**
 * A result together with the time it took, handed to withTime's callback.
 */
interface TimedResult<T> {
    fun withTime(t: (Long) -> Unit): T
}
