/*
 * Sends an EmsLogsBean through PainterSizeService as an asynchronous call whose outcome
 * EmsLogCallback discards.
 */
package com.ixsatix.module.ttxs.imageedit.common.data

import base.business.app.common.core.network.api.PainterSizeService
import com.ixsatix.foundations.framework.network.RxManager
import com.ixsatix.foundations.framework.http.HttpClientProvider

class EMSLogsManager : RxManager() {

    /**
     * Created on first upload and reused for the manager's lifetime.
     */
    private val apiService: PainterSizeService by lazy {
        request(HttpClientProvider.client(), PainterSizeService::class.java)
    }

    fun uploadLog(emsLogBean: EmsLogsBean) {
        apiService.uploadLog(emsLogBean)
            .enqueue(EmsLogCallback())
    }

}
