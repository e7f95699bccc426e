/*
 * Wraps a lazily built Billing for product lookup, purchase launch and purchase handling, sorting
 * each product string into subs when it contains auto and into inapp otherwise. queryPurchases
 * does nothing until init has succeeded, because the initialized flag set in init gates it.
 * SkuDetails found by getEffectiveGoods or querySkuDetails are cached per goods id for later
 * querySkuDetails calls. Every purchase sent to handlePurchase is logged as interface_call events
 * around its Billing call.
 */
package com.ixsatix.googleplaybilling

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.googleplaybilling.bliling.Billing
import io.reactivex.Observable

class GooglePay {
    private var initialized = false
    private val billingLazy = lazy { Billing() }
    /**
     * Keyed by goods id, the Long of each pair; entries are only added or overwritten, never
     * removed, so a SkuDetails stays cached for the life of this object.
     */
    private val skuCacheLazy = lazy { hashMapOf<Long, SkuDetails>() }
    private val billingFactory : Billing by billingLazy
    private val skuCacheFactory : HashMap<Long, SkuDetails> by skuCacheLazy
    /**
     * isAuto is sent as 1 or 0, and errorMessage is set only by the failure paths.
     */
    private fun logInterfaceCall(orderNo: String?, isAuto: Boolean, state: String, errorMessage: String? = null) {
        GdDataWrapper.newWrapper()
            .eventName("interface_call")
            .eventId(29022)
            .fill("interface_title", "googlePurchases")
            .fill("order_no", orderNo)
            .fill("is_auto", if (isAuto) 1 else 0)
            .fill("interface_call_state", state)
            .fill("interface_call_error_message", errorMessage)
            .result()
            .track()
    }

    /**
     * Before a successful init this returns silently; after it, every purchase Billing returns
     * goes through handlePurchase.
     */
    private fun queryPurchases() {
        if (!initialized) return
        billingFactory.j { data ->
            data.forEach {
                handlePurchase(it)
            }
        }
    }

    /**
     * Example: [(1,"x_auto"), (2,"y")] puts goods 1 in the subs query and goods 2 in the inapp
     * query; the callback gets the ids whose details came back, inapp ids first.
     */
    fun getEffectiveGoods(pairs: List<Pair<Long, String>>, callback: (List<Long>) -> Unit) {
        val inAppGoods = mutableListOf<Pair<Long, String>>()
        val subsGoods = mutableListOf<Pair<Long, String>>()
        pairs.forEach {
            if (it.second.contains("auto")) {
                subsGoods.add(it)
            } else {
                inAppGoods.add(it)
            }
        }

        val o1 = Observable.create<List<Long>> {
            val skus = ArrayList<String>(10)
            inAppGoods.forEach { goods ->
                skus.add(goods.second)
            }
            billingFactory.k("inapp", skus, { data ->
                val newList = mutableListOf<Long>()
                if (data.isNotEmpty()) {
                    // Each returned detail is matched by its e() value; find takes the first pair
                    // only, so a second goods id sharing that product string is never added or
                    // cached.
                    data.forEach { d ->
                        inAppGoods.find { g -> g.second == d.e() }?.let {
                            skuCacheFactory[it.first] = d
                            newList.add(it.first)
                        }
                    }
                }
                it.onNext(newList)
                it.onComplete()
            }, { _, _ ->
                it.onNext(mutableListOf())
                it.onComplete()
            })
        }

        val o2 = Observable.create<List<Long>> {
            // When h() is false the subs query is skipped and an empty list is emitted, so
            // subscription goods drop out of the result.
            if (billingFactory.h()) {
                val skus = ArrayList<String>(10)
                subsGoods.forEach { goods ->
                    skus.add(goods.second)
                }
                billingFactory.k("subs", skus, { data ->
                    val newList = mutableListOf<Long>()
                    if (data.isNotEmpty()) {
                        data.forEach { d ->
                            subsGoods.find { g -> g.second == d.e() }?.let { g ->
                                skuCacheFactory[g.first] = d
                                newList.add(g.first)
                            }
                        }
                    }
                    it.onNext(newList)
                    it.onComplete()
                }, { _, _ ->
                    it.onNext(mutableListOf())
                    it.onComplete()
                })
            } else {
                it.onNext(mutableListOf())
                it.onComplete()
            }
        }

        // Each source emits one list, an empty one on failure, so zip yields a single merged list
        // and the callback runs once.
        Observable.zip(o1, o2) { t1, t2 ->
            mutableListOf<Long>().apply {
                addAll(t1)
                addAll(t2)
            }
        }.subscribe {
            callback(it)
        }
    }

    fun handlePurchase(purchase: Purchase) {
        // Purchases whose e() is not 1 are ignored without logging.
        if (purchase.e() != 1) return
        val productId = purchase.sku
        // Subs purchases with i() true are skipped; otherwise each branch logs start, success or
        // failure, using purchase.a()?.a() as the order number, which may be null.
        if (productId.contains("auto")) {
            if (purchase.i()) return
            logInterfaceCall(purchase.a()?.a(), true, "发起请求")
            billingFactory.d(purchase, {
                logInterfaceCall(purchase.a()?.a(), true, "请求成功")
            }, { code, msg ->
                logInterfaceCall(purchase.a()?.a(), true, "请求失败", "code= $code msg= $msg")
            })
        } else {
            logInterfaceCall(purchase.a()?.a(), false, "发起请求")
            billingFactory.f(purchase, {
                logInterfaceCall(purchase.a()?.a(), false, "请求成功")
            }, { code, msg ->
                logInterfaceCall(purchase.a()?.a(), false, "请求失败", "code= $code msg= $msg")
            })
        }
    }

    /**
     * 初始化，刷新查询订阅
     * @param context Context
     */
    fun init(context: Context) {
        // The flag follows the latest g result, so a failed re-init blocks queryPurchases again.
        billingFactory.g(context) { success ->
            if (!success) {
                initialized = false
                return@g
            }
            initialized = true
            queryPurchases()
        }
    }
    fun launchBillingFlow(
        activity: Activity,
        orderNo: String,
        skuDetails: SkuDetails,
        paySuccess: (Purchase) -> Unit,
        payFail: (Int, String) -> Unit
    ) {
        // Only the first returned purchase reaches paySuccess, but all of them are handled; an
        // empty list becomes payFail with -1.
        billingFactory.i(activity, orderNo, skuDetails, { data ->
            if (data.isNotEmpty()) {
                paySuccess.invoke(data[0])
                data.forEach { handlePurchase(it) }
            } else {
                payFail.invoke(-1, "paySuccess data is null")
            }
        }) { code, msg ->
            //如果检测到商品已经购买，则刷新订阅
            if (code == 7) {
                queryPurchases()
            }
            payFail.invoke(code, msg)
        }
    }

    fun querySkuDetails(pair: Pair<Long, String>, success: (SkuDetails) -> Unit, fail: (Int, String) -> Unit) {
        val goodsId = pair.first
        val goodsProductId = pair.second
        // A cached SkuDetails answers immediately without a Billing call.
        skuCacheFactory[goodsId]?.let {
            success.invoke(it)
            return
        }
        val type = if (goodsProductId.contains("auto")) "subs" else "inapp"
        // Subs lookups fail with -1 when h() is false, before any query is made.
        if (type == "subs" && !billingFactory.h()) {
            fail.invoke(-1, "Subscription not supported")
            return
        }
        // Billing failures go to fail unchanged; a non-empty result caches and returns only its
        // first entry.
        billingFactory.k(type, listOf(goodsProductId), {
            if (it.isNotEmpty()) {
                with(it[0]) {
                    skuCacheFactory[goodsId] = this
                    success.invoke(this)
                }
            } else {
                fail.invoke(-1, "querySkuDetailsAsync success,data is null")
            }
        }, fail)
    }

}
