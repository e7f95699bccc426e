/*
 * Loads app configuration and single-purchase text from the server, publishes the results through
 * LiveData and keeps some values in the config_data key-value store. loadVipPopupData drives the
 * flow. It first emits the cached popup frequency, then starts two independent coroutines. Each
 * fetches on the IO dispatcher, verifies the response and parses it with Gson. One caches the
 * purchase text; the other hands the config to applyAppConfig. applyAppConfig updates LiveData,
 * caches the frequency and forwards an ad setting. When offline H5 data is present, it also
 * schedules a cache flush that waits ten seconds and then runs once the looper running the posted
 * task becomes idle.
 */
package com.pelvivia.pelvivia.app.cache

import android.app.Application
import android.os.Looper
import android.os.MessageQueue
import androidx.lifecycle.MutableLiveData
import h5offline.cache.IdleCacheFlusher
import com.pelvivia.pelvivia.ads.AdsManager
import com.pelvivia.pelvivia.ui.balance.bean.SPTextBean
import com.pelvivia.pelvivia.ui.balance.repository.BalanceRepository
import com.ixsatix.cache.getLongValue
import com.ixsatix.cache.putValue
import com.ixsatix.focoplatform.base.viewmodel.BaseViewModel
import com.ixsatix.foundations.framework.R
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.framework.ext.launchSafely
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.sdk.handler.HandlerUtils
import com.ixsatix.foundations.sdk.json.JsonUtils
import com.ixsatix.module.common.api.ApiDataSource
import com.ixsatix.module.common.api.AppConfigBean
import com.ixsatix.shadowinterface.model.H5OfflineBean
import com.ixsatix.shadowinterface.model.ThirdSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail

/**
 * 缓存ViewModel
 */
class CacheViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Set by applyAppConfig when the config carries h5Offline; otherwise it keeps its previous
     * value.
     */
    val h5OfflineLiveData: MutableLiveData<H5OfflineBean> by lazy { MutableLiveData<H5OfflineBean>() }

    /**
     * vip弹窗频控，从配置项中获取
     */
    val vipPopupFrequencyLiveData: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }

    private fun postIdleCacheFlush() {
        // 延时一下再做
        val delayMillis = 1000L * 10L
        // The runnable is a single shared object, so every call posts the same instance.
        HandlerUtils.postDelayed(IdleCacheFlushTask, delayMillis)
    }

    /**
     * app 空闲时才执行的task
     */
    private object IdleCacheFlushTask : Runnable {

        private object IdleCacheFlushHandler : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                IdleCacheFlusher.get().flush()
                // 返回false，执行一次后移除
                return false
            }
        }

        /**
         * Reads the queue of the thread that runs this task, so the flush happens on that looper.
         */
        override fun run() {
            val queue = Looper.myQueue()
            // Registering only queues the handler; the flush runs the next time this queue has no
            // pending messages.
            queue.addIdleHandler(IdleCacheFlushHandler)
        }
    }

    /**
     * 从接口获取 单次购买的推荐文案，并且更新本地的单次购买的数据缓存
     */
    private fun fetchSinglePurchaseText() {
        launchSafely {
            val position = "app_Android_payment_popup"
            val spTextBean = withContext(Dispatchers.IO) {
                val response =
                    BalanceRepository.instance.api().getSinglePurchaseText(position).execute()
                // Any verification failure throws inside launchSafely, which ends the coroutine
                // before the cache write below.
                checkResponseBody(response)
                val map = ResponseParser.toDetailsMap(response)
                checkResponseFail(response, map)
                val data = map["data"]
                // A null parse result is turned into an ApiException, so a missing bean never
                // reaches the cache.
                val spBean = JsonUtils.getGson().fromJson(data, SPTextBean::class.java)
                    ?: throw ApiException(
                        IxsatixApplication.getContext().getString(R.string.pared_error_format_problem)
                    )
                spBean
            }
            // 缓存单次购买的推荐文案
            "single_purchase_cache_json".putValue(spTextBean.material)
        }
    }

    /**
     * 获取配置弹窗次数本地缓存
     */
    private fun getCachedPopupFrequency(): Long {
        // Uses the same key and file as cacheVipPopupFrequency, so this returns whatever
        // applyAppConfig last stored.
        return "vip_popup_cache_data".getLongValue(id = "config_data")
    }

    /**
     * 缓存弹窗次数
     */
    private fun cacheVipPopupFrequency(frequency: Long) {
        "vip_popup_cache_data".putValue(
            frequency,
            filename = "config_data"
        )
    }

    /**
     * 同步配置
     */
    private fun updateAppConfig() {
        launchSafely {
            val appConfigBean = withContext(Dispatchers.IO) {
                val service = ApiDataSource.getInstance().service
                val response = service.fetchAppConfig().execute()
                checkResponseBody(response)
                val map = ResponseParser.toDetailsMap(response)
                checkResponseFail(response, map)
                val data = map["data"]
                val appConfigBean = JsonUtils.getGson().fromJson(data, AppConfigBean::class.java)
                    ?: throw ApiException(
                        IxsatixApplication.getContext().getString(R.string.pared_error_format_problem)
                    )
                appConfigBean
            }
            // Runs after withContext returns, so applyAppConfig executes on the launching
            // dispatcher rather than IO, where it sets LiveData values.
            applyAppConfig(data = appConfigBean)
        }
    }

    /**
     * 获取Vip弹窗上一次的展示时间点，单位：ms/毫秒
     */
    fun getVipPopupLastShowTime(): Long {
        // Reads the key and file that recordVipPopupShowTime writes.
        return "vipPopupLastShowTime".getLongValue(
            filename = "config_data"
        )
    }

    fun loadVipPopupData() {
        // The cached value is emitted before any network call, so observers get a frequency at
        // once; updateAppConfig may overwrite it later.
        vipPopupFrequencyLiveData.value = getCachedPopupFrequency()
        updateAppConfig()
        fetchSinglePurchaseText()
    }

    fun applyAppConfig(data: AppConfigBean) {
        // Example: a config with h5Offline but no business section updates the H5 LiveData and
        // schedules a flush, while the frequency LiveData and its cache stay unchanged.
        data.h5Offline?.let {
            h5OfflineLiveData.value = it
            postIdleCacheFlush()
        }
        val vipPopupFrequency = data.business?.vip?.popup?.frequency
        if (vipPopupFrequency != null) {
            vipPopupFrequencyLiveData.value = vipPopupFrequency
            cacheVipPopupFrequency(vipPopupFrequency)
        }

        // Called only when thirdSdk and googleAobiAd are both non-null.
        data.thirdSdk?.googleAobiAd?.let(AdsManager::applyGoogleAobiAd)
    }

    /**
     * Stores wall-clock milliseconds, so the time read back shifts if the device clock is changed.
     */
    fun recordVipPopupShowTime() {
        "vipPopupLastShowTime".putValue(
            System.currentTimeMillis(),
            filename = "config_data"
        )
    }
}
