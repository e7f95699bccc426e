/*
 * Registers a single AppOpenManager, built lazily with the application, as activity lifecycle
 * callbacks while the calling lifecycle owner lives. When that owner reaches ON_DESTROY, it
 * unregisters that same instance.
 */
package com.pelvivia.pelvivia.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.foundations.framework.application.IxsatixApplication

private val appOpenManagerLazy = lazy {
    AppOpenManager(IxsatixApplication.getApplication())
}

private fun getAppOpenManager(): AppOpenManager {
    return appOpenManagerLazy.value
}

fun LifecycleOwner.initAppOpenAd() {
    IxsatixApplication.getApplication().registerActivityLifecycleCallbacks(getAppOpenManager())
    // The source parameter is unused; only the ON_DESTROY event matters.
    lifecycle.addObserver(LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            IxsatixApplication.getApplication()
                .unregisterActivityLifecycleCallbacks(getAppOpenManager())
        }
    })
}
