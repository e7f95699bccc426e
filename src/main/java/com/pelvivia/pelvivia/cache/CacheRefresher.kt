/*
 * Refreshes cached configuration in two steps. It first reloads the stored VIP popup frequency
 * into the shared CacheViewModel's LiveData. It then requests the app config and passes any
 * non-null result to that same ViewModel. A failed request is ignored, so the reloaded stored
 * value stays in place.
 */
package com.pelvivia.pelvivia.cache

import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver
import com.ixsatix.module.common.api.CommonRequest
import com.ixsatix.shadowinterface.beans.app.AppConfigBean

object CacheRefresher {

    fun refreshCache() {
        CacheViewModelAccess.getCacheViewModel().refreshVipPopupFrequency()
        fetchAppConfig()
    }

    private fun fetchAppConfig() {
        CommonRequest.getInstance().appConfig
                .subscribe(object : ApiObserver<AppConfigBean>() {
                    override fun onSuccess(bean: AppConfigBean?) {
                        bean?.let {
                            CacheViewModelAccess.getCacheViewModel().handleAppConfig(bean)
                        }
                    }

                    override fun onFailure(e: ApiException) {
                    }

                })
    }

}
