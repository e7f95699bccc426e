/*
 * Builds the DAMFS API client with a base URL picked from the current build environment.
 */
package com.ixsatix.damfs.service

import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.framework.network.RxManager

object DAMFSApiServiceManager {
    /**
     * Constructs a new RxManager on every call; only the base URL is cached.
     */
    fun getApiService(): DAMFSApiService {
        return RxManager().request(baseUrl, DAMFSApiService::class.java)
    }

    /**
     * Resolved once on first use, so later environment switches do not change it; any environment
     * other than the three named ones falls through to the production host.
     */
    private val baseUrl: String by lazy {
        return@lazy when (EnvironmentManager.getInstance().getEnvironment()) {
            EnvironmentManager.Environment.FAT -> {
                "http://fat.ixsatix.com"
            }
            EnvironmentManager.Environment.DEVELOP -> {
                "http://www.dev.ixsatix.com"
            }
            EnvironmentManager.Environment.PRE_PRODUCT -> {
                "https://stage.ixsatix.com"
            }
            else -> {
                "https://www.ixsatix.com"
            }
        }
    }
}
