/*
 * Provides one process-wide EventManager, built on first use, with helpers that add and remove
 * listeners by hand or tie them to a lifecycle owner.
 */
package com.ixsatix.focoplatform.managers.event

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private val eventManagerLazy = lazy {
    EventManager()
}

fun registerEvent(listener: EventManager.Listener) {
    eventManager.registerListener(listener)
}

fun unRegisterEvent(listener: EventManager.Listener) {
    eventManager.unregisterListener(listener)
}

/**
 * Registers on ON_CREATE and unregisters on ON_DESTROY. An observer added after creation still
 * gets ON_CREATE as the lifecycle catches it up.
 */
fun LifecycleOwner.registerEvent(listener: EventManager.Listener) {
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event === Lifecycle.Event.ON_CREATE) {
                eventManager.registerListener(listener)
            } else if (event === Lifecycle.Event.ON_DESTROY) {
                eventManager.unregisterListener(listener)
            }
        }
    })
}

val eventManager by eventManagerLazy
