/*
 * Runs a Runnable on the main thread: inline when the caller is already there, otherwise posted to
 * a lazily created Handler on the main looper.
 */
package com.ixsatix.foundations.framework.ui

import android.os.Handler
import android.os.Looper

/**
 * UI帮助类
 */
object UIHelper {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (isMainThread()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    fun isMainThread() = Looper.getMainLooper() == Looper.myLooper()

}
