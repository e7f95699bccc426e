package com.ixsatix.focoplatform.managers

import com.ixsatix.foundations.framework.application.IxsatixApplication

object ActivityStackHolder {

    /**
     * Built once on first access; the default lazy is thread-safe.
     */
    private val instance by lazy {
        ActivityStackManager(IxsatixApplication.getApplication())
    }

    /**
     * Creates the activity stack manager if it does not exist yet.
     */
    fun ensureInitialized() {
        instance // Trigger instance initialization
    }

    private fun getInstance() = instance
}
