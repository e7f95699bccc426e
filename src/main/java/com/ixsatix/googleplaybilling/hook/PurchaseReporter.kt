/*
 * Fans out billing results to every registered PayListener, turning SkuDetails, GoodsBean and
 * Purchase fields into the flat values the listener methods take.
 */
package com.ixsatix.googleplaybilling.hook

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ixsatix.googleplaybilling.model.GoodsBean

object PurchaseReporter {
/**
 * Listeners are only added, never removed, so each stays registered for the life of this object
 * and receives events in the order added.
 */
private val listeners by lazy { arrayListOf<PayListener>() }

fun addListener(listenerPay: PayListener) {
    listeners.add(listenerPay)
}

fun dispatchSkuResult(goodsBean: GoodsBean, skuDetails: SkuDetails, resultCode: Int, errorMessage: String?) {
    // Micros to units: 1990000 micros gives 1.99.
    val price = skuDetails.priceAmountMicros * 1.0 / 1000000
    listeners.forEach {
        // A SKU counts as a subscription only when its id contains "auto".
        it.onPay(price, skuDetails.priceCurrencyCode, goodsBean.goodsId.toString(), skuDetails.sku, skuDetails.sku.contains("auto"),
                resultCode, errorMessage)
    }
}

fun dispatchPurchase(goodsBean: GoodsBean, skuDetails: SkuDetails, purchase: Purchase) {
    val price = skuDetails.priceAmountMicros * 1.0 / 1000000
    listeners.forEach {
        // Uses only the first SKU of the purchase for the id and the subscription check.
        it.onPurchase(price, skuDetails.priceCurrencyCode, goodsBean.goodsId.toString(), purchase.skus[0], purchase.skus[0].contains("auto"),
                purchase.signature, purchase.originalJson
        )
    }
}
}
