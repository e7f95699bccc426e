/*
 * Startup component that initializes the cache library with the application as its context.
 */
package com.ixsatix.cache.launch

import android.app.Application
import com.ixsatix.cache.initCache
import com.ixsatix.init.engine.IComponentInit

class GDCacheLaunch : IComponentInit {
    override fun init(application: Application) {
        application.initCache()
    }
}
