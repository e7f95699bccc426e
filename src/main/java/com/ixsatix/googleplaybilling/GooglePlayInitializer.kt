/*
 * Runs as an androidx.startup initializer with no dependencies, calling init with the startup
 * context on the instance googlePay() returns.
 */
package com.ixsatix.googleplaybilling

import android.content.Context
import androidx.startup.Initializer

class GooglePlayInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val start = System.currentTimeMillis()
        googlePay().init(context)
    }
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

}
