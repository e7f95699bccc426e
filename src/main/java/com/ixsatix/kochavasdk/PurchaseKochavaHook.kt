/*
 * Passes completed billing purchases to the Kochava bridge. onPurchase chooses between subscribe
 * and purchase by isPaid. onPay ignores its input, and the product name is never forwarded.
 */
package com.ixsatix.kochavasdk

import com.ixsatix.googleplaybilling.hook.PayListener
import com.ixsatix.shadowinterface.manager.ShadowManager

class PurchaseKochavaHook : PayListener {
    override fun onPurchase(
        price: Double,
        currency: String,
        name: String,
        sku: String,
        isPaid: Boolean,
        signature: String,
        originalJson: String
    ) {
        // Both bridge calls take the arguments in the same order (price, sku, currency, signature,
        // originalJson); isPaid only chooses which one is called.
        if (isPaid) {
            ShadowManager.getKochavaBridge().subscribe(price, sku, currency, signature, originalJson)
        } else {
            ShadowManager.getKochavaBridge().purchase(price, sku, currency, signature, originalJson)
        }
    }

    override fun onPay(
        price: Double,
        currency: String,
        name: String,
        sku: String,
        isPaid: Boolean,
        status: Int,
        message: String?
    ) {
    }
}
