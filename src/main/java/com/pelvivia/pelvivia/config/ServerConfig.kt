/*
 * Builds one process-wide GDConfig of server endpoints and analytics settings the first time the
 * singleton is requested, and exposes each field through a read-only getter. Two independent
 * switches on EnvironmentManager fill it. The environment picks the API, UMS, UXMS and photo
 * server addresses. The running mode picks the A/B test key, proxy and name, the Bugly id and the
 * log and data reporting settings. Both are read only in init, so changing the environment or
 * running mode later does not affect an instance that already exists.
 */
package com.pelvivia.pelvivia.config

import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.framework.config.EnvironmentManager.RunningMode
import com.ixsatix.shadowinterface.infra.env.GDConfig

class ServerConfig private constructor() {

    private val config: GDConfig

    companion object {
        /**
         * Kotlin's lazy uses synchronized initialization by default, so concurrent first calls to
         * getInstance still build a single instance.
         */
        private val lazyInstance = lazy { ServerConfig() }

        fun getInstance() = lazyInstance.value
    }


    init {
        config = GDConfig()
        val currentEnvironment = EnvironmentManager.getInstance().getEnvironment()
        // An environment outside these four cases leaves api, ums, uxms and photoServerUrl at
        // whatever GDConfig's constructor sets, so their getters may return null.
        when (currentEnvironment) {
            EnvironmentManager.Environment.DEVELOP -> {
                config.api = "https://api1.dev.service.example"
                config.ums = "http://ums.dev.corp.example"
                config.uxms = "http://uxms.dev.corp.example"
                config.photoServerUrl = "https://www.corp.example"
            }
            EnvironmentManager.Environment.FAT -> {
                config.api = "https://api-fat.service.example"
                config.ums = "http://ums-fat.corp.example"
                config.uxms = "http://uxms.dev.corp.example"
                config.photoServerUrl = "https://www.corp.example"
            }
            EnvironmentManager.Environment.PRE_PRODUCT -> {
                config.api = "https://api1.rel.service.example"
                config.ums = "https://ums-stage.corp.example"
                config.uxms = "https://uxms-stage.corp.example"
                config.photoServerUrl = "https://www.corp.example"
            }
            EnvironmentManager.Environment.PRODUCT -> {
                config.api = "https://api1.service.example"
                config.ums = "https://ums.corp.example"
                config.uxms = "https://uxms.corp.example"
                config.photoServerUrl = "https://www.corp.example"
            }
            else -> {
            }
        }
        // DEBUG and QA share the dev analytics settings. BETA uses the production A/B key and
        // proxy but reports windEnv as stage. Every other running mode gets the production values.
        when (EnvironmentManager.getInstance().getRunningMode()) {
            RunningMode.DEBUG, RunningMode.QA -> {
                config.abKey = "<AB_TEST_DEV_KEY>"
                config.abApi = "https://abtest-proxy-dev.analytics.example"
                config.abName = "<AB_TEST_APP_NAME>"
                config.buglyId = ""
                config.windLogUrl = "https://log-v2.analytics.example/log"
                config.windDataUrl = "https://wind.analytics.example/wind"
                config.windEnv = "dev"
            }
            RunningMode.BETA -> {
                config.abKey = "<AB_TEST_PROD_KEY>"
                config.abApi = "https://abtest-proxy.analytics.example"
                config.abName = "<AB_TEST_APP_NAME>"
                config.buglyId = ""
                config.windLogUrl = "https://log-v2.analytics.example/log"
                config.windDataUrl = "https://wind.analytics.example/wind"
                config.windEnv = "stage"

            }
            else -> {
                config.abKey = "<AB_TEST_PROD_KEY>"
                config.abApi = "https://abtest-proxy.analytics.example"
                config.abName = "<AB_TEST_APP_NAME>"
                config.buglyId = ""
                config.windLogUrl = "https://log-v2.analytics.example/log"
                config.windDataUrl = "https://wind.analytics.example/wind"
                config.windEnv = "prod"
            }
        }
    }


    /**
     * These getters return the values fixed in init and never re-read the environment. Their
     * nullable types follow GDConfig's fields.
     */
    fun getAbKey(): String? {
        return config.abKey
    }

    fun getAbName(): String? {
        return config.abName
    }

    fun getAbApi(): String? {
        return config.abApi
    }

    fun getBuglyId(): String? {
        return config.buglyId
    }

    fun getWindLogUrl(): String? {
        return config.windLogUrl
    }

    fun getWindDataUrl(): String? {
        return config.windDataUrl
    }

    fun getWindEnv(): String? {
        return config.windEnv
    }

    fun getApi(): String? {
        return config.api
    }

    fun getUms(): String? {
        return config.ums
    }

    fun getUxms(): String? {
        return config.uxms
    }

    fun getPhotoServerUrl(): String? {
        return config.photoServerUrl
    }


}
