/*
 * Tracks a painter lock with two flags: one set by lock() and a delayed one that clears 100 ms
 * after unlockDelayed().
 */
package com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.manager

import com.ixsatix.foundations.framework.lifecycle.LifecycleHandler as UiHandler

class PainterStateLockManager {

    var isLocked = false
        private set
    private var delayed = false

    fun getLocked(): Boolean {
        // Reports locked while either flag is set.
        return isLocked || delayed
    }

    fun lock() {
        isLocked = true
    }

    fun lockDelayed() {
        delayed = true
    }

    fun unlockDelayed() {
        if (delayed)
            handler.postDelayed({
                delayed = false
            }, 100)
    }

    private val handler by lazy { UiHandler(this) }

}
