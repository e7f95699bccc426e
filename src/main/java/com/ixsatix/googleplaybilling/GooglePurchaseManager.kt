/*
 * Wraps BillingManager to connect to Google Play billing, load product details, launch purchases
 * and settle them. connect sets needsRefresh from the initialization result, and queryPurchases
 * does nothing until that result was a success. Every purchase reaching handlePurchase, from a
 * launch or from the owned-purchase query, is acknowledged if its first SKU contains "auto" and
 * consumed otherwise, with each step sent to analytics. queryGoodsIds and querySkuDetails fill
 * skuCache, which maps goods ids to SkuDetails, and querySkuDetails answers from that cache first.
 */
package com.ixsatix.googleplaybilling

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.googleplaybilling.bliling.BillingManager
import io.reactivex.Observable

class GooglePurchaseManager {

    private val billingHelper by lazy { BillingManager() }
    /**
     * Keyed by the caller's goods id, not by SKU string. Only the two query methods write it, and
     * nothing shown removes entries.
     */
    private val skuCache by lazy { HashMap<Long, SkuDetails>() }
    private var needsRefresh = false  // Flag to track if the refresh is needed

    /**
     * Sends one analytics event per acknowledge or consume stage. isAuto is sent as 1 or 0, and
     * error is filled only for the failure stage.
     */
    private fun trackInterfaceCall(orderNo: String?, isAuto: Boolean, state: String, error: String? = null) {
        GdDataWrapper.newWrapper().eventName("interface_call").eventId(29022)
            .fill("interface_title", "googlePurchases")
            .fill("order_no", orderNo)
            .fill("is_auto", if (isAuto) 1 else 0)
            .fill("interface_call_state", state)
            .fill("interface_call_error_message", error)
            .result().track()
    }


    /**
     * Returned purchases go through handlePurchase one by one, so the same rules apply here as
     * after launchPurchase.
     */
    private fun queryPurchases() {
        if (!needsRefresh) return
        billingHelper.queryPurchases { data ->
            data.forEach { purchase->
                handlePurchase(purchase)
            }
        }
    }

    // 触发支付

    fun launchPurchase(activity: Activity, orderNo: String, skuDetails: SkuDetails, paySuccess: (Purchase) -> Unit, payFail: (Int, String) -> Unit) {
        // Only the first purchase is handed to paySuccess, but every purchase in the list is
        // acknowledged or consumed. An empty list is reported as a failure with code -1.
        val success = { purchase: List<Purchase> ->
            if (purchase.isNotEmpty()) {
                paySuccess(purchase[0])
                purchase.forEach { purchase ->
                    handlePurchase(purchase)
                }
            } else {
                payFail(-1, "paySuccess data is null")
            }
        }
        // For error code 7 the owned purchases are queried and processed first, and payFail is
        // still called afterwards with the original code.
        val fail = { error: Int, msg: String ->
            if (error == 7) {
                queryPurchases()
            }
            payFail(error, msg)
        }
        // 发起 Google 支付
        billingHelper.launchBillingFlow(activity, orderNo, skuDetails, success, fail)
    }


    // 连接 Google 服务
    fun connect(context: Context) {
        // Each initialize result overwrites needsRefresh, so a failed reconnect blocks
        // queryPurchases again.
        billingHelper.initialize(context) { isSuccess->
            if (!isSuccess){
                needsRefresh=false
                return@initialize
            }else {
                needsRefresh=true
                queryPurchases()
            }
        }
    }


    /**
     * Only PURCHASED purchases continue, and every other state is ignored without tracking.
     */
    fun handlePurchase(purchase: Purchase) {
        // 判断purchase State
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }
        // Only the first SKU decides the branch, so a purchase with several SKUs is classified by
        // that one alone.
        val productId = purchase.skus[0]
        if (productId.contains("auto")) {
            //data is Auto
            if (!purchase.isAcknowledged) {
                trackInterfaceCall(purchase.accountIdentifiers?.obfuscatedAccountId, true, "发起请求")
                billingHelper.acknowledgePurchase(purchase,{
                    trackInterfaceCall(purchase.accountIdentifiers?.obfuscatedAccountId, true, "请求成功")
                },{ error, msg ->
                    trackInterfaceCall(purchase.accountIdentifiers?.obfuscatedAccountId, true, "请求失败", "code= $error msg= $msg")
                })
            }
        } else {
            //data is not Auto
            trackInterfaceCall(purchase.accountIdentifiers?.obfuscatedAccountId, false, "发起请求")
            // Non-"auto" purchases are consumed on every pass, with no acknowledged check.
            billingHelper.consumePurchase(purchase,{
                trackInterfaceCall(purchase.accountIdentifiers?.obfuscatedAccountId, false, "请求成功")
            },{ error,msg ->
                trackInterfaceCall(purchase.accountIdentifiers?.obfuscatedAccountId, false, "请求失败", "code= $error msg= $msg")
            })
        }
    }


        /**
         * Splits the pairs by whether the key contains "auto", then runs an INAPP query and a SUBS
         * query as two Observables and zips them. Example: (1,"gem") and (2,"vip_auto") with both
         * found give callback([1, 2]). Ids whose details Play does not return are left out.
         */
        fun queryGoodsIds(pairs: List<Pair<Long, String>>, callback: (List<Long>) -> Unit) {
            val auto = pairs.filter {
                it.second.contains("auto")
            }
            val other = pairs.filter {
                !it.second.contains("auto")
            }
            val list1 = Observable.create<List<Long>> { emit ->
                val skuList = other.map {
                    it.second
                }
                val queryGoodsIdsSuccess = { skus: List<SkuDetails> ->
                    if (skus.isNotEmpty()) {
                        val list: MutableList<Long> = ArrayList()
                        // Each returned SkuDetails is matched back to its goods id by key. With
                        // duplicate keys, only the first pair is cached and listed.
                        skus.forEach { sku ->
                            other.find { new ->
                                new.second == sku.sku
                            }?.let { pair ->
                                skuCache[pair.first] = sku
                                list.add(pair.first)
                            }
                        }
                        emit.onNext(list)
                        emit.onComplete()
                    }
                }
                // A failure emits an empty list so the zip can still complete with the other
                // type's ids.
                val queryGoodsIdsFail = { _: Int, _: String ->
                    emit.onNext(ArrayList())
                    emit.onComplete()
                }
                billingHelper.querySkuDetails(BillingClient.SkuType.INAPP, skuList, queryGoodsIdsSuccess, queryGoodsIdsFail)

            }
            val list2 = Observable.create<List<Long>> { emit ->
                val skuList = auto.map {
                    it.second
                }
                // When subscriptions are unsupported, this side emits an empty list without
                // querying.
                if (billingHelper.isSubscriptionSupported2()) {
                    val queryGoodsIdsSuccess = { skus: List<SkuDetails> ->
                        val list: MutableList<Long> = ArrayList()
                        if (skus.isNotEmpty()){
                            skus.forEach { sku ->
                                auto.find { new ->
                                    new.second == sku.sku
                                }?.let { pair ->
                                    skuCache[pair.first] = sku
                                    list.add(pair.first)
                                }
                            }
                        }
                        emit.onNext(list)
                        emit.onComplete()
                    }
                    val queryGoodsIdsFail = { _: Int, _: String ->
                        emit.onNext(ArrayList())
                        emit.onComplete()
                    }
                    billingHelper.querySkuDetails(BillingClient.SkuType.SUBS, skuList, queryGoodsIdsSuccess, queryGoodsIdsFail)
                } else {
                    emit.onNext(ArrayList())
                    emit.onComplete()
                }
            }
            // The zip waits for one emission from each source. INAPP ids come first in the
            // combined list, followed by SUBS ids.
            Observable.zip(list1, list2, { goods1: List<Long>, goods2: List<Long> ->
                val list = ArrayList<Long>()
                list.addAll(goods1)
                list.addAll(goods2)
                return@zip list
            }).subscribe {
                callback(it)
            }
        }

        /**
         * A cache hit calls success synchronously and makes no billing call. Otherwise the type
         * follows the key, so (5,"month_auto") is queried as SUBS. It fails with -1 if
         * subscriptions are unsupported, and only the first returned detail is cached. Billing
         * errors reach fail unchanged.
         */
        fun querySkuDetails(pair: Pair<Long, String>, success: (SkuDetails) -> Unit, fail: (Int, String) -> Unit) {
            val (goodsId, goodsKey) = pair
            skuCache[goodsId]?.let {
                success(it)
                return
            }
            val skuType = if (goodsKey.contains("auto")) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP

            if (skuType == BillingClient.SkuType.SUBS && !billingHelper.isSubscriptionSupported2()) {
                fail(-1, "Subscription not supported")
                return
            }

            billingHelper.querySkuDetails(skuType, listOf(goodsKey), { skuList ->
                if (skuList.isNotEmpty()) {
                    val skuDetail = skuList[0]
                    skuCache[goodsId] = skuDetail
                    success(skuDetail)
                } else {
                    fail(-1, "querySkuDetailsAsync success,data is null")
                }
            }, fail)
        }
}
