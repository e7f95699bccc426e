/*
 * Holds the single lazily built EventManager and adds listeners to it either by hand or bound to a
 * lifecycle.
 */
package com.ixsatix.focoplatform.event

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

val manager by lazy { EventManager() }

fun LifecycleOwner.registerEvent(listener: EventManager.EventListener) {
    // Adding the observer after creation still delivers ON_CREATE, since the lifecycle replays
    // earlier events up to its current state. The listener is therefore registered once and
    // removed at ON_DESTROY.
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    manager.registerListener(listener)
                }
                Lifecycle.Event.ON_DESTROY -> {
                    manager.unregisterListener(listener)
                }
                else -> {
                }
            }
        }
    })
}

fun registerEvent(listener: EventManager.EventListener) {
    manager.registerListener(listener)
}

fun unRegisterEvent(listener: EventManager.EventListener) {
    manager.unregisterListener(listener)
}
