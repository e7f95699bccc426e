/*
 * Runs a callback at most once per delay window: the first tryTrigger runs it at once, and later
 * calls are dropped until a coroutine in scope waits and re-arms it.
 */
package com.ixsatix.video.clip.base

import com.ixsatix.foundations.sdk.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BackPressureRunnable constructor(private val delayMillis: Long?, private val scope: CoroutineScope) {
    private var ready = true

    fun tryTrigger(triggerLogic: () -> Unit) {
        if (ready) {
            triggerLogic()
            Logger.log("BackPressRunnable", "triggerLogic")
            ready = false
            //延迟结束后才允许再次触发
            scope.launch {
                // A null delayMillis re-arms as soon as the launched coroutine runs.
                delayMillis?.let { delay(it) }
                ready = true
            }
        }
    }
}
