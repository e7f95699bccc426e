/*
 * Holds one lazily built ActivityStackManager for the app and exposes its list and top activity.
 */
@file:JvmName("ActivityStackManagerKt")

package com.ixsatix.focoplatform.managers

import com.ixsatix.foundations.framework.application.IxsatixApplication

private val activityStackManagerLazy = lazy {
    ActivityStackManager(IxsatixApplication.getApplication())
}

fun getActivityStack() = activityStackManager.activityStack

fun getTopActivity() = activityStackManager.topActivity

/**
 * Reading the property builds the manager, so activities created before this call are never
 * tracked.
 */
fun initActivityStackManager() {
    activityStackManager
}

private val activityStackManager by activityStackManagerLazy
