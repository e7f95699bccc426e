/*
 * Callback contract for billing events: onPay reports a price lookup result with code and message,
 * onPurchase delivers signature and raw body.
 */
package com.ixsatix.googleplaybilling.hook

interface PayListener {
    fun onPay(
        price: Double,
        currency: String,
        goodsId: String,
        subsId: String,
        isSub: Boolean,
        code: Int,
        message: String?
    )

    fun onPurchase(
        price: Double,
        currency: String,
        goodsId: String,
        subsId: String,
        isSub: Boolean,
        sign: String,
        body: String
    )
}
