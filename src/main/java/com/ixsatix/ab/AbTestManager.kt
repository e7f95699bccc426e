/*
 * Keeps one user's A/B test strategy for the current environment. It stores the server's JSON in a
 * CacheStore under per-user, per-environment keys, and it parses that JSON through AbTestParser
 * into maps keyed by event id and by URL path. When either map's contents change, it posts
 * AbTestChangedEvent. load() restores cached data up to three days old and always releases the
 * latch. fetchFromServer asks the server at most once per three hours per user and passes
 * non-empty bodies to storeData, which saves them and applies them again. getBean waits up to 500
 * ms on that latch, so a lookup that runs soon after load() still sees cached data.
 */
package com.ixsatix.ab

import com.ixsatix.ab.event.AbTestChangedEvent
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.framework.http.BaseHttpService
import com.ixsatix.foundations.sdk.core.DeviceUtils
import com.ixsatix.foundations.sdk.core.HashUtils
import com.ixsatix.foundations.sdk.storage.CacheStore
import com.ixsatix.shadowinterface.manager.ShadowManager
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AbTestManager(private val abKey: String, private val abName: String, private val userId: Int) :
    BaseHttpService() {
    /**
     * storeData reassigns both keys for the user it stores, and load() reads these fields, so
     * load() follows the last stored user rather than always the constructor's.
     */
    private var updateTimeKey: String
    private var dataKey: String

    private val apiUrl: String = ShadowManager.getEnvBridge().abApi
    /**
     * Both variant maps are replaced whole, never changed in place, so a reader gets either the
     * old map or the new one.
     */
    private var eventVariants: HashMap<Int, Array<String>> = hashMapOf()
    private var urlVariants: HashMap<String, String> = hashMapOf()
    private val dataStore: CacheStore = CacheStore.getInstance("foundations_ab_test")//偏好设置
    /**
     * Count of one, released by load() on every return path; getBean blocks on it.
     */
    private val loadedLatch//完成加载
            : CountDownLatch = CountDownLatch(1)
    private val parser: AbTestParser = AbTestParser()
    /**
     * The environment name is part of both cache keys, so each environment keeps separate data; if
     * no environment is current, the production name is used.
     */
    private val environment: String = EnvironmentManager.getInstance().currentEnvironment?.showName ?: EnvironmentManager.Environment.PRODUCT.showName
    /**
     * Last body applied, either from cache or from the server; an identical later body skips
     * parsing and events.
     */
    private var lastData: String? = null


    init {
        updateTimeKey = buildUpdateTimeKey(userId, environment)
        dataKey = buildDataKey(userId, environment)
    }

    private fun sign(abKey: String, userId: String): String {
        val result = HashUtils.md5(abKey + userId + APP_KEY)
        return result.uppercase(Locale.getDefault())
    }

    /**
     * Serializes the init, login and logout fetch tasks so that updating the keys, persisting and
     * the compare-and-apply step happen as one unit.
     */
    @Synchronized
    private fun storeData(userId: Int, data: String) {
        updateTimeKey = buildUpdateTimeKey(userId, environment)
        dataKey = buildDataKey(userId, environment)
        //记录请求时间
        dataStore.putLong(updateTimeKey, System.currentTimeMillis())
        dataStore.putString(dataKey, data)
        if (data != lastData) {
            lastData = data
            applyData(data)
        }
    }

    /**
     * For example, user 42 in environment E gives "GDAB_42_E_update_time".
     */
    private fun buildUpdateTimeKey(userId: Int, environment: String) =
        "GDAB_${userId}_${environment}_update_time"

    private fun buildDataKey(userId: Int, environment: String) =
        "GDAB_${userId}_${environment}_data"

    /**
     * Arrays compare by reference, so each value is checked with contentEquals; equal sizes plus
     * every key of a matching in b mean both maps hold the same keys.
     */
    private fun sameEventVariants(a: Map<Int, Array<String>>, b: Map<Int, Array<String>>): Boolean =
        a.size == b.size && a.all { (k, v) -> b[k]?.contentEquals(v) == true }

    private fun applyData(data: String) {
        val result = parser.parse(data)
        // Bit mask: 1 means event variants changed, 2 means URL variants changed, and 3 means both
        // did.
        var changed = 0
        if (!sameEventVariants(this.eventVariants, result.first)) {
            this.eventVariants = result.first
            changed = changed or 1
        }
        if (this.urlVariants != result.second) {
            this.urlVariants = result.second
            changed = changed or 2
        }
        if (changed > 0) {
            EventBus.getDefault().post(AbTestChangedEvent(changed))
        }
    }

    fun fetchFromServer(userId: String): String? {
        val uid = userId.toInt()
        val lastUpdateTime = dataStore.getLong(buildUpdateTimeKey(uid, environment), 0)
        // A stored time of 0 means never fetched; a fetch 2 h ago returns null without a request,
        // while one 4 h ago goes ahead.
        if (lastUpdateTime != 0L && System.currentTimeMillis() - lastUpdateTime < REFRESH_DELAY) {
            return null
        }
        //请求服务
        val deviceId = DeviceUtils.getDeviceId(IxsatixApplication.getContext())
        var isLogin = 0
        val userBridge = ShadowManager.getUserBridge()
        if (userBridge.isLogin) {
            isLogin = 1
        }
        try {
            val abTestApi = createApi(
                apiUrl,
                ABTestApi::class.java
            )
            val strategyApiResponse = abTestApi.fetchStrategy(
                sign(abKey, userId), abName, userId, deviceId, isLogin, "android"
            ).execute()
            if (strategyApiResponse != null && strategyApiResponse.isSuccessful()) {
                val data = strategyApiResponse.body()
                // An empty or null body is not stored, yet it is still returned.
                if (!data.isNullOrEmpty()) {
                    storeData(uid, data)
                }
                return data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun load() {
        val prevUpdateTimeStamp = dataStore.getLong(updateTimeKey, (0).toLong())
        if (prevUpdateTimeStamp == 0L) {
            loadedLatch.countDown()
            return
        }
        // Cache older than three days is ignored, leaving the maps empty: stored 80 h ago is 80 ≥
        // 72, so nothing is loaded.
        if (System.currentTimeMillis() - prevUpdateTimeStamp >= (3 * DAY_MILLIS)) {
            loadedLatch.countDown()
            return
        }
        val data = dataStore.getString(dataKey, null)
        // Recording the loaded body here stops a later identical fetch from posting a change
        // event; load() itself posts none.
        lastData = data
        val result = parser.parse(data)
        eventVariants = result.first
        urlVariants = result.second
        loadedLatch.countDown()
    }

    /**
     * Does not wait on the latch, so this returns an empty array until data is loaded.
     */
    fun getVariants(eventId: Int): Array<String> {
        return eventVariants[eventId] ?: emptyArray()
    }

    fun getBean(type: String): ABTestBean? {
        // The await result is ignored; after a timeout the parser's current experiments are
        // searched anyway.
        loadedLatch.await(500, TimeUnit.MILLISECONDS)
        return parser.findBean(type)
    }

    fun getUrlVariant(path: String): String? = urlVariants[path]

    companion object {
        private const val APP_KEY: String = "ABTEST_KEY_SIGN"

        private const val HOUR_MILLIS = 60 * 60 * 1000L

        private const val DAY_MILLIS = 24 * HOUR_MILLIS

        //3小时刷新一次
        private const val REFRESH_DELAY = (3 * HOUR_MILLIS)
    }
}
