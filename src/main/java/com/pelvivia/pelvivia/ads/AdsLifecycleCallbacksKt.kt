/*
 * Registers one lazily created AdsLifecycleCallbacks with the application while the calling
 * lifecycle owner is alive, and unregisters it when that owner reaches ON_DESTROY.
 */
package com.pelvivia.pelvivia.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixsatix.foundations.framework.application.IxsatixApplication

/**
 * Registration and unregistration both use this single instance, so the removal matches the object
 * that was registered.
 */
private val AdsLifecycleCallbacksLazy = lazy {
    AdsLifecycleCallbacks()
}

private fun getAdsLifecycleCallbacks(): AdsLifecycleCallbacks {
    return AdsLifecycleCallbacksLazy.value
}

fun LifecycleOwner.initAdsLifecycleCallbacks() {
    IxsatixApplication.getApplication()
        .registerActivityLifecycleCallbacks(getAdsLifecycleCallbacks())
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            IxsatixApplication.getApplication()
                .unregisterActivityLifecycleCallbacks(getAdsLifecycleCallbacks())
        }
    })
}
