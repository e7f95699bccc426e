/*
 * Keeps app-config values in LiveData and persists some of them in the config_data store.
 * handleAppConfig routes each section of an AppConfigBean that is present: H5 offline data goes
 * into LiveData and triggers a deferred offline package download, the VIP popup frequency goes
 * into LiveData and storage, and ad settings go to updateAdConfig. refreshVipPopupFrequency
 * reloads the stored frequency so the LiveData has a value before any server response arrives.
 */
package com.pelvivia.pelvivia.cache

import android.app.Application
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.ixsatix.cache.getLongValue
import com.ixsatix.cache.putValue
import com.ixsatix.focoplatform.base.viewmodel.BaseViewModel
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.module.ttxs.webview.offline.OfflinePackageDownloadManager
import com.ixsatix.shadowinterface.beans.app.AppConfigBean
import com.ixsatix.shadowinterface.model.H5OfflineBean
import com.pelvivia.pelvivia.ads.updateAdConfig

class CacheViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Plain fields, not lazy delegates: a delegate's private getter would clash on the JVM with
     * the public getters below.
     */
    private val h5OfflineLiveData = MutableLiveData<H5OfflineBean>()

    private val vipPopupFrequencyLiveData = MutableLiveData<Long>()

    /**
     * Each null section is skipped on its own, so a partial config updates only what it carries.
     * Assigning LiveData.value directly requires the main thread.
     */
    fun handleAppConfig(appConfig: AppConfigBean?) {
        appConfig?.h5Offline?.let {
            h5OfflineLiveData.value = it
            scheduleIdleHandler()
        }

        appConfig?.business?.vip?.popup?.frequency?.let {
            vipPopupFrequencyLiveData.value = it
            saveVipPopupFrequency(it)
        }

        appConfig?.thirdSdk?.googleAobiAd?.let {
            updateAdConfig(it)
        }
    }

    fun getH5OfflineLiveData(): MutableLiveData<H5OfflineBean> {
        return h5OfflineLiveData
    }

    fun getVipPopupFrequencyLiveData(): MutableLiveData<Long> {
        return vipPopupFrequencyLiveData
    }

    private fun saveVipPopupFrequency(vipPopupFrequency: Long) {
        "vip_popup_cache_data".putValue(vipPopupFrequency, false, "config_data")
    }

    // 在主线程空闲时再下载离线包配置
    private object IdleHandlerPoster : Runnable {
        override fun run() {
            // Registers on the message queue of whichever thread runs this Runnable. Returning
            // false removes the idle handler after its first run, so each post triggers one
            // download.
            Looper.myQueue().addIdleHandler {
                OfflinePackageDownloadManager.getInstance().downloadPackageJson()
                false
            }
        }
    }

    private fun scheduleIdleHandler() {
        // Every config that carries H5 offline data posts another delayed run, so repeated calls
        // can register several idle handlers.
        ThreadUtils.postDelayed(IdleHandlerPoster, 10 * 1000L);
    }

    /**
     * 获取vip弹框的展示频率，若为空，返回0L
     */
    private fun loadVipPopupFrequency(): Long {
        return "vip_popup_cache_data".getLongValue(0L, "config_data")
    }

    fun refreshVipPopupFrequency() {
        getVipPopupFrequencyLiveData().value = loadVipPopupFrequency()
    }

    /**
     * 记录VIP弹窗展示的时间
     */
    fun saveVipPopupLastShowTime() {
        "vipPopupLastShowTime".putValue(System.currentTimeMillis(), false, "config_data");
    }

    /**
     * 获取VIP弹窗最后展示的时间
     */
    fun getVipPopupLastShowTime(): Long {
        return "vipPopupLastShowTime".getLongValue(0L, "config_data");
    }

}
