/*
 * Runs as an androidx.startup initializer with no dependencies, connecting the app-wide purchase
 * manager to Google Play with the startup context.
 */
package com.ixsatix.googleplaybilling

import android.content.Context
import androidx.startup.Initializer

class GooglePlayInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val start = System.currentTimeMillis()
        GooglePurchaseManagerProvider.manager.connect(context)
    }
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

}
