/*
 * Keeps a local JSON list of Google Play purchase receipts that still need uploading, and
 * resubmits them to the server. cacheReceipt appends an entry and retryCachedReceipts replays
 * every entry through requestReceipt. On success the entry is dropped; on failure its failure
 * count rises, and the entry is dropped once the count passes 30. All reads and writes go through
 * one string under TOKEN_CACHE_KEY in the "google_pay" CacheStore. Every change reloads the whole
 * list, edits it and writes all of it back, and entries are matched by token and orderNo only.
 */
package com.ixsatix.googleplaybilling

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.foundations.sdk.storage.CacheStore
import com.ixsatix.googleplaybilling.api.BillingApi
import com.ixsatix.googleplaybilling.model.ReceiptsBean
import com.ixsatix.module.common.analytics.OrderPayAnalytics

object ReceiptCache {

    /**
     * Key of the single JSON array that holds every pending PayTokenData entry.
     */
    private const val TOKEN_CACHE_KEY = "cacheTokenKey"

    /**
     * 重试所有已缓存的收据请求。
     *
     * 从本地缓存中获取所有存储的支付令牌数据，逐个重新发送收据请求。
     */
    fun retryCachedReceipts() {
        val cachedTokens = loadCachedTokens()
        if (cachedTokens.isEmpty()) {
            return
        }

        // The callbacks do not edit this snapshot: each one reloads the stored list and finds its
        // entry again by token and orderNo.
        cachedTokens.forEach { data ->
            // 对每个缓存的令牌进行重试。
            requestReceipt(
                data.orderNo, data.googleOrderNo, data.googleProductId, data.token, data.packageName,
                { receiptsBean ->
                    // 创建收据成功的回调。
                    OrderPayAnalytics.trackOrderPay("订单从缓存创建收据", "会员", 1, data.orderNo, data.googleProductId, null)
                    // 从缓存中删除该收据请求。
                    removeCachedReceipt(data)
                },
                { code, msg ->
                    // 创建收据失败的回调，上报错误信息并记录失败次数。
                    GdDataWrapper.newWrapper()
                        .eventName("interface_call")
                        .eventId(29022)
                        .fill("interface_title", "本地缓存订单创建收据")
                        .fill("order_no", data.orderNo)
                        .fill("interface_call_error_message", "(${data.uploadCount})->${msg}")
                        .result()
                        .track()


                    // The count reported above is the value loaded when this retry began, before
                    // this increment, so a loaded 4 is reported as "(4)" and then stored as 5.
                    recordUploadFailure(data)
                }
            )
        }
    }

    // 移除指定的缓存收据数据。
    fun removeCachedReceipt(data: PayTokenData) {
        // Only the first stored entry whose token and orderNo equal those of data is removed;
        // other fields such as uploadCount are not compared.
        removeFromCache(data)
    }

    // 将收据数据缓存起来。
    fun cacheReceipt(
        orderNo: String, googleOrderNo: String, googleProductId: String, token: String, packageName: String
    ) {
        // Fields other than these five, including uploadCount, keep PayTokenData's defaults.
        val data = PayTokenData().apply {
            this.orderNo = orderNo
            this.googleOrderNo = googleOrderNo
            this.googleProductId = googleProductId
            this.token = token
            this.packageName = packageName
        }
        // Appends without looking for an entry with the same token and orderNo, so calling this
        // twice stores two entries.
        addToCache(data)
    }

    /**
     * 发送收据请求到服务端。
     *
     * @param orderNo 订单号
     * @param googleOrderNo Google订单号
     * @param googleProductId Google产品ID
     * @param token 支付令牌
     * @param packageName 应用包名
     * @param success 成功回调
     * @param fail 失败回调
     */
    fun requestReceipt(
        orderNo: String,
        googleOrderNo: String,
        googleProductId: String,
        token: String,
        packageName: String,
        success: (ReceiptsBean) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        // The API takes the values in its own order (orderNo, googleOrderNo, token, packageName,
        // googleProductId), which differs from this method's parameter order.
        val call =
            BillingApi.getInstance().submitReceipt(orderNo, googleOrderNo, token, packageName, googleProductId)
        // Each observer call leads to exactly one of success or fail: a null body on success
        // becomes fail(-1, ...), and a null exception on failure falls back to code -1 and a fixed
        // message.
        call.subscribe(object : ApiObserver<ReceiptsBean>() {
            override fun onSuccess(response: ReceiptsBean?) {
                response?.let {
                    success(it)
                } ?: run {
                    GooglePayHelper.logDebug("createReceipts onSuccess,response data is null")
                    fail(-1, "createReceipts onSuccess,response data is null")
                }
            }

            override fun onFailure(e: ApiException?) {
                GooglePayHelper.logDebug("createReceipts onFailure code=${e?.code} msg=${e?.msg}")
                fail(e?.code ?: -1, e?.msg ?: "createReceipts  onFailure")
            }
        })
    }

    /**
     * 从缓存中加载支付令牌数据。
     *
     * @return 支付令牌数据列表
     */
    private fun loadCachedTokens(): List<PayTokenData> {
        // When nothing is stored, the given default goes to fromJsonList, and a null result from
        // it becomes an empty list, so callers never receive null.
        val cachedTokensJson: String = CacheStore.getInstance("google_pay").getString(TOKEN_CACHE_KEY, "")
        return DefaultJsonHelper.getInstance().fromJsonList(cachedTokensJson, PayTokenData::class.java) ?: mutableListOf()
    }


    // 记录上传失败的次数。
    fun recordUploadFailure(data: PayTokenData) {
        // If the entry is no longer cached, for example after another callback removed it, nothing
        // is changed or written.
        countUploadFailure(data)
    }

    fun removeReceipt(
        orderNo: String, googleOrderNo: String, googleProductId: String, token: String, packageName: String
    ) {
        // Only token and orderNo of this temporary object are used to find the entry to remove.
        val data = PayTokenData().apply {
            this.orderNo = orderNo
            this.googleOrderNo = googleOrderNo
            this.googleProductId = googleProductId
            this.token = token
            this.packageName = packageName
        }
        removeFromCache(data)
    }

    private fun addToCache(data: PayTokenData) {
        val existingTokens = loadCachedTokens().toMutableList()
        existingTokens.add(data)
        // The whole list is serialized again, so the stored order is insertion order.
        CacheStore.getInstance("google_pay").putString(TOKEN_CACHE_KEY, DefaultJsonHelper.getInstance().toJson(existingTokens))
    }

    // 累加上传失败次数，超过30次后上报并从缓存中移除
    private fun countUploadFailure(data: PayTokenData) {
        val existingTokens = loadCachedTokens().toMutableList()
        // Only the first entry with the same token and orderNo is counted; when none matches,
        // nothing is written.
        val index = existingTokens.indexOfFirst { data.token == it.token && data.orderNo == it.orderNo }
        if (index >= 0) {
            val payTokenData = existingTokens[index]
            payTokenData.uploadCount = payTokenData.uploadCount + 1
            // The limit is strict: a stored count of 30 becomes 31, which exceeds 30, so the entry
            // is reported and dropped, while 29 becomes 30 and is kept.
            if (payTokenData.uploadCount > 30) {
                GdDataWrapper.newWrapper()
                    .eventName("interface_call")
                    .eventId(29022)
                    .fill("interface_title", "本地缓存订单创建收据")
                    .fill("order_no", data.orderNo)
                    .fill("interface_call_error_message", "创建30次都失败了")
                    .result()
                    .track()
                // List minus an element returns a new list without its first equal occurrence,
                // which is this entry, because index already points at the first matching one.
                val existingList1 = existingTokens - existingTokens[index]
                CacheStore.getInstance("google_pay").putString(TOKEN_CACHE_KEY, DefaultJsonHelper.getInstance().toJson(existingList1))
            } else {
                // Writing the full list back is what keeps the incremented count for the next
                // retry.
                CacheStore.getInstance("google_pay").putString(TOKEN_CACHE_KEY, DefaultJsonHelper.getInstance().toJson(existingTokens))
            }
        }
    }

    // 将指定的支付令牌数据从缓存中移除。
    private fun removeFromCache(data: PayTokenData) {
        val existingTokens = loadCachedTokens().toMutableList()
        val index = existingTokens.indexOfFirst { data.token == it.token && data.orderNo == it.orderNo }
        if (index >= 0) {
            val existingList1 = existingTokens - existingTokens[index]
            CacheStore.getInstance("google_pay").putString(TOKEN_CACHE_KEY, DefaultJsonHelper.getInstance().toJson(existingList1))
        }
    }
}
