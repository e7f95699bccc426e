/*
 * Wraps a Play Billing client that connects, queries products and purchases, launches purchases,
 * and consumes or acknowledges them. initialize must run first, since it sets the client and the
 * connection callback that the other methods rely on. Connection results reach the caller through
 * connCallback, from onBillingSetupFinished and onBillingServiceDisconnected. Purchase results
 * from launchBillingFlow arrive later through onPurchasesUpdated, which hands them to the
 * callbacks saved by the latest launch. A lost connection triggers up to three reconnects, and the
 * counter resets only after a successful setup.
 */
package com.ixsatix.googleplaybilling.bliling

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.ixsatix.googleplaybilling.GooglePayHelper

class BillingManager : BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Set only by initialize; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient
    private var connected = false
    /**
     * Gets false on each disconnect, failed setup or connect on an already ready client, and true
     * on a successful setup, so it can run many times after one initialize.
     */
    private lateinit var connCallback: (Boolean) -> Unit
    /**
     * Reconnect attempts since the last successful setup; onBillingServiceDisconnected stops
     * reconnecting once it reaches 3.
     */
    private var retryCount = 0
    /**
     * Replaced by every launchBillingFlow, so only the most recent launch receives results; until
     * a launch, these defaults do nothing.
     */
    private var purchaseCallback: (List<Purchase>) -> Unit = {}
    private var failCallback: (Int, String) -> Unit = { _, _ -> }

    // 建立与Google Play计费服务的连接
    private fun connect(): Boolean {
        GooglePayHelper.logDebug("connectToPlayBillingService call")
        connected = true
        // When the client is not ready a connection starts, and its outcome arrives later in
        // onBillingSetupFinished, so true only means the attempt began.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
            return true
        }
        // When the client is already ready, no new connection is made, connCallback gets false and
        // the method returns false.
        GooglePayHelper.logDebug("connectToPlayBillingService not ready")
        connected = false
        connCallback(false)
        return false
    }


    // 当计费服务断开时调用
    override fun onBillingServiceDisconnected() {
        GooglePayHelper.logDebug("onBillingServiceDisconnected call")
        connected = false
        connCallback(false)
        // retryCount rises after each reconnect attempt, so after three disconnects without a
        // successful setup it is 3 and no further reconnect starts.
        if (retryCount < 3) {
            connect()
            retryCount++
        }
    }

    // 启动计费流程，进行商品购买
    fun launchBillingFlow(
        activity: Activity,
        obfuscatedAccountId: String,
        skuDetails: SkuDetails,
        success: (List<Purchase>) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        GooglePayHelper.logDebug("launchBillingFlow call skuDetails=$skuDetails")
        // Stored first because the outcome of this launch comes through onPurchasesUpdated, not
        // from this call.
        purchaseCallback = success
        failCallback = fail
        val flowParams =
            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(obfuscatedAccountId).build()
        // 启动计费流程
        billingClient.launchBillingFlow(activity, flowParams)
    }

    // 初始化计费客户端
    fun initialize(context: Context, connCallback: (Boolean) -> Unit) {
        this.connCallback = connCallback
        // The client is built on the application context rather than the passed one, and
        // setListener(this) routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context.applicationContext).enablePendingPurchases().setListener(this).build()
        connect()
    }

    // 处理消费购买，进行商品消耗
    fun consumePurchase(purchase: Purchase, success: () -> Unit, fail: (Int, String) -> Unit) {
        GooglePayHelper.logDebug("handleConsumablePurchasesAsync called purchase:$purchase")
        // Any other state fails at once with code -11 and no call to the service.
        if (purchase.purchaseState == 1) {  // 确保购买状态为已购买
            val consumeParams =
                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // 异步消耗购买记录
            billingClient.consumeAsync(consumeParams) { billingResult, purchaseToken ->
                GooglePayHelper.logDebug("handleConsumablePurchasesAsync response code=${billingResult.responseCode}  msg =  ${billingResult.debugMessage}")
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    fail(billingResult.responseCode, billingResult.debugMessage)
                } else {
                    success()
                }
            }
        } else {
            GooglePayHelper.logDebug("acknowledgeNonConsumablePurchasesAsync purchase not is PURCHASED")
            fail(-11, "purchase not is PURCHASED")
        }
    }


    // 当计费设置完成时调用
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        GooglePayHelper.logDebug("onBillingSetupFinished code=${billingResult.responseCode}  msg=${billingResult.debugMessage}")
        connected = false
        // Only an OK setup resets retryCount, which allows up to three reconnects again after
        // later disconnects.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            connCallback(false)
        } else {
            retryCount = 0
            connCallback(true)
        }
    }

    // 当购买状态更新时调用
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        GooglePayHelper.logDebug("onPurchasesUpdated call billingResult code=${billingResult.responseCode} msg=${billingResult.debugMessage}")
        // A disconnect both starts a reconnect and reports failure; any other non-OK code, such as
        // a user cancel, goes to failCallback with its own code.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connect()
                failCallback(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, billingResult.debugMessage)
            }

            BillingClient.BillingResponseCode.OK -> {
                // An OK result with a null list calls neither callback.
                list?.let { purchaseCallback(it) }
            }

            else -> {
                failCallback(billingResult.responseCode, billingResult.debugMessage)
            }
        }
    }

    // 查询商品详情
    fun querySkuDetails(
        skuType: String,
        skuList: List<String>,
        success: (List<SkuDetails>) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        GooglePayHelper.logDebug("querySkuDetailsAsync call , skuType= $skuType ,skuList=$skuList")
        // 异步查询商品详情
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailList ->
            GooglePayHelper.logDebug("querySkuDetailsAsync skuType=${skuType}  code=${billingResult.responseCode}  msg=${billingResult.debugMessage} size=${skuDetailList?.size}")
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                fail(billingResult.responseCode, billingResult.debugMessage)
            } else {
                // A null list on success becomes an empty list, so success always receives a list.
                success(skuDetailList ?: emptyList())
            }
        }
    }

    // 查询已购买商品
    fun queryPurchases(callback: (List<Purchase>) -> Unit) {
        GooglePayHelper.logDebug("queryPurchasesAsync called")
        // A HashSet merges the in-app and subscription results and drops equal Purchase objects,
        // so the returned list has no set order.
        val purchasedList = hashSetOf<Purchase>()

        // 查询INAPP类型的购买记录
        val inAppResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        GooglePayHelper.logDebug(
            "queryPurchasesAsync INAPP results: ${
                inAppResult?.purchasesList?.size
            }"
        )
        inAppResult?.purchasesList?.forEach { GooglePayHelper.logDebug(it.toString()) }
        inAppResult?.purchasesList?.let { purchasedList.addAll(it) }

        // 查询SUBS类型的购买记录
        if (isSubscriptionSupported2()) {
            val subsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            GooglePayHelper.logDebug(
                "queryPurchasesAsync SUBS results: ${
                    subsResult?.purchasesList?.size
                }"
            )
            subsResult?.purchasesList?.forEach { GooglePayHelper.logDebug(it.toString()) }
            subsResult?.purchasesList?.let { purchasedList.addAll(it) }
        }
        // Both queries return their results directly, so callback runs before this method returns.
        callback(purchasedList.toList())
    }

    // 确认非消费商品的购买记录
    fun acknowledgePurchase(purchase: Purchase, success: () -> Unit, fail: (Int, String) -> Unit) {
        GooglePayHelper.logDebug("acknowledgeNonConsumablePurchasesAsync called purchase:$purchase")
        if (purchase.purchaseState == 1) {
            // An already acknowledged purchase fails with -11 without calling the service.
            if (purchase.isAcknowledged) {
                fail(-11, "purchase   isAcknowledged")
                return
            }
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                GooglePayHelper.logDebug("acknowledgeNonConsumablePurchasesAsync response code=${billingResult.responseCode}  msg =  ${billingResult.debugMessage}")
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    fail(billingResult.responseCode, billingResult.debugMessage)
                } else {
                    success()
                }
            }
        } else {
            // Any state other than 1 fails with the same -11 code as the acknowledged case, so
            // only the message tells the two apart.
            fail(-11, "purchase not is PURCHASED")
            GooglePayHelper.logDebug("acknowledgeNonConsumablePurchasesAsync purchase is acknowledge or purchase not is PURCHASED")
        }
    }


    // 检查订阅功能是否支持
    fun isSubscriptionSupported2(): Boolean {
        var succeeded = false
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val responseCode = billingResult.responseCode
        when (responseCode) {
            // A disconnect only starts a reconnect, and this call still returns false.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connect()
            }
            BillingClient.BillingResponseCode.OK -> succeeded = true
            else -> GooglePayHelper.logDebug("isSubscriptionSupported() error: ${billingResult.debugMessage}")
        }
        return succeeded
    }

}
